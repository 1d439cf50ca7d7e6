/*
 * Movie entry parcelled through a Bundle holding id, movieId, name, picUrl and movTime; price
 * starts at 0 and is not parcelled.
 */
package cn.net.braleno.itv.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Movie implements Parcelable {
	public int movieId;
	public int id;
	public String name;
	public String picUrl;
	public String movTime;

	public int price = 0;

	public Movie() {
	}

	/**
	 * Only movieId is set here; id stays 0.
	 */
	public Movie(int movieId, String name, String picUrl, String movTime) {
		super();
		this.movieId = movieId;
		this.name = name;
		this.picUrl = picUrl;
		this.movTime = movTime;
	}

	public Movie(Parcel parcel) {
		Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
		this.id = bundle.getInt("id");
		this.movieId = bundle.getInt("movieid");
		this.name = bundle.getString("name");
		this.picUrl = bundle.getString("picurl");
		this.movTime = bundle.getString("movTime");
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Two movies are equal when movieId and picUrl both match; id, name, movTime and price are
	 * ignored, and a null or non-Movie argument gives false.
	 */
	public boolean equals(Object o) {
		boolean ret = false;
		if (o != null && o instanceof Movie) {
			Movie movie = (Movie) o;
			if (this.movieId == movie.movieId
					&& this.picUrl.equals(movie.picUrl)) {
				ret = true;
			} else {
				ret = false;
			}

		}
		return ret;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", this.id);
		bundle.putInt("movieid", this.movieId);
		bundle.putString("name", this.name);
		bundle.putString("picurl", this.picUrl);
		bundle.putString("movTime", this.movTime);
		bundle.writeToParcel(parcel, flags);
	}

	public static final Creator CREATOR = new MovieCreator();
}
