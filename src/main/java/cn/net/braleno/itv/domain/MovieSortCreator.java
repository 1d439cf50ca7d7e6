/*
 * Rebuilds MovieSort objects from Parcels through MovieSort's Parcel constructor and makes typed
 * MovieSort arrays for the framework.
 */
package cn.net.braleno.itv.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class MovieSortCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new MovieSort(parcel);

	}

	public final Object[] newArray(int size) {
		return new MovieSort[size];
	}
}
