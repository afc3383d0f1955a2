/*
 * Describes an image entry as an object type, a list of thumbnail images and one full image. It
 * can move through an Android Parcel, and it is also marked Serializable. The write and read paths
 * below must keep the same field order.
 */
package com.meldatia.sahara.model.trove;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Model of Trove MainImage
 */

public class TroveMainImage implements Parcelable, Serializable {
	private String objectType;
	private List<TroveImage> thumbnails;
	private TroveImage fullImage;

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public List<TroveImage> getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(List<TroveImage> thumbnails) {
		this.thumbnails = thumbnails;
	}

	public TroveImage getFullImage() {
		return fullImage;
	}

	public void setFullImage(TroveImage fullImage) {
		this.fullImage = fullImage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.objectType);
		// writeTypedList stores only the elements' own data, without class names. It pairs with
		// createTypedArrayList and TroveImage.CREATOR in the constructor.
		dest.writeTypedList(thumbnails);
		dest.writeParcelable(this.fullImage, flags);
	}

	public TroveMainImage() {
	}

	protected TroveMainImage(Parcel in) {
		this.objectType = in.readString();
		// This read must mirror writeTypedList above. A null thumbnail list written there is read
		// back as null here, whereas TroveItem's writeList lists come back empty.
		this.thumbnails = in.createTypedArrayList(TroveImage.CREATOR);
		this.fullImage = in.readParcelable(TroveImage.class.getClassLoader());
	}

	/**
	 * Android looks up this field by name to rebuild the image from a Parcel, and it also serves
	 * as the creator for typed lists of this class.
	 */
	public static final Creator<TroveMainImage> CREATOR = new Creator<TroveMainImage>() {
		@Override
		public TroveMainImage createFromParcel(Parcel source) {
			return new TroveMainImage(source);
		}

		@Override
		public TroveMainImage[] newArray(int size) {
			return new TroveMainImage[size];
		}
	};
}
