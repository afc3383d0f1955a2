package com.meldatia.sahara.model.trove;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model of Trove Image; the app reads none of its values, so the parcel carries nothing.
 */
public class TroveImage implements Parcelable, Serializable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Creator<TroveImage> CREATOR = new Creator<TroveImage>() {
		@Override
		public TroveImage createFromParcel(Parcel source) {
			return new TroveImage();
		}

		@Override
		public TroveImage[] newArray(int size) {
			return new TroveImage[size];
		}
	};
}
