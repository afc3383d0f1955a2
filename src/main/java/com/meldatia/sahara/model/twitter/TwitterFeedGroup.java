/*
 * Holds one group of feed content with its length, extra text, title, type and auto-advance flag,
 * mapped from JSON keys by Gson annotations, plus a list of TweetBox objects that carries no JSON
 * annotation and is filled only through its setter. The class is Parcelable and Serializable so a
 * group can be passed between Android components. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. The plain setters and the fluent with-methods
 * change the same instance.
 */
package com.meldatia.sahara.model.twitter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldatia.sahara.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TwitterFeedGroup implements BaseModel,Parcelable,Serializable {

    @SerializedName("content")
    @Expose
    private List<Content> content = new ArrayList<Content>();
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("extra")
    @Expose
    private String extra;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("AUTO_ADVANCE")
    @Expose
    private String AUTO_ADVANCE = "false";

    private List<TweetBox> tweetBoxes;

    /**
     * Field reads must stay in the same order and use the same methods as writeToParcel;
     * reordering either side shifts every later field onto the wrong data.
     */
    protected TwitterFeedGroup(Parcel in) {
        in.readList(content, TwitterFeedGroup.class.getClassLoader());
        // readValue pairs with writeValue, so a null length survives the round trip instead of
        // becoming 0.
        length = (Integer) in.readValue(Integer.class.getClassLoader());
        extra = in.readString();
        title = in.readString();
        type = in.readString();
        AUTO_ADVANCE = in.readString();
        // createTypedArrayList pairs with writeTypedList, and a null tweetBoxes list is written as
        // a marker that reads back as null.
        tweetBoxes = in.createTypedArrayList(TweetBox.CREATOR);
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field, which delegates
     * to the protected constructor.
     */
    public static final Creator<TwitterFeedGroup> CREATOR = new Creator<TwitterFeedGroup>() {
        @Override
        public TwitterFeedGroup createFromParcel(Parcel in) {
            return new TwitterFeedGroup(in);
        }

        @Override
        public TwitterFeedGroup[] newArray(int size) {
            return new TwitterFeedGroup[size];
        }
    };

    public String getAutoAdvance() {
        return AUTO_ADVANCE;
    }

    public void setAutoAdvance(String AUTO_ADVANCE) {
        this.AUTO_ADVANCE = AUTO_ADVANCE;
    }

    public List<TweetBox> getTweetBoxes() {
        return tweetBoxes;
    }

    public void setTweetBoxes(List<TweetBox> tweetBoxes) {
        this.tweetBoxes = tweetBoxes;
    }

    @Override
    public String toString() {
        return "TwitterFeedGroup{" +
                "content=" + content +
                ", length=" + length +
                ", extra='" + extra + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", autoAdvance='" + AUTO_ADVANCE + '\'' +
                ", tweetBoxes=" + tweetBoxes +
                '}';
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    /**
     * Each with-method assigns the field and returns this, so calls can be chained on one
     * instance.
     */
    public TwitterFeedGroup withContent(List<Content> content) {
        this.content = content;
        return this;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public TwitterFeedGroup withLength(Integer length) {
        this.length = length;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public TwitterFeedGroup withExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TwitterFeedGroup withTitle(String title) {
        this.title = title;
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {

        // Write order here must mirror the read order in the Parcel constructor.
        dest.writeList(content);
        dest.writeValue(length);
        dest.writeString(extra);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(AUTO_ADVANCE);
        dest.writeTypedList(tweetBoxes);
    }
}
