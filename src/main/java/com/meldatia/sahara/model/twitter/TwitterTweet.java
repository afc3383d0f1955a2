/*
 * Plain holder for one tweet, with Gson names that map the created_at, id, text, name and
 * profile_image_url keys onto m-prefixed fields, plus an extra posted-image field. The accessors
 * keep the field names, giving getmText, setmName and the like.
 */
package com.meldatia.sahara.model.twitter;

import com.google.gson.annotations.SerializedName;

public class TwitterTweet {
    @SerializedName("created_at")
    private String mCreatedAt;
    @SerializedName("id")
    private String id;
    @SerializedName("text")
    private String mText;
    @SerializedName("name")
    private String mName;
    @SerializedName("profile_image_url")
    private String mImage;

    /**
     * Has no serialized name, so it is filled only through setmImagePosted.
     */
    private String mImagePosted;

    /**
     * Empty public constructor lets a tweet be created blank and filled through the setters.
     */
    public TwitterTweet() {
    }

    public String getmCreatedAt() {
        return mCreatedAt;
    }

    public void setmCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public String getmImagePosted() {
        return mImagePosted;
    }

    public void setmImagePosted(String mImagePosted) {
        this.mImagePosted = mImagePosted;
    }
}
