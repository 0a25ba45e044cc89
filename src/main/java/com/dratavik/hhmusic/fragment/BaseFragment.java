/*
 * Supplies the shared skeleton for the app's fragments: onCreate calls initRequest, then
 * onActivityCreated records the screen size and runs the init hooks in a fixed order. Visibility
 * changes reach onVisible, which calls the abstract loadContent. The paging fields are shared with
 * subclasses that implement loadData and the result callbacks. onError reports the message and
 * clears both paging flags, onDetach cancels requests, and at most one loading dialog is kept at a
 * time.
 */
package com.dratavik.hhmusic.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.api.DataCallback;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.core.ApiTask;
import com.dratavik.hhmusic.core.ViewCallback;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

public abstract class BaseFragment extends Fragment implements
		DataCallback, ViewCallback,RefreshLayout.OnLoadListener {

	protected boolean userVisible;
	protected int screenWidth;
	protected int screenHeight;
	private Dialog loadingDialog;
	
	/** 标志是否要加载更多数据 */
	protected boolean loadingMore = false;
	/** 判断是不是第一页,是刷新的时候直接把列表置为空,然后替换新得到的数据 */
	protected boolean firstPage = true;
	/** 请求的偏移量量 **/
	protected int offset = 0;
	/** 默认每一页加载的数据数量 **/
	protected int pageSize = 10;
	protected Handler messageHandler = new BaseFragmentHandler(this);
	protected Handler loadHandler = new BaseFragmentLoadHandler(this);
	/**
	 * mainHandler is the same object as messageHandler, not a third handler.
	 */
	protected Handler mainHandler = messageHandler;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight=getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// initData runs first so the fields it sets are ready for the view, adapter and listener
		// hooks; every hook is empty unless a subclass overrides it.
		initData();
		initView();
		initViews();
		initAdapters();
		bindAdapter();
		initListeners();
		bindListeners();
		setListeners();
	
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the hooks in onActivityCreated, so request objects made here exist when
		// initData starts a load.
		initRequest();
	}
	
	
	/** 传一个id值获得一个View对象 */
	protected <T extends View> T findView(int id) {
		// Unchecked cast to whatever type the caller assigns to; getView() is null until
		// onCreateView has returned a view.
		return (T) getView().findViewById(id);
	}

	/** ============初始化相关=========== **/
	protected void initView() {};

	protected void initRequest() {}

	protected void initData() {}

	protected void initViews() {}

	protected void initAdapters() {}

	protected void bindAdapter() {}

	protected void initListeners() {}

	protected void bindListeners() {}

	protected void setListeners() {}

	/** 列表滑到底部时加载下一页 */
	@Override
	public void onLoad() {
		loadingMore = true;
		// With offset 0 and pageSize 10 this asks for rows 10 to 19; offset itself is advanced by
		// the subclass once that page arrives.
		loadData(offset + pageSize, pageSize);
	}

	/** 加载内容，自定义 **/
	protected abstract void loadContent();
	
	/**
	 * 加载分页数据
	 * 
	 * @param offset
	 *            偏移量
	 * @param limit
	 *            每页显示加载的数量
	 */
	protected void loadData(int offset, int limit) {};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before the views exist, so loadContent overrides must check their own
		// readiness, as the subclass does with its dataReady flag.
		if (getUserVisibleHint()) {
			userVisible = true;
			onVisible();
		} else {
			userVisible = false;
			onInvisible();

		}

	}

	protected void onVisible() {
		loadContent();

	}

	protected void onInvisible() {
	}
	
	/** =============数据回调================ **/
	@Override
	public void onError(String code, Object msg) {
		// getActivity() is null once detached, and the toast needs a context; msg + "" turns a
		// null message into the text null.
		if (getActivity() != null) {
			showToast(msg + "");
		}
		if (loadingMore){
			loadingMore = false;
		}
		if (firstPage){
			firstPage = false;
		}
	};

	@Override
	public void onSuccess(String code, Object msg) {
		
		
	}

	@Override
	public void onProgress(String code, Object msg) {
	}

	@Override
	public void onFinish(String code, Object msg) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		// 取消网络请求
		cancelRequests();
		// cancelRequests runs first so getActivity() still returns the host while the cancel task
		// is built.
		super.onDetach();

	}

	/** 显示加载动画 **/
	public void showLoading() {
		showLoadingDialog(getString(R.string.text_loading));
	}
	
	public void showLoadingDialog(String msg){
		// Dismissing first keeps at most one dialog open when this is called again.
		dismissLoading();
		loadingDialog=new AlertDialog.Builder(getActivity()).create();
		loadingDialog.show();
		View widgets=LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog_view, null);
		TextView tipTextView=(TextView) widgets.findViewById(R.id.tipTextView);
		if (TextUtils.isEmpty(msg)) {
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setVisibility(View.VISIBLE);
			tipTextView.setText(msg);
		}
		loadingDialog.setContentView(widgets);
		Window window=loadingDialog.getWindow();
		loadingDialog.setCanceledOnTouchOutside(true);
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp=window.getAttributes();
		// Both sides use two thirds of the screen width, so the dialog is square: a
		// 1080-pixel-wide screen gives 720 by 720.
		lp.height=getActivity().getWindowManager().getDefaultDisplay().getWidth()*2/3;
		lp.width=getActivity().getWindowManager().getDefaultDisplay().getWidth()*2/3;
		window.setAttributes(lp);
		loadingDialog.show();
	}

	/** 消除加载动画 **/
	public void dismissLoading() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception e) {
			}

		}
	}

	public void cancelRequests() {
		try {
			// Builds a fresh ApiTask with an empty tag only to call cancel on it; any exception is
			// ignored.
			new ApiTask(getActivity(), this, "").cancel();
		} catch (Exception e) {
		}
	}

	/** 显示toast消息 **/
	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRequestEnd() {
		

	};



}
