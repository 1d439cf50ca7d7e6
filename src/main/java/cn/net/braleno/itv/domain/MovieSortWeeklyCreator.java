/*
 * Rebuilds MovieSortWeekly objects through their Parcel constructor and makes typed
 * MovieSortWeekly arrays for the framework.
 */
package cn.net.braleno.itv.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class MovieSortWeeklyCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		

		return new MovieSortWeekly(parcel);

	}

	public final Object[] newArray(int size) {

		return new MovieSortWeekly[size];
	}
}
