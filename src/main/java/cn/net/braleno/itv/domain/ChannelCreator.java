/*
 * Rebuilds Channel objects through Channel's Parcel constructor and makes typed Channel arrays for
 * the Parcelable framework.
 */
package cn.net.braleno.itv.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new Channel(parcel);
	}

	public final Object[] newArray(int size) {
		return new Channel[size];
	}
}
