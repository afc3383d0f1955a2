/*
 * Holds one Trove item's fields and moves them through an Android Parcel. writeToParcel writes
 * each field in a fixed sequence, and the Parcel constructor reads them back in that same
 * sequence, so the two methods together define the wire layout. Nested objects (image, source,
 * stream context) are written as parcelables. The three lists are written with writeList. CREATOR
 * is the entry point that rebuilds an item from a Parcel by calling the protected constructor.
 */
package com.meldatia.sahara.model.trove;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldatia.sahara.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 *  Model of Trove Item
 */
public class TroveItem implements BaseModel {
	private String updated;
	private String usageRights;
	private String displayName;
	private String socialReaderUrl;
	private String troveUrl;
	private TroveMainImage image;
	private String published;
	private List<TroveRelatedStreams> relatedStreams;
	private String summary;
	private TroveSource source;
	private String url;
	private List<TroveAuthors> authors;
	private TroveStreamContext streamContext;
	private String id;
	private List<TroveRelatedChannels> relatedChannels;
	private String objectType;

	public String getUpdated() {
		return this.updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getUsageRights() {
		return this.usageRights;
	}

	public void setUsageRights(String usageRights) {
		this.usageRights = usageRights;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSocialReaderUrl() {
		return this.socialReaderUrl;
	}

	public void setSocialReaderUrl(String socialReaderUrl) {
		this.socialReaderUrl = socialReaderUrl;
	}

	public String getTroveUrl() {
		return this.troveUrl;
	}

	public void setTroveUrl(String troveUrl) {
		this.troveUrl = troveUrl;
	}

	public TroveMainImage getTroveMainImage() {
		return this.image;
	}

	public void setTroveMainImage(TroveMainImage image) {
		this.image = image;
	}

	public String getPublished() {
		return this.published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public List<TroveRelatedStreams> getRelatedStreams() {
		return this.relatedStreams;
	}

	public void setRelatedStreams(List<TroveRelatedStreams> relatedStreams) {
		this.relatedStreams = relatedStreams;
	}

	public String getSummary() {
		return this.summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public TroveSource getSource() {
		return this.source;
	}

	public void setSource(TroveSource source) {
		this.source = source;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<TroveAuthors> getAuthors() {
		return this.authors;
	}

	public void setAuthors(List<TroveAuthors> authors) {
		this.authors = authors;
	}

	public TroveStreamContext getStreamContext() {
		return this.streamContext;
	}

	public void setStreamContext(TroveStreamContext streamContext) {
		this.streamContext = streamContext;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<TroveRelatedChannels> getRelatedChannels() {
		return this.relatedChannels;
	}

	public void setRelatedChannels(List<TroveRelatedChannels> relatedChannels) {
		this.relatedChannels = relatedChannels;
	}

	public String getObjectType() {
		return this.objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	/**
	 * Returning 0 declares that no file descriptors are carried in this object's parcel contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the format itself. The constructor below reads the same
		// fields in the same order, so adding, removing or moving a field in only one of the two
		// shifts every later read onto the wrong value.
		dest.writeString(this.updated);
		dest.writeString(this.usageRights);
		dest.writeString(this.displayName);
		dest.writeString(this.socialReaderUrl);
		dest.writeString(this.troveUrl);
		// Nested objects are written through writeParcelable together with their class name, and
		// the incoming flags are passed on so they see the same write context. A null field is
		// written as null and read back as null.
		dest.writeParcelable(this.image, flags);
		dest.writeString(this.published);
		// writeList writes the element count and then each element with a type tag, so each
		// element must be a type that Parcel knows how to write.
		dest.writeList(this.relatedStreams);
		dest.writeString(this.summary);
		dest.writeParcelable(this.source, flags);
		dest.writeString(this.url);
		dest.writeList(this.authors);
		dest.writeParcelable(this.streamContext, flags);
		dest.writeString(this.id);
		dest.writeList(this.relatedChannels);
		dest.writeString(this.objectType);
	}

	/**
	 * Rebuilds an item by reading fields in exactly the order writeToParcel wrote them. It is the
	 * only constructor shown, and CREATOR reaches it through createFromParcel.
	 */
	protected TroveItem(Parcel in) {
		this.updated = in.readString();
		this.usageRights = in.readString();
		this.displayName = in.readString();
		this.socialReaderUrl = in.readString();
		this.troveUrl = in.readString();
		// The class loader of the expected type is needed to resolve the class name stored by
		// writeParcelable when the nested object is recreated.
		this.image = in.readParcelable(TroveMainImage
				.class.getClassLoader());

		this.published = in.readString();
		// Each list is created before readList because readList only appends into an existing
		// list. If a null list was written, nothing is appended, so the field comes back as an
		// empty list rather than null.
		this.relatedStreams = new ArrayList<>();
		in.readList(this.relatedStreams, TroveRelatedStreams
				.class.getClassLoader());
		this.summary = in.readString();
		this.source = in.readParcelable(TroveSource
				.class.getClassLoader());

		this.url = in.readString();
		this.authors = new ArrayList<>();
		in.readList(this.authors, TroveAuthors.class
				.getClassLoader());
		this.streamContext = in.readParcelable(TroveStreamContext
				.class.getClassLoader());

		this.id = in.readString();
		this.relatedChannels = new ArrayList<>();
		in.readList(this.relatedChannels, TroveRelatedChannels
				.class.getClassLoader());
		this.objectType = in.readString();
	}

	/**
	 * Android finds this static field by name to recreate items from a Parcel. createFromParcel
	 * delegates to the Parcel constructor, and newArray only allocates an array of null slots.
	 */
	public static final Parcelable.Creator<TroveItem> CREATOR = new Parcelable.Creator<TroveItem>() {
		@Override
		public TroveItem createFromParcel(Parcel source) {
			return new TroveItem(source);
		}

		@Override
		public TroveItem[] newArray(int size) {
			return new TroveItem[size];
		}
	};
}
