/*
 * Describes an owner by display name, two image objects, an id and an object type. It can travel
 * through an Android Parcel and is also marked Serializable. TroveStream embeds it as a nested
 * parcelable. writeToParcel and the Parcel constructor share one fixed field order, which forms
 * the parcel layout.
 */
package com.meldatia.sahara.model.trove;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model of Trove Owner
 */

public class TroveOwner implements Parcelable, Serializable {
	private String displayName;
	private TroveImage fullImage;
	private TroveImage image;
	private String id;
	private String objectType;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public TroveImage getFullImage() {
		return fullImage;
	}

	public void setFullImage(TroveImage fullImage) {
		this.fullImage = fullImage;
	}

	public TroveImage getImage() {
		return image;
	}

	public void setImage(TroveImage image) {
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence here is string, image, image, string, string. The constructor must read in
		// this same sequence, or the two images or the strings land in the wrong fields.
		dest.writeString(this.displayName);
		// Each image is written with its class name, so a null image is written as null and read
		// back as null.
		dest.writeParcelable(this.fullImage, flags);
		dest.writeParcelable(this.image, flags);
		dest.writeString(this.id);
		dest.writeString(this.objectType);
	}

	public TroveOwner() {
	}

	/**
	 * Reads the fields back in the order writeToParcel wrote them, resolving each nested image
	 * through TroveImage's class loader.
	 */
	protected TroveOwner(Parcel in) {
		this.displayName = in.readString();
		this.fullImage = in.readParcelable(TroveImage.class.getClassLoader());
		this.image = in.readParcelable(TroveImage.class.getClassLoader());
		this.id = in.readString();
		this.objectType = in.readString();
	}

	/**
	 * Android looks up this field by name to recreate owners, and createFromParcel delegates to
	 * the Parcel constructor.
	 */
	public static final Creator<TroveOwner> CREATOR = new Creator<TroveOwner>() {
		@Override
		public TroveOwner createFromParcel(Parcel source) {
			return new TroveOwner(source);
		}

		@Override
		public TroveOwner[] newArray(int size) {
			return new TroveOwner[size];
		}
	};
}
