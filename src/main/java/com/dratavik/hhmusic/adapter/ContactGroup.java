package com.dratavik.hhmusic.adapter;

import java.util.ArrayList;
import java.util.List;

/** One group of InviteFriends' expandable list: its title and its children. */
public class ContactGroup {
	public String title;
	public List<String> children = new ArrayList<String>();
}
