/*
 * Mutable holder for a Twitter user's profile: an id, image, name, screen name, description and
 * URL, plus friend, follower and status counts. The class is package-private, so only code in this
 * package can use it. Each field has a matching getter and setter, and none of the setters
 * validates or normalises its input.
 */
package com.meldatia.sahara.model;

class TwitterUser {
    /**
     * The fields are package-visible, so same-package code can bypass the accessors. Each string
     * stays null until it is set.
     */
    String mUserId, mProfileImage, mName, mScreenName, mDescription, mUserUrl;
    /**
     * The counts default to 0, so a count that was never set cannot be told apart from a real
     * zero.
     */
    int mFriendsCount, mFollowersCount, mStatusCount;

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmProfileImage() {
        return mProfileImage;
    }

    public void setmProfileImage(String mProfileImage) {
        this.mProfileImage = mProfileImage;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmScreenName() {
        return mScreenName;
    }

    public void setmScreenName(String mScreenName) {
        this.mScreenName = mScreenName;
    }

    public int getmFriendsCount() {
        return mFriendsCount;
    }

    public void setmFriendsCount(int mFriendsCount) {
        this.mFriendsCount = mFriendsCount;
    }

    public int getmFollowersCount() {
        return mFollowersCount;
    }

    public void setmFollowersCount(int mFollowersCount) {
        this.mFollowersCount = mFollowersCount;
    }

    public int getmStatusCount() {
        return mStatusCount;
    }

    public void setmStatusCount(int mStatusCount) {
        this.mStatusCount = mStatusCount;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmUserUrl() {
        return mUserUrl;
    }

    public void setmUserUrl(String mUserUrl) {
        this.mUserUrl = mUserUrl;
    }
}
