/*
 * Weekly newspaper issue with id, name, small and big image urls, intro and creation time,
 * parcelled through a Bundle. Equality and hashing rest on id plus imgUrl.
 */
package cn.net.braleno.itv.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class WeeklyNewspaper implements Parcelable {
	/**
	 * status defaults to 0 and is not parcelled, compared or hashed.
	 */
	public int status = 0;
	public int id;
	public String name;
	public String imgUrl;
	public String bigImgUrl;
	public String intro;
	public String createTime;

	public WeeklyNewspaper() {
	}

	/**
	 * bigImgUrl and intro stay null with this constructor.
	 */
	public WeeklyNewspaper(int id, String name, String imgUrl, String createTime) {
		super();
		this.id = id;
		this.name = name;
		this.imgUrl = imgUrl;
		this.createTime = createTime;
	}

	public WeeklyNewspaper(Parcel parcel) {
		Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
		this.id = bundle.getInt("id");
		this.name = bundle.getString("name");
		this.imgUrl = bundle.getString("imgUrl");
		this.bigImgUrl = bundle.getString("bigImgUrl");
		this.intro = bundle.getString("intro");
		// createTime travels under the lowercase key createtime, the same key writeToParcel uses.
		this.createTime = bundle.getString("createtime");
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Equal when id and imgUrl match, with imgUrl compared null-safely; name, intro, the big image
	 * and createTime are ignored.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WeeklyNewspaper other = (WeeklyNewspaper) obj;
		if (this.id != other.id)
			return false;
		if (this.imgUrl == null) {
			if (other.imgUrl != null)
				return false;
		} else if (!this.imgUrl.equals(other.imgUrl))
			return false;
		return true;
	}

	/**
	 * Computes 31*(31+id)+imgUrlHash, using 0 for a null imgUrl; e.g. id 3 with imgUrl null gives
	 * 34*31 = 1054.
	 */
	public int hashCode() {
		int result = 31;
		result = result + this.id;
		int m = (this.imgUrl == null) ? 0 : this.imgUrl.hashCode();
		result = result * 31 + m;
		return result;
	}

	/**
	 * Prints only id and imgUrl, e.g. column{id:3 imgUrl:null}.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("column{").append("id:").append(this.id)
				.append(" imgUrl:").append(this.imgUrl).append("}");
		return builder.toString();
	}

	public void writeToParcel(Parcel parcel, int flags) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", this.id);
		bundle.putString("name", this.name);
		bundle.putString("imgUrl", this.imgUrl);
		bundle.putString("bigImgUrl", this.bigImgUrl);
		bundle.putString("intro", this.intro);
		bundle.putString("createtime", this.createTime);

		bundle.writeToParcel(parcel, flags);
	}

	public static final Creator CREATOR = new WeeklyNewspaperCreator();

}
