/*
 * Shows the slide-out menu: it inflates the menu layout, writes the app's version into it and
 * makes itself the click handler for six items. Every click is passed to the host's MenuListener
 * first. After that, the update and invite items open their screens and the clear-cache item
 * clears the cache, while the other three items are left to the host.
 */
package com.dratavik.hhmusic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.activity.InviteFriends;
import com.dratavik.hhmusic.activity.MoreCheckUpdateActivity;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.utils.FileUtils;

/** 左侧菜单界面  
 * 侧滑的左边菜单
 */
@SuppressLint("NewApi")
public class LeftMenuFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach and used by onClick, so clicks assume the fragment is attached to a
	 * MenuListener host.
	 */
	MenuListener menuListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement MenuListener, or attaching throws
		// ClassCastException.
		menuListener = (MenuListener) activity;
	}

	/** 获取版本号 */
	private String getVersionName() throws PackageManager.NameNotFoundException {

		// Reads versionName of this app's own package; flags 0 requests no extra data, and
		// NameNotFoundException goes to the caller.
		PackageManager packageManager = getActivity().getPackageManager();

		PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);

		return packageInfo.versionName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.slide_menu, container, false);
		TextView backToHome = (TextView) view
				.findViewById(R.id.tv_slidemenu_backhome);

		TextView invite = (TextView) view
				.findViewById(R.id.tv_slidemenu_invite);

		TextView tvfeedback = (TextView) view
				.findViewById(R.id.tv_slidemenu_feedback);

		TextView tvUpdate = (TextView) view
				.findViewById(R.id.tv_slidemenu_update);

		TextView tv_slidemenu_clearcache = (TextView) view
				.findViewById(R.id.tv_slidemenu_clearcache);

		TextView tv_slidemenu_exit = (TextView) view
				.findViewById(R.id.tv_slidemenu_exit);

		TextView tvVersion = (TextView) view
				.findViewById(R.id.tv_slidemenu_version);
		// A versionName of 1.2 shows as V1.2; on any failure the text stays as the layout sets it.
		try {
			tvVersion.setText("V" + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		backToHome.setOnClickListener(this);
		invite.setOnClickListener(this);
		tvfeedback.setOnClickListener(this);
		tvUpdate.setOnClickListener(this);
		tv_slidemenu_clearcache.setOnClickListener(this);
		tv_slidemenu_exit.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		// The host hears about every item before the switch, including those handled below.
		menuListener.onMenuItemClick(v.getId());

		switch (v.getId()) {
		case R.id.tv_slidemenu_update:
			Intent intent = new Intent(getActivity(),
					MoreCheckUpdateActivity.class);
			intent.putExtra("showinfo", true);
			getActivity().startActivity(intent);
			break;
		case R.id.tv_slidemenu_invite:
			Intent inviteIntent = new Intent(getActivity(),
					InviteFriends.class);
			getActivity().startActivity(inviteIntent);
			break;
		
		case R.id.tv_slidemenu_clearcache:
			// The confirmation toast follows immediately, with no result checked from clearCache.
			FileUtils.clearCache();
			Toast.makeText(getActivity(), "清除成功",
					2000).show();
			break;
		default:
			break;
		}
	}

}
