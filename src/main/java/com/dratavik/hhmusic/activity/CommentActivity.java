/*
 * Shows the comment list for one song or work, pages in more comments from the server, and lets a
 * logged-in user post a comment or a reply. initData reads the id and fromSongDetail extras,
 * loadComments picks the song or the work request, and each result comes back through onResponse
 * under a tag: "comment" for a page of comments, "addComment" or "replyComment" after a post.
 * commentBean holds the accumulated list that the adapter shows, and the superclass flags
 * isLoadingMore and isRefreshing decide whether a page is appended or replaces it. Posting goes
 * through showSendDialog, whose send button routes back into onClick.
 */
package com.dratavik.hhmusic.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.adapter.CommentAdapter;
import com.dratavik.hhmusic.bean.SoundDetailCommentBean;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.List;
import java.util.Timer;

public class CommentActivity extends BaseActivity implements View.OnClickListener, RefreshLayout.OnLoadListener {
    private ImageView backButton, addButton;
    TextView titleView;
    RefreshLayout refreshLayout;
    private ListView listView;
    private RequestManager commentPresenter;
    private String songId, content;
    /**
     * An empty replyCommentId makes the send button post a top-level comment. A reply needs both
     * replyCommentId and replyUserId to be non-empty; with only one of them set, the send does
     * nothing.
     */
    String replyCommentId, replyUserId, replyTarget;
    private int pageIndex = 0, pageSize = 20;
    private boolean fromSongDetail;
    /**
     * Holds only the page from the latest response, while commentBean holds everything shown so
     * far.
     */
    private List<SoundDetailCommentBean.DataEntity.ListEntity> comments;
    private int totalCount;
    CommentAdapter commentAdapter;
    /**
     * Its list is the exact list object handed to the adapter, so later pages and refreshes change
     * that list in place instead of replacing it, and notifyDataSetChanged keeps working.
     */
    SoundDetailCommentBean commentBean;
    private Dialog sendDialog;
    private View sendView;
    EditText inputEdit;

    @Override
    public void initData() {
        songId = getIntent().getStringExtra("id");
        fromSongDetail = getIntent().getBooleanExtra("fromSongDetail", false);
        // The content layout must be set before the findViewById calls below, or they would find
        // nothing.
        StatusBarUtils.setContentLayout(this, R.layout.activity_comment, R.id.comment_status_bar_tv);
        backButton = (ImageView) findViewById(R.id.comment_back_iv);
        titleView = (TextView) findViewById(R.id.comment_title_tv);
        addButton = (ImageView) findViewById(R.id.comment_add_iv);
        refreshLayout = (RefreshLayout) findViewById(R.id.comment_refresh_layout);
        listView = (ListView) findViewById(R.id.comment_lv);
        // The refresh distance is a seventh of the screen height in integer division, e.g. 1920 px
        // gives 274 px.
        RefreshUtils.initRefreshLayout(context, refreshLayout, new RefreshCallback(CommentActivity.this), screenHeight / 7, R.color.home_red_color_D43C33);
    }

    /**
     * index and count are passed straight through, and the "comment" tag routes the reply into the
     * first branch of onResponse.
     */
    void loadComments(int index, int count) {
        if (fromSongDetail)
            commentPresenter.getSongComments(songId, index, count, "comment");
        else
            commentPresenter.getWorkComments(songId, index, count, "comment");
    }

    @Override
    public void onLoadMore() {
        // Loading the next page waits 1500 ms before CommentLoadMoreTask runs.
        refreshLayout.postDelayed(new CommentLoadMoreTask(CommentActivity.this), 1500);
    }

