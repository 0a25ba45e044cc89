/*
 * Shows one paged list of users, either the followers of a user (type 1) or the accounts being
 * followed (type 2), chosen by the "type" extra. initViews reads the extras and sets the title,
 * initData creates the request manager, and loadList sends one of two tagged requests depending on
 * type. onRequestSuccess routes each reply by its tag into either the followers bean and adapter
 * or the followed bean and adapter. The first reply of a refresh creates or replaces the held
 * bean, and replies that arrive while loadingMore is set are appended to it and advance pageIndex
 * by pageSize. Load-more stays enabled only while the held list is shorter than the server total,
 * and onItemClick reads from the same held bean to open a user's page.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.adapter.FansAdapter;
import com.dratavik.hhmusic.adapter.FriendsAdapter;
import com.dratavik.hhmusic.bean.FriendsBean;
import com.dratavik.hhmusic.bean.RelevantFriendsBean;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/**
 * 关注、粉丝列表 页面
 *
 */
public class MyCenterFansAttentionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener {
    private TextView backButton;
    private TextView titleText;
    /**
     * Count strings shown in the title. fansCount wins when both extras are present, and the
     * choice does not depend on type.
     */
    private String fansCount;
    private String attentionCount;
    private ListView listView;
    private RequestManager dataRequester;
    private FansAdapter fansAdapter;
    private FriendsAdapter friendsAdapter;
    RefreshLayout refreshLayout;
    /**
     * Taken from the "userId" extra, or from the "userid" preference (default "") when the extra
     * is absent. Only the followers request sends it.
     */
    private String userId;
    /**
     * Accumulated followers across pages. FansAdapter is built on this object, so clearing or
     * appending its list in place shows up after notifyDataSetChanged.
     */
    private FriendsBean friendsBean;
    /**
     * Accumulated followed accounts, shared with FriendsAdapter in the same way friendsBean is
     * shared with FansAdapter.
     */
    private RelevantFriendsBean relevantFriendsBean;
    /**
     * 1 selects the followers list and 2 the followed list. Any other value, including the default
     * 0, sends no request and makes item clicks do nothing.
     */
    private int type;

    @Override
    public void initViews() {
        StatusBarUtils.setLayout(this,R.layout.activity_mycenter_fans_attention,R.id.mycenter_status_bar_tv);
        listView = (ListView) findView(R.id.mycenter_fans_list_view);
        refreshLayout = (RefreshLayout) findView(R.id.mycenter_fans_refresh_layout);
        backButton = (TextView) findView(R.id.mycenter_fans_back);
        titleText = (TextView) findView(R.id.mycenter_fans_title_text);
        userId = getIntent().getStringExtra("userId");
        if (userId == null) {
            userId = PrefUtils.getString("userid", "");
        }
        fansCount = getIntent().getStringExtra("FansCount");
        attentionCount = getIntent().getStringExtra("AttentionCount");
        type = getIntent().getIntExtra("type", 0);//1:粉丝，2:关注
        // If neither count extra was passed, the title keeps whatever text the layout gives it.
        if (fansCount != null) {
            titleText.setText("粉丝(" + fansCount + ")");
        } else if (attentionCount != null) {
            titleText.setText("关注(" + attentionCount + ")");
        }
    }

    @Override
    public void initData() {
        dataRequester = new RequestManager(this, this);

    }

    /**
     * Picks the request by type. The tag strings must match the branches in onRequestSuccess. The
     * followed-list request takes no userId.
     */
    void loadList(int pageIndex, int pageSize) {
        if (type == 1) {
            dataRequester.requestFansList(userId, pageIndex, pageSize, "requestFansList");//粉丝
        } else if (type == 2) {
            dataRequester.requestFriendList(pageIndex, pageSize, "requestFriendList");//关注
        }
    }

