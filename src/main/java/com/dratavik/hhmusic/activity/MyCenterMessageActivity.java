/*
 * Shows a paged list of messages and opens a chat for the tapped entry. loadMessages sends the
 * request tagged "requestLeaveMsgs" for a page index and size. onRequestSuccess merges the reply
 * into the held messages bean: the first page creates the bean, adapter and header, and a
 * load-more page is appended and advances pageIndex by pageSize. Load-more stays enabled while
 * fewer entries are held than the reported total. onItemClick opens ChatActivity with the tapped
 * entry's userId, hid and userName.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.adapter.MessageAdapter;
import com.dratavik.hhmusic.bean.LeaveMsg;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

public class MyCenterMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener {
    private TextView backView;
    private TextView titleText;
    private ListView listView;
    private RequestManager dataRequester;
    private MessageAdapter messageAdapter;
    /**
     * Messages accumulated over all loaded pages. MessageAdapter is built on this same object.
     */
    private LeaveMsg messages;
    RefreshLayout refreshLayout;
    @Override
    public void initViews() {
        // Reuses the layout and view ids of the followers screen, with the title replaced by "消息".
        StatusBarUtils.setLayout(this, R.layout.activity_mycenter_fans_attention, R.id.mycenter_status_bar_tv);
        backView = (TextView) findView(R.id.mycenter_fans_back);
        titleText = (TextView) findView(R.id.mycenter_fans_title_text);
        listView = (ListView) findView(R.id.mycenter_fans_list_view);
        refreshLayout = (RefreshLayout) findView(R.id.mycenter_fans_refresh_layout);
        titleText.setText("消息");

    }

    @Override
    public void initData() {
        dataRequester = new RequestManager(this, this);

    }

    /**
     * The tag passed here is the only one onRequestSuccess handles.
     */
    public void loadMessages(int pageIndex,int pageSize) {
        dataRequester.requestLeaveMsgs(pageIndex, pageSize, "requestLeaveMsgs");
    }

    @Override
    public void initExtras() {

    }

    @Override
    public void bindListeners() {
        // The value passed here is screenHeight / 7 with integer division, the same as on the
        // followers screen.
        RefreshUtils.initRefreshLayout(context, refreshLayout, new MessageRefreshCallback(this), screenHeight / 7, R.color.home_red_color_D43C33);
        backView.setOnClickListener(new BackClickListener(this));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(getContext(), ChatActivity.class);
        // position - 1 skips the header view added before the adapter. The same entry supplies the
        // user id, hid and chat title.
        intent.putExtra("userid", messages.getData().getList().get(position-1).getUserId());
        intent.putExtra("hid", messages.getData().getList().get(position-1).getHid());
        intent.putExtra("title", messages.getData().getList().get(position-1).getUserName());
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // Delays the load-more task by 1500 ms.
        refreshLayout.postDelayed(new MessageLoadMoreTask(this), 1500);
    }

    @Override
    public void onRequestSuccess(String requestTag, Object result) {
        super.onRequestSuccess(requestTag, result);
        if (requestTag.equals("requestLeaveMsgs")) {//留言列表
            LeaveMsg leaveMsg = (LeaveMsg) result;
            if (leaveMsg != null) {
                if (leaveMsg.getData().getList().size() > 0) {
                    if (loadingMore) {
                        if (messages != null) {
                            messages.getData().getList().addAll(leaveMsg.getData().getList());
                            loadingMore = false;
                            pageIndex += pageSize;
                        }
                    } else {
                        if (firstPage) {
                            if (messages == null) {
                                messages = leaveMsg;
                                if (messageAdapter == null) {
                                    messageAdapter = new MessageAdapter(this, messages);
                                    RefreshUtils.addHeaderView(this, listView, R.layout.header_view_swiperefreshutils);
                                    listView.setAdapter(messageAdapter);
                                }
                            } else {
                                // Clear and addAll refill the list object the adapter already
                                // holds instead of swapping in the new bean.
                                messages.getData().getList().clear();
                                messages.getData().getList().addAll(leaveMsg.getData().getList());
                            }
                            firstPage = false;
                        }
                    }
                    // If a load-more reply arrives before any first page, messages is still null,
                    // so nothing is shown and the total is not recorded.
                    if (messages != null) {
                        messages.getData().setTotal(leaveMsg.getData().getTotal());
                        messageAdapter.notifyDataSetChanged();
                        if (messages.getData().getList().size() < messages.getData().getTotal()) {
                            refreshLayout.setOnLoadListener(this);
                        } else {
                            refreshLayout.setOnLoadListener(null);
                        }
                    }

                }
            }
            // Ends the refresh spinner for every reply with this tag, including null or empty
            // pages.
            refreshLayout.setRefreshing(false);
        }
    }
}
