/*
 * Pairs a star count with one nested stream and carries both through an Android Parcel, and it is
 * also marked Serializable. TroveItem holds one of these, so writing an item also writes this
 * object and its stream.
 */
package com.meldatia.sahara.model.trove;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model of Trove StreamContext
 */

public class TroveStreamContext implements Parcelable, Serializable {
	private long starCount;
	private TroveStream stream;

	public long getStarCount() {
		return starCount;
	}

	public void setStarCount(long starCount) {
		this.starCount = starCount;
	}

	public TroveStream getStream() {
		return stream;
	}

	public void setStream(TroveStream stream) {
		this.stream = stream;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.starCount);
		// The star count goes first and the stream second. The constructor reads them in that
		// order, and a null stream is read back as null.
		dest.writeParcelable(this.stream, flags);
	}

	public TroveStreamContext() {
	}

	protected TroveStreamContext(Parcel in) {
		this.starCount = in.readLong();
		// TroveStream's class loader resolves the class name stored by writeParcelable.
		this.stream = in.readParcelable(TroveStream.class.getClassLoader());
	}

	/**
	 * Android finds this static field by name to recreate stream contexts from a Parcel.
	 */
	public static final Creator<TroveStreamContext> CREATOR = new Creator<TroveStreamContext>() {
		@Override
		public TroveStreamContext createFromParcel(Parcel source) {
			return new TroveStreamContext(source);
		}

		@Override
		public TroveStreamContext[] newArray(int size) {
			return new TroveStreamContext[size];
		}
	};
}
