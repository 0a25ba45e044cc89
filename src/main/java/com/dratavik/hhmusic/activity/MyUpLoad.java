/*
 * Lists the audio tracks MusicLoader reads through the device content resolver, one row per track
 * with its name and URL, and hands row taps to UploadItemClickListener. The activity implements
 * UploadCallback, but only failure and success do anything, each writing a log line.
 */
package com.dratavik.hhmusic.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.utils.MusicLoader;
import com.dratavik.hhmusic.utils.UploadCallback;

import java.util.List;

public class MyUpLoad extends BaseActivity implements UploadCallback {

    List<MusicLoader.MusicInfo> musicInfos;
    private ListView uploadListView;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_upload);
        uploadListView = (ListView) findViewById(R.id.my_upload_lv);
        // The list is read once when the layout is built, so tracks added later appear only when
        // the activity is created again.
        musicInfos = MusicLoader.getInstance(getContentResolver()).getMusicList();
        UploadAdapter adapter = new UploadAdapter(musicInfos, this);
        uploadListView.setAdapter(adapter);

    }

    @Override
    public void initData() {
    }

    @Override
    public void initOther() {
    }

    @Override
    public void setListeners() {
        // The listener is given this activity, which is also the UploadCallback.
        uploadListView.setOnItemClickListener(new UploadItemClickListener(this));
    }

    @Override
    public void onUploadStart() {
    }

    @Override
    public void onUploadFinish() {
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
    }

    @Override
    public void onFailure(String stringError) {
        Log.e("tag", "upload===onFailure");
    }

    @Override
    public void onSuccess(String stringMsg) {
        Log.e("tag", "upload===onSuccess");
    }

    class UploadAdapter extends BaseAdapter {

        private List<MusicLoader.MusicInfo> musicInfos;
        private Context context;

        public UploadAdapter(List<MusicLoader.MusicInfo> musicInfos, Context context) {
            this.musicInfos = musicInfos;
            this.context = context;
        }

        @Override
        public int getCount() {
            return musicInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the MusicInfo; code that needs the track must index
            // musicInfos.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.item_my_upload, null);
            TextView nameText = (TextView) view.findViewById(R.id.my_upload_name);
            TextView urlText = (TextView) view.findViewById(R.id.my_upload_url);
            // Name and URL come from the track at the row's own index.
            nameText.setText(musicInfos.get(position).getName());
            urlText.setText(musicInfos.get(position).getUrl());

            return view;
        }

    }

}
