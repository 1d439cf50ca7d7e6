/*
 * TV program at a play time on a channel, the type AppointmentDao stores and schedules. It parcels
 * name, play time and the channel's id and name through a Bundle.
 */
package cn.net.braleno.itv.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TvProgram implements Parcelable {
	/**
	 * status defaults to 0 and is never compared, hashed or parcelled.
	 */
	public int status = 0;
	public String name;
	public String playTime;
	public Channel channel;

	public TvProgram() {
	}

	public TvProgram(Channel channel, String name, String playTime) {
		super();
		this.channel = channel;
		this.name = name;
		this.playTime = playTime;
	}

	/**
	 * Always builds a fresh Channel from the channel_id and channel_name keys, so that channel's
	 * programs list is null.
	 */
	public TvProgram(Parcel parcel) {
		Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
		this.name = bundle.getString("name");
		this.playTime = bundle.getString("playTime");
		this.channel = new Channel();
		this.channel.id = bundle.getInt("channel_id");
		this.channel.name = bundle.getString("channel_name");
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Equal when channel, name and playTime all match; channels go through Channel.equals, which
	 * looks only at id, so a differing channel name doesn't matter.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TvProgram other = (TvProgram) obj;
		if (this.channel == null) {
			if (other.channel != null)
				return false;
		} else if (!this.channel.equals(other.channel))
			return false;
		if (this.name == null) {
			if (other.name != null)
				return false;
		} else if (!this.name.equals(other.name))
			return false;
		if (this.playTime == null) {
			if (other.playTime != null)
				return false;
		} else if (!this.playTime.equals(other.playTime))
			return false;
		return true;
	}

	/**
	 * Stays consistent with equals because Channel.hashCode also depends only on id.
	 */
	public int hashCode() {
		int n = 31;
		int m = n + ((this.channel == null) ? 0 : this.channel.hashCode());
		m = m * 31 + ((this.name == null) ? 0 : this.name.hashCode());
		m = m * 31 + ((this.playTime == null) ? 0 : this.playTime.hashCode());
		return m;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		// No separator comes before playTime:, e.g. name News at 20:00 prints
		// name:NewsplayTime:20:00.
		builder.append("name:").append(this.name).append("playTime:")
				.append(this.playTime);
		return builder.toString();
	}

	public void writeToParcel(Parcel parcel, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("name", this.name);
		bundle.putString("playTime", this.playTime);
		// channel must be non-null here, since its id and name are read.
		bundle.putInt("channel_id", this.channel.id);
		bundle.putString("channel_name", this.channel.name);
		bundle.writeToParcel(parcel, flags);
	}

	public static final Creator CREATOR = new TvProgramCreator();
}
