package com.dratavik.hhmusic.bean;

/** Today's date, the city and its weather, shown on the sound diary and posted with it. */
public class WeatherInfoBean {
	String date;
	String city;
	String weather;

	public String getDate() {
		return date;
	}

	public String getCity() {
		return city;
	}

	public String getWeather() {
		return weather;
	}
}
