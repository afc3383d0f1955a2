package com.meldatia.sahara.model.trove;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model of Trove Section; the app reads none of its values, so the parcel carries nothing.
 */
public class TroveSection implements Parcelable, Serializable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Creator<TroveSection> CREATOR = new Creator<TroveSection>() {
		@Override
		public TroveSection createFromParcel(Parcel source) {
			return new TroveSection();
		}

		@Override
		public TroveSection[] newArray(int size) {
			return new TroveSection[size];
		}
	};
}