    @Override
    public void onRequestError(String requestTag, Object result) {
        super.onRequestError(requestTag, result);
        // Only the load-more indicator is reset after a failure. The refreshing state and
        // loadingMore are left unchanged.
        if (refreshLayout.getLoading()) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void initExtras() {

    }


    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
        // The value passed here is screenHeight / 7 with integer division, e.g. 1920 / 7 = 274 on
        // a 1920-pixel-high screen.
        RefreshUtils.initRefreshLayout(context, refreshLayout, new FansRefreshListener(this), screenHeight / 7, R.color.home_red_color_D43C33);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent;
        if (type == 1) {
        // position - 1 skips the header view that was added to the list before its adapter, which
        // takes position 0. A follower whose hid equals the stored "userid" (default "-1") is not
        // opened.
        if (!PrefUtils.getString("userid", "-1").equals(friendsBean.getData().getList().get(position-1).getHid())) {//如果当前点击item是自己，则不进入个人中心页面
            intent = new Intent(getContext(), OtherMyPersonalCenterActivity.class);
            intent.putExtra("userid", friendsBean.getData().getList().get(position-1).getHid());//粉丝id
            intent.putExtra("isAttention", friendsBean.getData().getList().get(position-1).getIsAttention());//是否已添加关注
            startActivity(intent);
        }
        } else if (type == 2) {
            // Followed accounts are opened without the self check used for followers.
            intent = new Intent(getContext(), OtherMyPersonalCenterActivity.class);
            intent.putExtra("userid", relevantFriendsBean.getData().getList().get(position-1).getHid());
            intent.putExtra("isAttention", relevantFriendsBean.getData().getList().get(position-1).getIsAttention());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestSuccess(String requestTag, Object result) {
        super.onRequestSuccess(requestTag, result);
        if (requestTag.equals("requestFansList")) {//粉丝列表
            FriendsBean page = (FriendsBean) result;
            if (page != null) {
                if (page.getData().getList().size() > 0) {
                    if (loadingMore) {
                        if (friendsBean != null) {
                            friendsBean.getData().getList().addAll(page.getData().getList());
                            loadingMore = false;
                            pageIndex += pageSize;
                        }
                    } else {
                        // A reply that is neither load-more nor a first page is not merged.
                        // Replacing the list through clear and addAll keeps the list object the
                        // adapter already holds.
                        if (firstPage) {
                            if (friendsBean == null) {
                                friendsBean = page;
                                if (fansAdapter == null) {
                                    fansAdapter = new FansAdapter(this, friendsBean);
                                    // The header is added only once, together with the adapter, so
                                    // the position - 1 offset in onItemClick stays fixed.
                                    RefreshUtils.addHeaderView(this, listView, R.layout.header_view_swiperefreshutils);
                                    listView.setAdapter(fansAdapter);
                                }
                            } else {
                                friendsBean.getData().getList().clear();
                                friendsBean.getData().getList().addAll(page.getData().getList());
                            }
                            firstPage = false;
                        }
                    }
                    friendsBean.getData().setTotal(page.getData().getTotal());
                    fansAdapter.notifyDataSetChanged();
                    if (friendsBean != null) {
                        if (friendsBean.getData().getList().size() < friendsBean.getData().getTotal()) {
                            refreshLayout.setOnLoadListener(this);
                        } else {
                            refreshLayout.setOnLoadListener(null);
                        }
                    }
                }
            }
            // Every reply with this tag ends the refresh spinner, including null or empty pages.
            refreshLayout.setRefreshing(false);
        } else if (requestTag.equals("requestFriendList")) {//关注列表
            RelevantFriendsBean page = (RelevantFriendsBean) result;
            if (page != null) {
                if (page.getData().getList().size() > 0) {
                    if (loadingMore) {
                        if (relevantFriendsBean != null) {
                            relevantFriendsBean.getData().getList().addAll(page.getData().getList());
                            loadingMore = false;
                            pageIndex += pageSize;
                        }
                    } else {
                        if (firstPage) {
                            if (relevantFriendsBean == null) {
                                relevantFriendsBean = page;
                                if (friendsAdapter == null) {
                                    friendsAdapter = new FriendsAdapter(this, relevantFriendsBean);
                                    RefreshUtils.addHeaderView(this, listView, R.layout.header_view_swiperefreshutils);
                                    listView.setAdapter(friendsAdapter);
                                }
                            } else {
                                relevantFriendsBean.getData().getList().clear();
                                relevantFriendsBean.getData().getList().addAll(page.getData().getList());
                            }
                            firstPage = false;
                        }
                    }
                    friendsAdapter.notifyDataSetChanged();
                    relevantFriendsBean.getData().setTotal(page.getData().getTotal());
                    if (relevantFriendsBean != null) {
                        if (relevantFriendsBean.getData().getList().size() < relevantFriendsBean.getData().getTotal()) {
                            refreshLayout.setOnLoadListener(this);
                        } else {
                            refreshLayout.setOnLoadListener(null);
                        }
                    }
                }
            }
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // The load-more task runs 1500 ms after the layout asks for more.
        refreshLayout.postDelayed(new FansLoadMoreTask(this), 1500);
    }

    @Override
    public void onClick(View v) {
        // Any click routed here finishes the screen; the back button is the only view registered.
        AppManager.getInstance().finishActivity(this);
    }
}
