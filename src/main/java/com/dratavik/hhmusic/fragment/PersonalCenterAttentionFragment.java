/*
 * Shows a paged list of friends with follow flags. RequestManager reports back through onSuccess,
 * onProgress and onFinish, passing the tag string that each request was made with. initData must
 * run before bindAdapter and setListeners, because it creates the adapter they use. friendList is
 * shared with FriendListAdapter, so each change to it is followed by notifyDataSetChanged.
 * Load-more is enabled by making this fragment the RefreshLayout load listener only while the
 * server total exceeds the rows held. A local broadcast registered in onActivityCreated and
 * removed in onDestroy lets another screen ask for the relation list to refresh.
 */
package com.dratavik.hhmusic.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.activity.OtherMyPersonalCenterActivity;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.adapter.FriendListAdapter;
import com.dratavik.hhmusic.bean.RelevantFriendsBean;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterAttentionFragment extends BaseFragment implements RefreshLayout.OnLoadListener {

    private ListView listView;
    private RelevantFriendsBean relevantFriends;
    FriendListAdapter adapter;
    RequestManager netRequest;
    /**
     * Passed to FriendListAdapter in initData; each add, clear or flag change below is paired with
     * adapter.notifyDataSetChanged.
     */
    List<RelevantFriendsBean.DataEntity.ListEntity> friendList = new ArrayList<>();
    RefreshLayout refreshLayout;

    /**
     * Row that a follow or unfollow response updates; -1 means none, and onSuccess ignores any
     * value outside 0 to friendList.size() - 1.
     */
    int selectedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personalcenter_fans, container, false);
    }

    @Override
    protected void loadContent() {
    }

    @Override
    public void initView() {
        // Uses getView(), so this can only run after onCreateView has returned the inflated
        // layout.
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.fragment_fans_refresh_layout);
        listView = (ListView) getView().findViewById(R.id.fragment_fans_list_view);
        // Pull-to-refresh is wired to an AttentionRefreshAction built around this fragment.
        RefreshUtils.setup(mainHandler,refreshLayout,new AttentionRefreshAction(this), 200, R.color.home_red_color_D43C33);
    }

    @Override
    public void initData() {
        adapter = new FriendListAdapter(getActivity(), friendList);
        netRequest = new RequestManager(getActivity(), this);
        // The first request uses the inherited offset and pageSize, and its result comes back in
        // onSuccess under the "requestFriendList" tag.
        loadData(offset, pageSize);
    }

    @Override
    protected void loadData(int offset,int pageSize) {
        super.loadData(offset, pageSize);
        // onSuccess matches on this tag string, so the two literals must stay identical.
        netRequest.fetchFriendList(offset,pageSize,"requestFriendList");
    }

    @Override
    public void bindAdapter() {
        listView.setAdapter(adapter);
    }

    @Override
    public void setListeners() {
        // Before any response relevantFriends is null, so enabling load-more is left to onSuccess.
        if (relevantFriends != null && friendList != null) {
            // With a total of 25 and 20 rows held, load-more is enabled; with 25 of 25 it is not.
            if (relevantFriends.getData().getTotal() > friendList.size()) {
                refreshLayout.setOnLoadListener(this);
            }
        }
        listView.setOnItemClickListener(new AttentionItemClickListener(this));
        adapter.setOnAttentionClickListener(new AttentionButtonListener(this));
    }

    @Override
    public void onSuccess(String requestUrl, Object content) {
        super.onSuccess(requestUrl, content);
        if("requestFriendList".equals(requestUrl)){
            //好友关注接口

            relevantFriends = (RelevantFriendsBean) content;

            if (relevantFriends.getData().getList().size() > 0 && relevantFriends != null) {
                // The append path puts the new page after the existing rows and moves offset
                // forward, e.g. 0 becomes 10 with pageSize 10, so the next load asks for the
                // following page.
                if (loadingMore) {
                    friendList.addAll(relevantFriends.getData().getList());
                    adapter.notifyDataSetChanged();
                    loadingMore = false;
                    offset += pageSize;
                } else if (firstPage) {
                    friendList.clear();
                    friendList.addAll(relevantFriends.getData().getList());
                    adapter.notifyDataSetChanged();
                    firstPage = false;
                }
                // Once every row is held, load-more is switched off; with a total of 30 and 20
                // held, the next check keeps this fragment as the listener.
                if (relevantFriends.getData().getTotal() == friendList.size() && refreshLayout != null) {
                    refreshLayout.setOnLoadListener(null);
                }
                if (relevantFriends.getData().getTotal() > friendList.size()) {
                    if (refreshLayout != null) {
                        refreshLayout.setOnLoadListener(this);
                    }
                }
            }
            // Stops the pull-to-refresh spinner even when the page came back empty.
            refreshLayout.setRefreshing(false);
        }else if("requestAttentionUser".equals(requestUrl)){
            //关注
            if(selectedPosition>=0 && selectedPosition<friendList.size()){
                // Marks the friend as followed with the string flag "1"; the unfollow branch below
                // writes "0".
                friendList.get(selectedPosition).setIsAttention("1");
            }
            adapter.notifyDataSetChanged();
        }else if("requestCancleAttentionUser".equals(requestUrl)){
            //取消关注
            if(selectedPosition>=0 && selectedPosition<friendList.size()){
                friendList.get(selectedPosition).setIsAttention("0");
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgress(String requestUrl, Object content) {
        super.onProgress(requestUrl, content);
        // Only follow and unfollow requests show the loading view; list paging shows progress
        // through the refresh spinner instead.
        if("requestAttentionUser".equals(requestUrl) || "requestCancleAttentionUser".equals(requestUrl)){
            showLoading();;
        }
    }

    @Override
    public void onFinish(String requestUrl, Object content) {
        super.onFinish(requestUrl, content);
        // Runs for every tag, closing any loading view that onProgress opened.
        dismissLoading();
        if (relevantFriends != null && friendList != null) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Local broadcasts with ACTION_REFRESH_RELATIONLIST reach a FriendRefreshReceiver built
        // around this fragment for as long as it stays registered.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OtherMyPersonalCenterActivity.ACTION_REFRESH_RELATIONLIST);
        receiver = new FriendRefreshReceiver(this);
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        try{
            // Any exception from unregistering is swallowed, so super.onDestroy still runs.
            broadcastManager.unregisterReceiver(receiver);
        }catch (Exception e){};

        super.onDestroy();
    }

    @Override
    public void onRequestEnd() {
        // Clears the load-more footer 1500 ms after the request ends rather than at once.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setLoading(false);
            }
        }, 1500);
    }

}
