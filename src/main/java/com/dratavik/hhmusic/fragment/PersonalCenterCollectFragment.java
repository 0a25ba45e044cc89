/*
 * Lists the user's collected items page by page, requesting them with the "MyCollectList" tag and
 * merging each response into workList, which ViewOnlySongAdapter displays. Load-more is enabled
 * unconditionally in setListeners through CollectLoadMoreListener. onFinish switches it off once
 * the rows held equal the server total. Delete responses remove the selected row in place, and
 * every onSuccess stops the pull-to-refresh spinner whatever the tag.
 */
package com.dratavik.hhmusic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.adapter.ViewOnlySongAdapter;
import com.dratavik.hhmusic.bean.WorksBean;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterCollectFragment extends BaseFragment {

    private ListView listView;
    private WorksBean works;
    ViewOnlySongAdapter adapter;
    RequestManager netRequest;
    List<WorksBean.DataEntity.ListEntity> workList = new ArrayList<>();
    RefreshLayout refreshLayout;

    /**
     * Row that a delete response removes; values outside the bounds of workList are ignored.
     */
    int selectedPosition = -1;
    private boolean pendingRequest = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_personalcenter_works, container, false);
    }

    @Override
    protected void loadContent() {

    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.fragment_works_refresh_layout);
        listView = (ListView) getView().findViewById(R.id.fragment_works_list_view);
        RefreshUtils.setup(mainHandler,refreshLayout,new CollectRefreshAction(this), 200, R.color.home_red_color_D43C33);
    }

    @Override
    public void initData() {
        // The RequestManager must exist before loadData below sends the first fetch through it.
        netRequest = new RequestManager(getActivity(), this);
        adapter = new ViewOnlySongAdapter(getActivity(), workList);
        loadData(offset, pageSize);
    }

    @Override
    protected void loadData(int offset,int pageSize) {
        super.loadData(offset, pageSize);
        netRequest.fetchCollectList(offset, pageSize, "MyCollectList");
    }

    @Override
    public void bindAdapter() {
        listView.setAdapter(adapter);
    }

    @Override
    public void setListeners() {
        // Load-more is on before any data arrives; onFinish turns it off when the list is
        // complete.
        refreshLayout.setOnLoadListener(new CollectLoadMoreListener(this));
        listView.setOnItemClickListener(new CollectItemClickListener(this));
    }

    @Override
    public void onSuccess(String requestUrl, Object content) {
        super.onSuccess(requestUrl, content);
        if("MyCollectList".equals(requestUrl)){
            works = (WorksBean) content;
            // An empty page changes nothing, so both paths below only run when the page has at
            // least one item.
            if (works.getData().getList().size() > 0 && works.getData().getList() != null) {
                // Appending advances offset by pageSize, e.g. 20 to 30 with pageSize 10; replacing
                // on the first page leaves offset unchanged.
                if (loadingMore) {
                    workList.addAll(works.getData().getList());
                    adapter.notifyDataSetChanged();
                    loadingMore = false;
                    offset += pageSize;
                } else if (firstPage) {
                    workList.clear();
                    workList.addAll(works.getData().getList());
                    adapter.notifyDataSetChanged();
                    firstPage = false;
                }
            }
        }else if("requestDeleteSong".equals(requestUrl)){
            //歌曲作品删除
            if(selectedPosition>=0 && selectedPosition<workList.size()){
                // remove(int) shifts later rows up by one, so after this selectedPosition refers
                // to the row that followed the deleted one.
                workList.remove(selectedPosition);
            }
            adapter.notifyDataSetChanged();
        }else if("requestDeleteLyric".equals(requestUrl)){
            //歌词作品删除
            if(selectedPosition>=0 && selectedPosition<workList.size()){
                workList.remove(selectedPosition);
            }
            adapter.notifyDataSetChanged();
        }
        // Runs for every successful tag, including deletes, so the spinner is stopped in each
        // case.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onProgress(String requestUrl, Object content) {
        super.onProgress(requestUrl, content);
        if("requestDeleteSong".equals(requestUrl) || "requestDeleteLyric".equals(requestUrl)){
            showLoading();
        }
    }

    @Override
    public void onFinish(String requestUrl, Object content) {
        super.onFinish(requestUrl, content);
        // Closes the loading view that onProgress opened for deletes; it runs for the list tag
        // too.
        dismissLoading();
        if (workList != null && works != null) {
            // Equality only: 30 rows of a total of 30 disables load-more, while 20 of 30 keeps
            // CollectLoadMoreListener active.
            if (workList.size() == works.getData().getTotal()) {
                if (refreshLayout != null) {
                    refreshLayout.setOnLoadListener(null);
                }
            }
        }
    }

}
