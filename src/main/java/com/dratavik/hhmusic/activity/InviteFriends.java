/*
 * Shows the invite-friends screen: an expandable list with a phone contacts group and a
 * recommended-follows group. init shows a loading dialog and starts ContactsLoader on a background
 * thread, while initData requests the recommended list. The list view is built only in
 * onDataLoaded once that list arrives, and both the contacts list and recommendList are handed to
 * ContactsAdapter at that point. loadContactPhoto reads a contact's picture from the contacts
 * provider, and normalizePhone strips formatting and dialing prefixes from a number.
 */
package com.dratavik.hhmusic.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.adapter.ContactGroup;
import com.dratavik.hhmusic.adapter.ContactsAdapter;
import com.dratavik.hhmusic.bean.FriendsNoneBean;
import com.dratavik.hhmusic.bean.LianxirenBean;
import com.dratavik.hhmusic.request.AccountRequester;
import com.dratavik.hhmusic.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") 
public class InviteFriends extends BaseActivity implements OnClickListener {
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	ExpandableListView expandableListView;
	private AccountRequester requester;
	private List<FriendsNoneBean> recommendList;

	LoadingDialog contactsLoadingDialog;

	ContactsAdapter friendsAdapter;

	ArrayList<LianxirenBean> contacts = new ArrayList<LianxirenBean>();

	public String[] groupTitles = { "手机通讯录", "推荐关注" };

	public String[][] groupChildren = { { "" }, { "" } };

	/**
	 * Reads the photo_id column of the given contacts row, then looks up that data row and decodes
	 * its data15 blob into a bitmap. It returns null when the row has no photo_id, the lookup
	 * finds no row or the blob is null; the lookup cursor is closed on both return paths.
	 */
	Bitmap loadContactPhoto(Cursor cursor) {
		Bitmap bitmap = null;
		String id = cursor.getString(cursor.getColumnIndex("photo_id"));
		if (id != null) {
			Cursor photoCursor = getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { "data15" }, "_id=?", new String[] { id },
					null);
			if (photoCursor.moveToFirst()) {
				byte[] contactPhotoBytes = photoCursor.getBlob(0);
				if (contactPhotoBytes != null) {
					bitmap = BitmapFactory.decodeByteArray(contactPhotoBytes,
							0, contactPhotoBytes.length);
					photoCursor.close();
					return bitmap;
				}
			}
			photoCursor.close();
		}
		return bitmap;
	}

	/**
	 * Removes hyphens and spaces, then strips at most one leading prefix, checked in this order:
	 * "+86", "86", "17951", "12593". For example, "+86 138-0000-0000" becomes "13800000000", and
	 * "8613800000000" loses its "86". A null number stays null.
	 */
	public static String normalizePhone(String phone) {
		if (phone != null) {
			phone = phone.replaceAll("-", "").replaceAll(" ", "");

			if (phone.startsWith("+86")) {

				phone = phone.substring(3);

			} else if (phone.startsWith("86")) {

				phone = phone.substring(2);

			} else if (phone.startsWith("17951")) {

				phone = phone.substring(5);

			} else if (phone.startsWith("12593")) {

				phone = phone.substring(5);

			}
		}

		return phone != null ? phone.trim() : null;
	}

	private void initExpandableList() {

		friendsAdapter = new ContactsAdapter(this, contacts, recommendList);

		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					// Remembers the last expanded group, so expanding another one collapses it and
					// only the latest stays open; it starts at 0, so expanding group 1 first
					// collapses group 0.
					private int expandedGroupIndex = 0;

					@Override
					public void onGroupExpand(int groupPosition) {
						if (groupPosition != expandedGroupIndex) {
							expandableListView.collapseGroup(expandedGroupIndex);
							expandedGroupIndex = groupPosition;
						}
					}
				});
		// Each title becomes a group holding the matching row of groupChildren, here one empty
		// string. The group is appended to the adapter's own group list, which is then set back on
		// the adapter.
		List<ContactGroup> contactGroups = friendsAdapter.getGroups();
		for (int i = 0; i < groupTitles.length; i++) {
			ContactGroup group = new ContactGroup();
			group.title = groupTitles[i];
			for (int j = 0; j < groupChildren[i].length; j++) {
				group.children.add(groupChildren[i][j]);
			}
			contactGroups.add(group);
		}
		friendsAdapter.setGroups(contactGroups);

		expandableListView.setAdapter(friendsAdapter);

		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
	}

	private void initTopBar() {
		ImageView backButton = (ImageView) this
				.findViewById(R.id.topbackbar_back_iv);

		TextView topBarNameTv = (TextView) this
				.findViewById(R.id.topbackbar_headname_tv);
		topBarNameTv.setText("邀请好友");
		topBarNameTv.setTextColor(Color.parseColor("#ffffff"));
		topBarNameTv.setTextSize(23);

		backButton.setOnClickListener(this);

	}

	private void loadFriends() {
		// The dialog is shown before the loader thread starts; ContactsLoader runs off the main
		// thread and receives this activity.
		contactsLoadingDialog.show();
		new Thread(new ContactsLoader(this)).start();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initOther() {

	}

	@Override
	public void init() {
		setContentView(R.layout.activity_invite_friends);
		contactsLoadingDialog = new LoadingDialog(this, android.R.style.Theme_NoTitleBar,
				"正在载入您的好友，请稍后！");

		loadFriends();
		initTopBar();
	}

	@Override
	public void initData() {
		requester = new AccountRequester(this, this);
		// The tag "tuijianList" is what onDataLoaded matches to build the list.
		requester.loadRecommendList("tuijianList");

	}

	@Override
	public void onDataLoaded(String requestType, Object result) {
		super.onDataLoaded(requestType, result);
		if ("tuijianList".equals(requestType)) {
			// Because the list is built here, the screen shows no groups until the recommended
			// list has loaded.
			recommendList = (List<FriendsNoneBean>) result;

			initExpandableList();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbackbar_back_iv:
			this.finish();
			break;

		default:
			break;
		}

	}
}
