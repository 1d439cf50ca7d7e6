/*
 * Rebuilds WeeklyNewspaper objects through their Parcel constructor and makes typed
 * WeeklyNewspaper arrays for the framework.
 */
package cn.net.braleno.itv.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class WeeklyNewspaperCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new WeeklyNewspaper(parcel);

	}

	public final Object[] newArray(int size) {
		return new WeeklyNewspaper[size];

	}
}
