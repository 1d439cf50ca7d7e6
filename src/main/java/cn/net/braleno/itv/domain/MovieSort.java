/*
 * Pairs a content type and id with a title, an int times and a float runtime. It is parcelled
 * through a Bundle keyed by the field names, and equality and hashing rest on contentType and id
 * alone.
 */
package cn.net.braleno.itv.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MovieSort implements Parcelable {
	public int id;
	public String contentType;
	public String title;
	public int times;
	public float runtime;

	public MovieSort() {
	}

	/**
	 * id stays 0 when built this way, so such objects compare by contentType alone among
	 * themselves.
	 */
	public MovieSort(String contentType, String title, int times, float runtime) {
		super();
		this.contentType = contentType;
		this.title = title;
		this.times = times;
		this.runtime = runtime;
	}

	public MovieSort(Parcel parcel) {
		Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
		this.id = bundle.getInt("id");
		this.contentType = bundle.getString("contentType");
		this.title = bundle.getString("title");
		this.times = bundle.getInt("times");
		this.runtime = bundle.getFloat("runtime");
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * contentType is compared null-safely, then id; title, times and runtime don't count.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MovieSort other = (MovieSort) obj;
		if (this.contentType == null) {
			if (other.contentType != null)
				return false;
		} else if (!this.contentType.equals(other.contentType))
			return false;
		if (this.id != other.id)
			return false;
		return true;
	}

	/**
	 * Matches equals: 31*(31+contentTypeHash)+id, using 0 for a null contentType; e.g. a null
	 * contentType with id 7 gives 31*31+7 = 968.
	 */
	public int hashCode() {
		int m = (this.contentType == null) ? 0 : this.contentType.hashCode();
		int result = 31 + m;
		result = result * 31 + this.id;
		return result;
	}

	public void writeToParcel(Parcel parcel, int flags) {

		Bundle bundle = new Bundle();
		bundle.putInt("id", this.id);
		bundle.putString("contentType", this.contentType);
		bundle.putString("title", this.title);
		bundle.putInt("times", this.times);
		bundle.putFloat("runtime", this.runtime);
		bundle.writeToParcel(parcel, flags);
	}

	public static final Creator CREATOR = new MovieSortCreator();
}
