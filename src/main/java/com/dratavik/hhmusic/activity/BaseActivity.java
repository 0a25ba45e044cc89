/*
 * Supplies the shared base for the app's screens: onCreate registers the screen with AppManager,
 * records the display size, then calls a fixed chain of empty hooks that subclasses override under
 * whichever names they use. Request results arrive through the RequestCallback methods and are
 * fanned out to several empty success or failure hooks, so a subclass reacts by overriding any one
 * of them. A single loading dialog is held in a field, replaced on each show and cleared on
 * dismiss. Login state lives in PrefUtils under "userid", and onDestroy unregisters the screen and
 * cancels requests.
 */
package com.dratavik.hhmusic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.core.ApiTask;
import com.dratavik.hhmusic.net.RequestCallback;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.update.ResultListener;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.AppManager;

public abstract class BaseActivity extends FragmentActivity implements
        RequestCallback, ResultListener {

    // 加载框
    private Dialog loadingDialog;
    /**
     * Read from the default display once per onCreate, before any init hook runs, so subclasses
     * can use them while building their views.
     */
    public int screenWidth, screenHeight;
    public Context context;

    // 分页状态，与 BaseFragment 相同，子类按各自的名字使用
    public boolean firstPage = true, loadingMore, isLoadingMore, isRefreshing, refreshing;
    public int offset = 0, limit = 20, pageIndex = 0, pageOffset = 0, pageSize = 10;

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    // 回调
    protected void handleMessage(Message msg) {

    }

    /**
     * The message becomes text by string concatenation, so a null msg shows as "null"; the three
     * failure hooks are then called in the order onFailure, onRequestError, onDataFailed.
     */
    @Override
    public void onError(String tag, Object msg) {
        showToast("" + msg);
        onFailure(tag, msg);
        onRequestError(tag, msg);
        onDataFailed(tag, msg);
    }

    // 请求开始、结果与结束：转给子类各版本所用的名字
    @Override
    public void onProgress(String tag, Object data) {
        // Progress is routed to onRequestSucceeded; ChatActivity overrides that to show its
        // loading dialog while a message is being sent.
        onRequestSucceeded(tag, data);
    }

    /**
     * Calls seven hooks in a fixed order, onDataLoaded first, so a subclass overriding more than
     * one sees the same tag and data in each.
     */
    @Override
    public void onSuccess(String tag, Object data) {
        onDataLoaded(tag, data);
        handleResult(tag, data);
        onResult(tag, data);
        onResponse(tag, data);
        onRequestSuccess(tag, data);
        onEvent(tag, data);
        onDataResult(tag, data);
    }

    @Override
    public void onFinish(String tag, Object data) {
        // Completion is routed to onRequestFailed; ChatActivity overrides it to dismiss the
        // loading dialog once a request ends.
        onRequestFailed(tag, data);
    }

    public void handleResult(String tag, Object data) {
    }

    public void onResult(String tag, Object data) {
    }

    public void onResponse(String tag, Object data) {
    }

    public void onRequestSuccess(String tag, Object data) {
    }

    public void onEvent(String tag, Object data) {
    }

    public void onDataResult(String tag, Object data) {
    }

    public void onFailure(String tag, Object msg) {
    }

    public void onRequestError(String tag, Object msg) {
    }

    public void onDataFailed(String tag, Object msg) {
    }

    /**
     * Subclasses post delayed work through this handler; ChatActivity uses it to scroll the chat
     * list a second after the keyboard is requested.
     */
    protected Handler handler = new BaseHandler(
            this);

    /***
     * 有数据请求时显示的加载框
     *
     * @param tipText
     */
    public void showLoadingDialog(String tipText) {

        // Dismissing first keeps at most one dialog in loadingDialog, so a second call replaces
        // the first instead of stacking a new one over it.
        dismissLoadingDialog();
        loadingDialog = new AlertDialog.Builder(this).create();
        loadingDialog.show();

        View view = LayoutInflater.from(this).inflate(
                R.layout.loading_dialog_view, null);
        TextView currtentTipTextView = (TextView) view
                .findViewById(R.id.tipTextView);

        // A null or empty tip hides the text view, leaving only the rest of the loading layout
        // visible.
        if (TextUtils.isEmpty(tipText)) {
            currtentTipTextView.setVisibility(View.GONE);
        } else {
            currtentTipTextView.setVisibility(View.VISIBLE);
            currtentTipTextView.setText(tipText);
        }
        loadingDialog.setContentView(view);
        Window window = loadingDialog.getWindow();
        loadingDialog.setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Both sides take two thirds of the display width, so the dialog is square: on a
        // 1080-pixel-wide display it is 720 by 720 pixels.
        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
        window.setAttributes(layoutParams);

        // Shown again after the window attributes are set, so the final size and centring take
        // effect.
        loadingDialog.show();
    }

    // 请求成功回调
    @Override
    public void onDataLoaded(String tag, Object data) {
    }

    public void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestSucceeded(String tag, Object data) {
    }

    @Override
    public void onRequestFailed(String tag, Object data) {
    }

    // 供子类扩展的初始化，onCreate 按先视图、后数据、再监听的顺序调用
    public void initExtra() {
    }

    public void initPresenter() {
    }

    public void init() {
    }

    public void initLayout() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void requestData() {
    }

    public void initFromIntent() {
    }

    public void initExtras() {
    }

    public void initState() {
    }

    public void initParams() {
    }

    public void initOther() {
    }

    public void initAdapter() {
    }

    public void bindData() {
    }

    public void initList() {
    }

    public void setupViews() {
    }

    public void processLogic() {
    }

    public void initListener() {
    }

    public void setListener() {
    }

    public void setListeners() {
    }

    public void bindListeners() {
    }

    public void afterInit() {
    }

    /**
     * The cast is unchecked: asking for the wrong view type throws ClassCastException where the
     * result is assigned, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public Context getContext() {
        return this;
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        showLoadingDialog(msg);
        // loadingDialog is non-null here because showLoadingDialog always assigns a new dialog
        // before it returns.
        loadingDialog.setCancelable(cancelable);
    }

    public void showLoadingMessage(String msg, boolean cancelable) {
        showProgressDialog(msg, cancelable);
    }

    public void dismissProgressDialog() {
        dismissLoadingDialog();
    }

    public void dismissLoading() {
        dismissLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void hideProgress() {
        dismissLoadingDialog();
    }

    public void dismissProgress() {
        dismissLoadingDialog();
    }

    public void toast(String info) {
        showToast(info);
    }

    public void showMessage(String info) {
        showToast(info);
    }

    public void showTip(String info) {
        showToast(info);
    }

    public void showError(String info) {
        showToast(info);
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public void toLogin() {
        gotoLogin();
    }

    /** 清除本地登录信息 */
    public void logout() {
        // Removes the five stored profile keys one by one; removing userid alone is already enough
        // to make isLogin return false.
        for (String key : new String[]{"userid", "usernickname", "userphoto", "usertoken", "isHHAccound"}) {
            PrefUtils.remove(key);
        }
    }

    /**
     * Unregisters the given screen from AppManager before finishing it, as onDestroy does for the
     * current screen.
     */
    public void closeActivity(Activity activity) {
        AppManager.getInstance().removeActivity(activity);
        activity.finish();
    }

    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Looks the flag up among the platform's own resources; an id of 0 means it is not
        // defined, and the answer is then false.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Gives 0 pixels when the platform defines no navigation bar height.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public void showLoading() {
        showLoadingDialog(this.getString(R.string.text_loading));
    }

    public void dismissLoadingDialog() {
        // The field is set to null only after dismiss succeeds; an exception from dismiss is
        // swallowed and leaves the old reference, so a later call tries again.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception ex) {
            }
        }
    }

    public void cancelRequests() {
        try {
            // A new ApiTask with an empty tag is built only to call cancel; any exception is
            // ignored so onDestroy carries on to super.onDestroy.
            new ApiTask(this, this, "").cancel();
        } catch (Exception e) {
        }
    }

    /** 暂停正在播放的音乐 */
    public static void pauseMusicPlayer() {
        // Static so it works without a screen instance; it does nothing when
        // PlayService.getRunning returns null.
        PlayService service = PlayService.getRunning();
        if (service != null) {
            service.pause();
        }
    }

    /** 停止音乐（回到开头） */
    public static void stopMusicPlayer() {
        PlayService service = PlayService.getRunning();
        if (service != null) {
            service.stop();
        }
    }

    public boolean isLogin() {
        // The empty-string default makes a missing userid key count as logged out, as does a
        // stored empty value.
        String hhid = PrefUtils.getString("userid", "");
        return !TextUtils.isEmpty(hhid);
    }

    public void gotoLogin() {
        openActivity(LoginActivity.class);
    }

    public void clearUserId() {
        PrefUtils.remove("userid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 登记当前页面
        AppManager.getInstance().addActivity(this);
        context = this;
		/*获取屏幕宽高，供其他页面使用*/
        this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Hooks run in exactly this order, so views made in initView exist before loadData,
        // initState and setListeners run; ChatActivity, for one, builds its adapter in loadData
        // and attaches it in initState.
        initPresenter();
        init();
        initLayout();
        initView();
        initViews();
        initData();
        loadData();
        requestData();
        initFromIntent();
        initExtra();
        initExtras();
        initState();
        initParams();
        initOther();
        initAdapter();
        bindData();
        initList();
        setupViews();
        processLogic();
        initListener();
        setListener();
        setListeners();
        bindListeners();
        afterInit();

    }

    @Override
    protected void onDestroy() {
        // Unregisters before cancelling requests and before super.onDestroy, so AppManager stops
        // listing the screen as it is torn down.
        AppManager.getInstance().removeActivity(this);
        cancelRequests();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a fade-in and fade-out transition on every resume, including the first one
        // after onCreate.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
