/*
 * Loads the home list and shows its hot songs in a horizontal RecyclerView. initView sets up the
 * layout manager, initData sends getHomeList, and onSuccess reads the result as a HomeBean and
 * attaches a new HotSongAdapter over its hot-song list. The adapter takes its item count from the
 * list it was given but binds each row from homeBean's hot-song list, which is the same list at
 * the moment the adapter is created.
 */
package com.dratavik.hhmusic.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.bean.HomeBean;
import com.dratavik.hhmusic.bean.HomeListBean;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

public class RecyclerViewActivity extends BaseActivity {

    RecyclerView recyclerView;
    private RequestManager netRequest;
    private HomeBean homeBean;
    private List<HomeListBean> hotSongs;

    @Override
    public void initView() {
        setContentView(R.layout.recycle_activity);
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);

        // Adapter content changes will not resize the RecyclerView itself, which lets it skip some
        // layout passes.
        recyclerView.setHasFixedSize(true);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        netRequest = new RequestManager(this, this);
        // Requests page "1" for AppConfig.userId.
        netRequest.getHomeList(AppConfig.userId, "1", "getHomeList", "getHomeListRefresh");
    }

    @Override
    public void onSuccess(String url, Object resultObj) {
        super.onSuccess(url, resultObj);
        // Every success reply is cast to HomeBean, whatever its tag.
        homeBean = (HomeBean) resultObj;
        hotSongs = homeBean.getHotSong().getList();
        HotSongAdapter adapter = new HotSongAdapter(RecyclerViewActivity.this, hotSongs);
        recyclerView.setAdapter(adapter);
    }

    public class HotSongAdapter extends RecyclerView.Adapter<HotSongAdapter.HotSongViewHolder> {

        private List<HomeListBean> songs;
        private Context context;

        public HotSongAdapter(Context context, List<HomeListBean> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public HotSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.activity_hot_item, null);
            HotSongViewHolder viewHolder = new HotSongViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(HotSongViewHolder holder, int position) {
            // The cover is requested resized to 510 by 510. The avatar URL gets "&w=210&h=210"
            // appended and is drawn round with a 10 dp radius, with the default head drawable
            // passed in.
            ImageLoader.getInstance(context).displayResizedImage(holder.coverImage, homeBean.getHotSong().getList().get(position).getCoverUrl(), "510", "510", "", true);
            ImageLoader.getInstance(context).displayRoundImage(holder.avatarImage, homeBean.getHotSong().getList().get(position).getAvator()+"&w=210&h=210", R.drawable.personalcenter_topview_default_head, dpToPx(context, 10));

            holder.songNameText.setText(homeBean.getHotSong().getList().get(position).getSongName());
            holder.userNameText.setText(homeBean.getHotSong().getList().get(position).getUserName());
            holder.praiseText.setText(homeBean.getHotSong().getList().get(position).getPraiseCount());
            holder.listenText.setText(homeBean.getHotSong().getList().get(position).getListenCount());

            // The play button's selected state mirrors the song's selected flag.
            boolean selected = homeBean.getHotSong().getList().get(position).isSelected();

            holder.playButton.setSelected(selected);

        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        public class HotSongViewHolder extends RecyclerView.ViewHolder {
            ImageButton playButton;
            ImageView coverImage;
            ImageView avatarImage;
            TextView songNameText;
            TextView userNameText;
            TextView praiseText;
            TextView listenText;

            public HotSongViewHolder(View view) {
                super(view);
                playButton = (ImageButton) view.findViewById(R.id.hot_song_item_play);
                coverImage = (ImageView) view.findViewById(R.id.hot_song_item_img);
                avatarImage = (ImageView) view.findViewById(R.id.hot_item_avator_iv);
                songNameText = (TextView) view.findViewById(R.id.hot_item_songname_tv);
                userNameText = (TextView) view.findViewById(R.id.hot_item_nikename_tv);
                praiseText = (TextView) view.findViewById(R.id.hotsong_item_praise_count_tv);
                listenText = (TextView) view.findViewById(R.id.hotsong_item_listen_count_tv);

            }
        }
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel. For example, 10 dp at density 1.5 gives 15.5 and so 15, while 3 dp gives 4.5 + 0.5 =
     * 5.
     */
    public int dpToPx(Context context, float dp) {
        // 获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f); // 四舍五入取整
    }

}
