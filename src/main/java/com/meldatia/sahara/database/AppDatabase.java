/*
 * Declares the Room database, which exposes one DAO for card feed rows and one for tweet box rows.
 */
package com.meldatia.sahara.database;

import androidx.room.RoomDatabase;

import com.meldatia.sahara.model.reach.CardFeedDao;
import com.meldatia.sahara.model.twitter.TweetBoxDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract CardFeedDao CardFeedDao();
    public abstract TweetBoxDao TweetBoxDao();
}
