package com.meldatia.sahara.model.twitter;

import java.util.List;

/**
 * Room DAO for the tweet_box table. The list queries return the rows stored at the time of the
 * call.
 */
public interface TweetBoxDao {

    List<TweetBox> getAllTweetBox();

    List<TweetBox> getAllTweetBox(String groupId);

    TweetBox findTweetById(int tweetId);

    long insert(TweetBox tweetBox);

    void insert(TweetBox... tweetBoxes);

    void update(TweetBox tweetBox);

    void delete(String groupId);

    void deleteAll();
}
