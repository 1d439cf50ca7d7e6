/*
 * App version data: a version code, a force value defaulting to 0 and a description, all three
 * parcelled through a Bundle.
 */
package cn.net.braleno.itv.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Version implements Parcelable {
	public int versionCode;
	public int force = 0;
	public String desc;

	public Version() {
	}

	public Version(Parcel parcel) {
		Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
		this.versionCode = bundle.getInt("versionCode");
		this.force = bundle.getInt("force");
		this.desc = bundle.getString("desc");
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Only versionCode decides equality; force and desc are ignored, and a null or non-Version
	 * argument gives false.
	 */
	public boolean equals(Object o) {
		boolean ret = false;
		if (o != null && o instanceof Version) {
			Version version = (Version) o;
			if (this.versionCode == version.versionCode) {
				ret = true;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		Bundle bundle = new Bundle();
		bundle.putInt("versionCode", this.versionCode);
		bundle.putInt("force", this.force);
		bundle.putString("desc", this.desc);
		bundle.writeToParcel(parcel, flags);
	}

	public static final Creator CREATOR = new VersionCreator();

}
