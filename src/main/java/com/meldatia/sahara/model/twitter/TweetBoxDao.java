package com.meldatia.sahara.model.twitter;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Room DAO for the tweet_box table. The list queries return LiveData that refreshes whenever the
 * table changes.
 */
public interface TweetBoxDao {

    LiveData<List<TweetBox>> getAllTweetBox();

    LiveData<List<TweetBox>> getAllTweetBox(String groupId);

    TweetBox findTweetById(int tweetId);

    long insert(TweetBox tweetBox);

    void insert(TweetBox... tweetBoxes);

    void update(TweetBox tweetBox);

    void delete(String groupId);

    void deleteAll();
}
