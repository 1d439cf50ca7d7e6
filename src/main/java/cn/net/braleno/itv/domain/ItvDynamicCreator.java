/*
 * Rebuilds ItvDynamic objects from Parcels through its Parcel constructor and makes typed
 * ItvDynamic arrays for the framework.
 */
package cn.net.braleno.itv.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class ItvDynamicCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new ItvDynamic(parcel);
	}

	public final Object[] newArray(int size) {
		return new ItvDynamic[size];
	}
}
