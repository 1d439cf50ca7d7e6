/*
 * Channel with an integer id and a display name. It is parcelled by writing id and name into a
 * Bundle that is itself written to the Parcel; programs is not parcelled.
 */
package cn.net.braleno.itv.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Channel implements Parcelable {
	public int id;
	public String name;
	public List programs;

	public Channel() {
	}

	public Channel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public Channel(Parcel parcel) {
		// Reads the Bundle written by writeToParcel, so the keys must stay in step with it;
		// programs comes back null.
		Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
		this.id = bundle.getInt("id");
		this.name = bundle.getString("name");
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Only id decides equality, so channels with the same id and different names are equal;
	 * hashCode uses id alone to match.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Channel other = (Channel) obj;
		if (this.id != other.id) {
			return false;
		} else {
			return true;
		}
	}

	public int hashCode() {
		return 31 + this.id;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("id:").append(this.id).append(" name:").append(this.name)
				.append(" programs:").append(this.programs);
		return builder.toString();
	}

	public void writeToParcel(Parcel parcel, int flags) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", this.id);
		bundle.putString("name", this.name);
		bundle.writeToParcel(parcel, flags);
	}

	public static final Creator CREATOR = new ChannelCreator();

}
