/*
 * Rebuilds Version objects from Parcels through Version's Parcel constructor and makes typed
 * Version arrays for the framework.
 */
package cn.net.braleno.itv.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new Version(parcel);
	}

	public final Object[] newArray(int size) {
		return new Version[size];
	}
}
