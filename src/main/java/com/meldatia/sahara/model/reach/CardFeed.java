/*
 * Models one feed card as a set of string fields plus a list of gallery image URLs. Instances are
 * filled in three ways: by Gson from the JSON keys named in the annotations, by the fluent
 * Builder, or from a Parcel through CREATOR. writeToParcel and the Parcel constructor form a pair
 * that must write and read the same ten values in the same order. The storage class in this
 * package fills instances through the no-arg constructor and the setters, so the getters and
 * setters also serve as its column mapping.
 */
package com.meldatia.sahara.model.reach;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldatia.sahara.model.BaseModel;

import java.util.ArrayList;

public class CardFeed implements BaseModel {
	/**
	 * Gson reads each field from the JSON key given in its SerializedName. Expose matters only
	 * when the Gson instance is set to skip fields that lack it.
	 */
	@Expose
	@SerializedName("date")
	private String date;

	@Expose
	@SerializedName("sourceName")
	private String sourceName;

	@Expose
	@SerializedName("headerText")
	private String headerText;

	@Expose
	@SerializedName("imageURL")
	private String imageURL;

	@Expose
	@SerializedName("descriptionText")
	private String descriptionText;

	@Expose
	@SerializedName("webLink")
	private String webLink;

	@Expose
	@SerializedName("articleId")
	private String articleId;

	@Expose
	@SerializedName("type")
	private String type;

	@Expose
	@SerializedName("kalturaId")
	private String kalturaId;

	/**
	 * Read from the JSON key "images", not "galleryImageUrls"; every other field uses a key equal
	 * to its own name.
	 */
	@Expose
	@SerializedName("images")
	private ArrayList<String> galleryImageUrls;

	/**
	 * Leaves every field null, including the image list. The DAO uses this constructor before
	 * calling the setters.
	 */
	public CardFeed() {
	}

	/**
	 * Copies the builder's references. The list object is shared with the builder and with any
	 * other CardFeed built from the same builder.
	 */
	private CardFeed(Builder builder) {
		this.date = builder.date;
		this.sourceName = builder.sourceName;
		this.headerText = builder.headerText;
		this.imageURL = builder.imageURL;
		this.descriptionText = builder.descriptionText;
		this.webLink = builder.webLink;
		this.articleId = builder.articleId;
		this.type = builder.type;
		this.kalturaId = builder.kalturaId;
		this.galleryImageUrls = builder.galleryImageUrls;
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. Because nine of them are
	 * strings, swapping two lines would silently move values between fields.
	 */
	protected CardFeed(Parcel in) {
		this.date = in.readString();
		this.sourceName = in.readString();
		this.headerText = in.readString();
		this.imageURL = in.readString();
		this.descriptionText = in.readString();
		this.webLink = in.readString();
		this.articleId = in.readString();
		this.type = in.readString();
		this.kalturaId = in.readString();
		// Yields null when a null list was written, so a card that goes through a parcel keeps a
		// missing list missing.
		this.galleryImageUrls = in.createStringArrayList();
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return "CardFeed{" +
				"date='" + date + '\'' +
				", sourceName='" + sourceName + '\'' +
				", headerText='" + headerText + '\'' +
				", imageURL='" + imageURL + '\'' +
				", descriptionText='" + descriptionText + '\'' +
				", webLink='" + webLink + '\'' +
				", articleId='" + articleId + '\'' +
				", type='" + type + '\'' +
				", kalturaId='" + kalturaId + '\'' +
				'}';
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getDescriptionText() {
		return descriptionText;
	}

	public void setDescriptionText(String descriptionText) {
		this.descriptionText = descriptionText;
	}

	public String getWebLink() {
		return webLink;
	}

	public void setWebLink(String webLink) {
		this.webLink = webLink;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKalturaId() {
		return kalturaId;
	}

	public void setKalturaId(String kalturaId) {
		this.kalturaId = kalturaId;
	}

	public ArrayList<String> getGalleryImageUrls() {
		return galleryImageUrls;
	}

	public void setGalleryImageUrls(ArrayList<String> galleryImageUrls) {
		this.galleryImageUrls = galleryImageUrls;
	}

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here defines the parcel layout that the Parcel constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.date);
		dest.writeString(this.sourceName);
		dest.writeString(this.headerText);
		dest.writeString(this.imageURL);
		dest.writeString(this.descriptionText);
		dest.writeString(this.webLink);
		dest.writeString(this.articleId);
		dest.writeString(this.type);
		dest.writeString(this.kalturaId);
		dest.writeStringList(this.galleryImageUrls);
	}

	/**
	 * Collects values through chained setters. build may be called repeatedly, and each call
	 * produces a new CardFeed from the current values.
	 */
	public static final class Builder {
		private String date;
		private String sourceName;
		private String headerText;
		private String imageURL;
		private String descriptionText;
		private String webLink;
		private String articleId;
		private String type;
		private String kalturaId;
		/**
		 * Starts as an empty list, so a built card has a non-null image list unless null is passed
		 * to galleryImageUrls.
		 */
		private ArrayList<String> galleryImageUrls = new ArrayList<>();

		private Builder() {
		}

		public Builder date(String date) {
			this.date = date;
			return this;
		}

		public Builder sourceName(String sourceName) {
			this.sourceName = sourceName;
			return this;
		}

		public Builder headerText(String headerText) {
			this.headerText = headerText;
			return this;
		}

		public Builder imageURL(String imageURL) {
			this.imageURL = imageURL;
			return this;
		}

		public Builder descriptionText(String descriptionText) {
			this.descriptionText = descriptionText;
			return this;
		}

		public Builder webLink(String webLink) {
			this.webLink = webLink;
			return this;
		}

		public Builder articleId(String articleId) {
			this.articleId = articleId;
			return this;
		}

		public Builder type(String type) {
			this.type = type;
			return this;
		}

		public Builder kalturaId(String kalturaId) {
			this.kalturaId = kalturaId;
			return this;
		}

		public Builder galleryImageUrls(ArrayList<String> galleryImageUrls) {
			this.galleryImageUrls = galleryImageUrls;
			return this;
		}

		public CardFeed build() {
			return new CardFeed(this);
		}
	}

	/**
	 * Required by Android's Parcelable contract. createFromParcel delegates to the protected
	 * Parcel constructor, and newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<CardFeed> CREATOR = new Parcelable.Creator<CardFeed>() {
		@Override
		public CardFeed createFromParcel(Parcel source) {
			return new CardFeed(source);
		}

		@Override
		public CardFeed[] newArray(int size) {
			return new CardFeed[size];
		}
	};
}
