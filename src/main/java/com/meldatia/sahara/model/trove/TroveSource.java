package com.meldatia.sahara.model.trove;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model of Trove Source; the app reads none of its values, so the parcel carries nothing.
 */
public class TroveSource implements Parcelable, Serializable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Creator<TroveSource> CREATOR = new Creator<TroveSource>() {
		@Override
		public TroveSource createFromParcel(Parcel source) {
			return new TroveSource();
		}

		@Override
		public TroveSource[] newArray(int size) {
			return new TroveSource[size];
		}
	};
}
