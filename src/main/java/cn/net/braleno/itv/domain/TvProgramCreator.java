/*
 * Rebuilds TvProgram objects through TvProgram's Parcel constructor and makes typed TvProgram
 * arrays for the framework.
 */
package cn.net.braleno.itv.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class TvProgramCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {

		return new TvProgram(parcel);

	}

	public final Object[] newArray(int size) {

		return new TvProgram[size];
	}
}
