/*
 * Time span from startTime to endTime that also holds three raw lists, tvod, vod and tv. Equality,
 * hashing and parcelling all rest on the two time strings only.
 */
package cn.net.braleno.itv.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Only startTime and endTime survive parcelling; tv, tvod and vod come back null.
 */
public class MovieSortWeekly implements Parcelable {
	public String startTime;
	public String endTime;

	/**
	 * No constructor here fills these lists, so they stay null until assigned from outside.
	 */
	public ArrayList tvod;
	public ArrayList vod;
	public ArrayList tv;

	public MovieSortWeekly() {
	}

	public MovieSortWeekly(Parcel parcel) {
		Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
		this.startTime = bundle.getString("startTime");
		this.endTime = bundle.getString("endTime");
	}

	public MovieSortWeekly(String startTime, String endTime) {
		super();
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Equal when both endTime and startTime match, each compared null-safely; the lists take no
	 * part, so spans with different contents can still be equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MovieSortWeekly other = (MovieSortWeekly) obj;
		if (this.endTime == null) {
			if (other.endTime != null)
				return false;
		} else if (!this.endTime.equals(other.endTime))
			return false;
		if (this.startTime == null) {
			if (other.startTime != null)
				return false;
		} else if (!this.startTime.equals(other.startTime))
			return false;
		return true;
	}

	/**
	 * Mirrors equals: 31*(31+endHash)+startHash, using 0 for null; with both times null the result
	 * is 961.
	 */
	public int hashCode() {
		int m = (this.endTime == null) ? 0 : this.endTime.hashCode();
		int result = 31 + m;
		int n = (this.startTime == null) ? 0 : this.startTime.hashCode();
		result = result * 31 + n;
		return result;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("startTime", this.startTime);
		bundle.putString("endTime", this.endTime);
		bundle.writeToParcel(parcel, flags);
	}

	public static final Creator CREATOR = new MovieSortWeeklyCreator();

}
