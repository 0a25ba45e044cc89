package com.dratavik.hhmusic.bean;

import android.graphics.drawable.Drawable;

/** One reverb tile of the sound console: its name, its picture, and whether it starts selected. */
public class ConsoleBean {
	String name;
	Drawable drawable;
	boolean selected;

	public ConsoleBean(String name, Drawable drawable) {
		this.name = name;
		this.drawable = drawable;
	}

	public String getName() {
		return name;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
