/*
 * Describes a stream: several long counters, string fields, an id stored as a long, and nested
 * image, section and owner objects. It is carried through an Android Parcel and is also marked
 * Serializable. TroveStreamContext embeds it, so an item, its stream context, this stream and its
 * owner are written recursively into one Parcel. writeToParcel and the Parcel constructor must
 * stay in the same order.
 */
package com.meldatia.sahara.model.trove;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model of Trove Stream
 */
public class TroveStream implements Parcelable, Serializable {
	/**
	 * The counters are primitive longs, so a stream that never had them set parcels and reads back
	 * as 0 rather than as an absent value.
	 */
	private long subscriptionCount;
	private long anonymousSubscriptionCount;
	private String displayName;
	private String created;
	private String url;
	private TroveImage image;
	private long starCount;
	private long totalReadCount;
	private long postCount;
	private String lastPost;
	private TroveSection section;
	private TroveOwner owner;
	private long pickCount;
	private String lastPick;
	/**
	 * Here the id is a long, whereas TroveItem and TroveOwner keep their ids as strings.
	 */
	private long id;
	private String objectType;

	public long getSubscriptionCount() {
		return subscriptionCount;
	}

	public void setSubscriptionCount(long subscriptionCount) {
		this.subscriptionCount = subscriptionCount;
	}

	public long getAnonymousSubscriptionCount() {
		return anonymousSubscriptionCount;
	}

	public void setAnonymousSubscriptionCount(long anonymousSubscriptionCount) {
		this.anonymousSubscriptionCount = anonymousSubscriptionCount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public TroveImage getImage() {
		return image;
	}

	public void setImage(TroveImage image) {
		this.image = image;
	}

	public long getStarCount() {
		return starCount;
	}

	public void setStarCount(long starCount) {
		this.starCount = starCount;
	}

	public long getTotalReadCount() {
		return totalReadCount;
	}

	public void setTotalReadCount(long totalReadCount) {
		this.totalReadCount = totalReadCount;
	}

	public long getPostCount() {
		return postCount;
	}

	public void setPostCount(long postCount) {
		this.postCount = postCount;
	}

	public String getLastPost() {
		return lastPost;
	}

	public void setLastPost(String lastPost) {
		this.lastPost = lastPost;
	}

	public TroveSection getSection() {
		return section;
	}

	public void setSection(TroveSection section) {
		this.section = section;
	}

	public TroveOwner getOwner() {
		return owner;
	}

	public void setOwner(TroveOwner owner) {
		this.owner = owner;
	}

	public long getPickCount() {
		return pickCount;
	}

	public void setPickCount(long pickCount) {
		this.pickCount = pickCount;
	}

	public String getLastPick() {
		return lastPick;
	}

	public void setLastPick(String lastPick) {
		this.lastPick = lastPick;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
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
		// The order here is the wire format: longs, strings and parcelables interleave. readLong
		// and readString cannot detect a type mismatch, so a reordering on one side silently
		// assigns bytes to the wrong fields instead of failing.
		dest.writeLong(this.subscriptionCount);
		dest.writeLong(this.anonymousSubscriptionCount);
		dest.writeString(this.displayName);
		dest.writeString(this.created);
		dest.writeString(this.url);
		// Image, section and owner are written with their class names and the same flags. Each may
		// be null, and a null comes back as null.
		dest.writeParcelable(this.image, flags);
		dest.writeLong(this.starCount);
		dest.writeLong(this.totalReadCount);
		dest.writeLong(this.postCount);
		dest.writeString(this.lastPost);
		dest.writeParcelable(this.section, flags);
		dest.writeParcelable(this.owner, flags);
		dest.writeLong(this.pickCount);
		dest.writeString(this.lastPick);
		dest.writeLong(this.id);
		dest.writeString(this.objectType);
	}

	public TroveStream() {
	}

	/**
	 * Mirrors writeToParcel field for field. Each nested read passes the class loader of the
	 * expected type so the stored class name can be resolved.
	 */
	protected TroveStream(Parcel in) {
		this.subscriptionCount = in.readLong();
		this.anonymousSubscriptionCount = in.readLong();
		this.displayName = in.readString();
		this.created = in.readString();
		this.url = in.readString();
		this.image = in.readParcelable(TroveImage.class
				.getClassLoader());

		this.starCount = in.readLong();
		this.totalReadCount = in.readLong();
		this.postCount = in.readLong();
		this.lastPost = in.readString();
		this.section = in.readParcelable(TroveSection
				.class.getClassLoader());

		// The owner is read between section and pickCount, matching its position in writeToParcel.
		this.owner = in.readParcelable(TroveOwner
				.class.getClassLoader());

		this.pickCount = in.readLong();
		this.lastPick = in.readString();
		this.id = in.readLong();
		this.objectType = in.readString();
	}

	/**
	 * Android finds this static field by name to rebuild streams. TroveStreamContext reaches it
	 * indirectly when it reads its nested stream with readParcelable.
	 */
	public static final Creator<TroveStream> CREATOR = new Creator<TroveStream>() {
		@Override
		public TroveStream createFromParcel(Parcel source) {
			return new TroveStream(source);
		}

		@Override
		public TroveStream[] newArray(int size) {
			return new TroveStream[size];
		}
	};
}
