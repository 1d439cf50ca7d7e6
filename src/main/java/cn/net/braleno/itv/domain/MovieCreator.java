/*
 * Rebuilds Movie objects from Parcels through Movie's Parcel constructor and makes typed Movie
 * arrays for the framework.
 */
package cn.net.braleno.itv.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class MovieCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new Movie(parcel);

	}

	public final Object[] newArray(int size) {
		return new Movie[size];
	}
}
