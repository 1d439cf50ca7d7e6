/*
 * News item data parcelled by writing its fields into a Bundle that goes into the Parcel and
 * reading them back by the same keys.
 */
package cn.net.braleno.itv.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ItvDynamic implements Parcelable {
	public String content;
	public long createTime;
	public int id;
	public String imgUrl;
	public String title;
	public String type;
	public String startTime;
	public String stopTime;

	public ItvDynamic() {
	}

	/**
	 * id stays 0 when built this way.
	 */
	public ItvDynamic(String title, String imgUrl, String content,
			long createTime, String startTime, String stopTime, String type) {
		super();
		this.title = title;
		this.imgUrl = imgUrl;
		this.content = content;
		this.createTime = createTime;
		this.startTime = startTime;
		this.stopTime = stopTime;
		this.type = type;
	}

	/**
	 * Reads back id, title, imgUrl, content, createTime and type by the keys writeToParcel uses.
	 */
	public ItvDynamic(Parcel parcel) {
		Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
		this.id = bundle.getInt("id");
		this.title = bundle.getString("title");
		this.imgUrl = bundle.getString("imgUrl");
		this.content = bundle.getString("content");
		this.createTime = bundle.getLong("createtime");
		this.type = bundle.getString("type");
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {

		Bundle bundle = new Bundle();
		bundle.putInt("id", this.id);
		bundle.putString("title", this.title);
		bundle.putString("imgUrl", this.imgUrl);
		bundle.putString("content", this.content);
		// Keys here are lowercase (createtime, starttime, stoptime), unlike the field names, so
		// any reader must use these exact spellings.
		bundle.putLong("createtime", this.createTime);
		bundle.putString("starttime", this.startTime);
		bundle.putString("stoptime", this.stopTime);
		bundle.putString("type", this.type);
		bundle.writeToParcel(parcel, flags);

	}

	public static final Creator CREATOR = new ItvDynamicCreator();

	

}
