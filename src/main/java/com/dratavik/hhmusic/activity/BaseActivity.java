package com.dratavik.hhmusic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.net.RequestCallback;
import com.dratavik.hhmusic.update.ResultListener;
import com.dratavik.hhmusic.update.UpdateChecker;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.AppManager;

public abstract class BaseActivity extends FragmentActivity implements
        RequestCallback, ResultListener {

    // 加载框
    private Dialog loadingDialog;
    public int screenWidth, screenHeight;

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    // 回调
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onError(String tag, Object msg) {
        showToast("" + msg);
    }

    protected Handler handler = new BaseHandler(
            this);

    /***
     * 有数据请求时显示的加载框
     *
     * @param tipText
     */
    public void showLoadingDialog(String tipText) {

        dismissLoadingDialog();
        loadingDialog = new AlertDialog.Builder(this).create();
        loadingDialog.show();

        View view = LayoutInflater.from(this).inflate(
                R.layout.loading_dialog_view, null);
        TextView currtentTipTextView = (TextView) view
                .findViewById(R.id.tipTextView);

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
        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
        window.setAttributes(layoutParams);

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

    // 供子类扩展的初始化
    protected void initExtra() {
    }

    public void showLoading() {
        showLoadingDialog(this.getString(R.string.text_loading));
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception ex) {
            }
        }
    }

    public void logoutRequest() {
        try {
            new UpdateChecker(this, this, "").check();
        } catch (Exception e) {
        }
    }

    public boolean isLogin() {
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
		/*获取屏幕宽高，供其他页面使用*/
        this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        initView();
        loadData();
        initExtra();
        initState();
        setListeners();

    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        logoutRequest();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