    @Override
    public void onResponse(String tag, Object obj) {
        super.onResponse(tag, obj);
        if ("comment".equals(tag)) {
            // The cast relies on the "comment" tag always carrying a SoundDetailCommentBean.
            SoundDetailCommentBean soundDetailCommentBean = (SoundDetailCommentBean) obj;
            comments = soundDetailCommentBean.getData().getList();
            totalCount = soundDetailCommentBean.getData().getTotal();
            titleView.setText("评论(" + totalCount + ")");

            // An empty page resets the title to zero and stops the spinner, then returns before
            // the adapter and the load listener are touched.
            if (soundDetailCommentBean.getData().getList().size() <= 0) {
                titleView.setText("评论(0)");
                refreshLayout.setRefreshing(false);
                return;
            } else {
                if (isLoadingMore) {
                    // The new page is appended to the shared list and offset moves on by limit,
                    // e.g. offset 20 with limit 20 makes the next page start at 40.
                    commentBean.getData().getList().addAll(comments);
                    offset += limit;
                    isLoadingMore = false;
                } else if (isRefreshing) {
                    // The first refresh adopts the response object itself. Later refreshes clear
                    // and refill the same list so the adapter keeps its reference.
                    if (commentBean == null) {
                        commentBean = soundDetailCommentBean;
                    } else {
                        commentBean.getData().getList().clear();
                        commentBean.getData().getList().addAll(comments);
                    }
                    isRefreshing = false;
                }
            }

            updateAdapter();

            refreshLayout.setRefreshing(false);
            // Only allow loading more while not all comments are shown
            if (commentBean.getData().getList().size() < totalCount)
                refreshLayout.setOnLoadListener(this);
            else
                refreshLayout.setOnLoadListener(null);
        }
        // A successful post bumps the title count locally, hides the keyboard using the dialog
        // view's window token before dismissing the dialog, then reloads.
        if ("addComment".equals(tag) || "replyComment".equals(tag)) {
            showToast((String) obj);
            inputEdit.setText("");
            totalCount += 1;
            titleView.setText("评论(" + totalCount + ")");
            if (sendView != null)
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sendView
                        .getWindowToken(), 0);
            sendDialog.dismiss();
            isRefreshing = true;
            // Reloads from index 0 with enough items to cover every page already shown, e.g.
            // offset 40 and limit 20 gives one request for 60 comments. isRefreshing is set first
            // so that onResponse replaces the list instead of appending to it.
            loadComments(0, offset + limit);
        }
    }

    /**
     * The first call builds the adapter over commentBean's list and wires its listeners. Later
     * calls only notify, so commentBean must already be set before this runs.
     */
    private void updateAdapter() {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, commentBean.getData().getList());
            RefreshUtils.addHeaderView(this, listView, R.layout.header_view_swiperefreshutils);
            commentAdapter.setOnCommentClickListener(new CommentClickListener(this));
            commentAdapter.setOnReplyListener(new CommentReplyListener(this));
            commentAdapter.setOnLikeListener(new CommentLikeListener(CommentActivity.this));
            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initPresenter() {
        // loadComments and the send calls all use this field, so initPresenter has to run before
        // any of them.
        commentPresenter = new RequestManager(this, this);
    }


    @Override
    public void initExtra() {

    }

    @Override
    public void initListener() {
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_back_iv:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.comment_add_iv:
                if (isLoggedIn()) {
                    // a new comment, not a reply to the comment answered last
                    replyCommentId = null;
                    String hit4Comment = "评论：";
                    showSendDialog(hit4Comment);
                    // ShowKeyboardTask runs on the Timer's own thread 500 ms after the dialog is
                    // shown.
                    new Timer().schedule(new ShowKeyboardTask(CommentActivity.this), 500);
                } else {
                    Toast.makeText(CommentActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    openActivity(AccountActivity.class);
                }
                break;
            case R.id.song_detal_send_btn:
                if (isLoggedIn()) {
                    // Trimming makes input made only of whitespace count as empty.
                    content = inputEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showToast("请输入评论内容");

                    } else {
                        // fromSongDetail picks the song endpoint or the work endpoint. The work
                        // calls also pass a fixed 1.
                        if (fromSongDetail) {
                            if (TextUtils.isEmpty(replyCommentId)) {
                                commentPresenter.sendSongComment(songId,
                                        content, "", "", "addComment");
                            } else if (!TextUtils.isEmpty(replyCommentId) & !TextUtils.isEmpty(replyUserId)) {
                                commentPresenter.sendSongComment(songId,
                                        content, replyCommentId, replyUserId, "replyComment");
                            }
                        } else {
                            if (TextUtils.isEmpty(replyCommentId)) {
                                commentPresenter.sendWorkComment(songId,
                                        content, "", "", 1, "addComment");
                            } else if (!TextUtils.isEmpty(replyCommentId) & !TextUtils.isEmpty(replyUserId)) {
                                commentPresenter.sendWorkComment(songId,
                                        content, replyCommentId, replyUserId, 1, "replyComment");
                            }
                        }
                    }
                } else {
                    showToast("请先登录");
                    openActivity(AccountActivity.class);
                }
                break;
        }
    }

    /**
     * Each call inflates a fresh view and dialog and overwrites sendView, inputEdit and
     * sendDialog, so onResponse clears and dismisses only the latest one. A non-empty hit becomes
     * the input hint.
     */
    final void showSendDialog(String hit) {
        sendView = View.inflate(this, R.layout.send_comment_msg, null);
        inputEdit = (EditText) sendView
                .findViewById(R.id.song_send_et);
        if (!TextUtils.isEmpty(hit))
            inputEdit.setHint(hit);
        sendView.findViewById(R.id.song_detal_send_btn).setOnClickListener(this);
        sendDialog = new Dialog(this, R.style.Dialog);
        sendDialog.setContentView(sendView);
        sendDialog.setCanceledOnTouchOutside(true);
        Window win = sendDialog.getWindow();
        // The keyboard starts hidden, and the window resizes when the keyboard opens. The dialog
        // is full width at the bottom of the screen with 0.85 alpha.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = 0.85f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.mystyle);
        sendDialog.show();
    }
}
