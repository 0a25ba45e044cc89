/*
 * Gathers the home screen's sections in one object: an ad, hot lyrics, creators, hot songs and a
 * campaign, plus two int counts. Each field is package-private and has a plain getter and setter.
 * The ad field is stored as Ad but is reached through getAdBean and setAdBean.
 */
package com.dratavik.hhmusic.bean;

/**
 * 首页HomeBean 从服务器获取数据的对象
 */
public class HomeBean {
	AdBean Ad;
	HotLrcBean hotLrc;
	CreatePeople createPeople;
	HotSongBean hotSong;
	CampaignBean campaign;
	/**
	 * myDynamic and circleDynamic are plain ints and read 0 until set.
	 */
	int myDynamic;
	int circleDynamic;

	public AdBean getAdBean() {
		return Ad;
	}

	public void setAdBean(AdBean ad) {
		this.Ad = ad;
	}

	public HotLrcBean getHotLrc() {
		return hotLrc;
	}

	public void setHotLrc(HotLrcBean hotLrc) {
		this.hotLrc = hotLrc;
	}

	public CreatePeople getCreatePeople() {
		return createPeople;
	}

	public void setCreatePeople(CreatePeople createPeople) {
		this.createPeople = createPeople;
	}

	public HotSongBean getHotSong() {
		return hotSong;
	}

	public void setHotSong(HotSongBean hotSong) {
		this.hotSong = hotSong;
	}

	public CampaignBean getCampaign() {
		return campaign;
	}

	public void setCampaign(CampaignBean campaign) {
		this.campaign = campaign;
	}

	public int getMyDynamic() {
		return myDynamic;
	}

	public void setMyDynamic(int myDynamic) {
		this.myDynamic = myDynamic;
	}

	public int getCircleDynamic() {
		return circleDynamic;
	}

	public void setCircleDynamic(int circleDynamic) {
		this.circleDynamic = circleDynamic;
	}
}
