/*
 * Holds one tweet record as string fields plus a favourite flag, filled by Gson from the
 * @SerializedName keys and copied across Android Parcels. Each field has a getter and a setter.
 * TweetBoxDao_Impl rebuilds stored rows by calling the public no-arg constructor and then the
 * setters. writeToParcel and the protected Parcel constructor must handle the same values in the
 * same order, and CREATOR is the entry point Android uses to reach that constructor.
 */
package com.meldatia.sahara.model.twitter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldatia.sahara.model.BaseModel;

public class TweetBox implements BaseModel {

    /**
     * Mapped to the JSON key "tweetId". TweetBoxDao_Impl also binds this value in the WHERE clause
     * of its update, so it is what selects the stored row to change.
     */
    @Expose
    @SerializedName("tweetId")
    private String tweetId;

    @Expose
    @SerializedName("id_str")
    private String idStr;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("from_user")
    private String fromUser;

    @Expose
    @SerializedName("from_user_id")
    private String fromUserId;

    @Expose
    @SerializedName("from_user_id_str")
    private String fromUserIdStr;

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("from_screen_name")
    private String fromScreenName;

    @Expose
    @SerializedName("profile_image_url")
    private String profileImageUrl;

    /**
     * TweetBoxDao_Impl filters and deletes rows by this value with group_id=?. A null here puts
     * the row outside every group query or group delete.
     */
    @Expose
    @SerializedName("group_id")
    private String groupId;

    @Expose
    @SerializedName("tweet_image_url")
    private String tweetImageUrl;

    public String getTweetId() {
        return tweetId;
    }

    /**
     * Lists every field, isFavorited included, with string values in single quotes. A null string
     * prints as 'null', the same as the text null.
     */
    @Override
    public String toString() {
        return "TweetBox{" +
                "tweetId='" + tweetId + '\'' +
                ", idStr='" + idStr + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", fromUser='" + fromUser + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", fromUserIdStr='" + fromUserIdStr + '\'' +
                ", text='" + text + '\'' +
                ", fromScreenName='" + fromScreenName + '\'' +
                ", profileImageUrl='" + profileImageUrl + '\'' +
                ", groupId='" + groupId + '\'' +
                ", tweetImageUrl='" + tweetImageUrl + '\'' +
                ", isFavorited=" + isFavorited +
                '}';
    }

    public void setTweetId(String tweetId) {
        this.tweetId = tweetId;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserIdStr() {
        return fromUserIdStr;
    }

    public void setFromUserIdStr(String fromUserIdStr) {
        this.fromUserIdStr = fromUserIdStr;
    }

    public String getText() {
        return text;
    }

    private boolean isFavorited;

    public boolean isFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(boolean isFavorited) {
        this.isFavorited = isFavorited;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFromScreenName() {
        return fromScreenName;
    }

    public void setFromScreenName(String fromScreenName) {
        this.fromScreenName = fromScreenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTweetImageUrl() {
        return tweetImageUrl;
    }

    public void setTweetImageUrl(String tweetImageUrl) {
        this.tweetImageUrl = tweetImageUrl;
    }

    /**
     * Leaves every string null and isFavorited false. TweetBoxDao_Impl fills the fields afterwards
     * through the setters.
     */
    public TweetBox() {

    }

    /**
     * Returns 0 because no field holds a file descriptor that would need special Parcel handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tweetId);
        dest.writeString(this.idStr);
        dest.writeString(this.createdAt);
        dest.writeString(this.fromUser);
        dest.writeString(this.fromUserId);
        dest.writeString(this.fromUserIdStr);
        dest.writeString(this.text);
        dest.writeString(this.fromScreenName);
        dest.writeString(this.profileImageUrl);
        dest.writeString(this.tweetImageUrl);
        dest.writeString(this.groupId);
        // Writes true as 1 and false as 0. The reader treats any non-zero byte as true.
        dest.writeByte(this.isFavorited ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads values back in the order writeToParcel wrote them. A string written as null comes back
     * as null.
     */
    protected TweetBox(Parcel in) {
        this.tweetId = in.readString();
        this.idStr = in.readString();
        this.createdAt = in.readString();
        this.fromUser = in.readString();
        this.fromUserId = in.readString();
        this.fromUserIdStr = in.readString();
        this.text = in.readString();
        this.fromScreenName = in.readString();
        this.profileImageUrl = in.readString();
        this.tweetImageUrl = in.readString();
        this.groupId = in.readString();
        this.isFavorited = in.readByte() != 0;

    }

    /**
     * Android finds this static field by name to rebuild a TweetBox from a Parcel. newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<TweetBox> CREATOR = new Parcelable.Creator<TweetBox>() {
        @Override
        public TweetBox createFromParcel(Parcel source) {
            return new TweetBox(source);
        }

        @Override
        public TweetBox[] newArray(int size) {
            return new TweetBox[size];
        }
    };
}
