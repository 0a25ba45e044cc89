package com.dratavik.hhmusic.bean;

/** A folder of pictures on the phone: its path, how many pictures, the first one. */
public class ImageBean {
	String folderName;
	int imageCounts;
	String topImagePath;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}
}
