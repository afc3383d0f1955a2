/*
 * Implements AppDatabase on Room at schema version 1, with a card_feed table and a tweet_box
 * table. createOpenHelper builds the SQLite helper, and its RoomOpenHelper delegate does four
 * jobs: it creates the tables on a fresh file, drops them for a destructive reset, checks their
 * live schema against the expected one after a migration, and records the open database. Change
 * tracking covers both tables, and each DAO is made lazily, once per database instance.
 * clearAllTables empties both tables in one transaction and then compacts the file.
 */
package com.meldatia.sahara.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.meldatia.sahara.model.reach.CardFeedDao;
import com.meldatia.sahara.model.reach.CardFeedDao_Impl;
import com.meldatia.sahara.model.twitter.TweetBoxDao;
import com.meldatia.sahara.model.twitter.TweetBoxDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO. It is volatile so that the unlocked null check in CardFeedDao() sees an object
   * fully built inside the synchronized block.
   */
  private volatile CardFeedDao _cardFeedDao;

  private volatile TweetBoxDao _tweetBoxDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. RoomOpenHelper compares the first hash string after the
    // delegate with the row createAllTables writes into room_master_table, so the two must stay
    // equal.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // articleId is the primary key and the only NOT NULL column; every other column accepts
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_feed` (`date` TEXT, `sourceName` TEXT, `headerText` TEXT, `imageURL` TEXT, `descriptionText` TEXT, `webLink` TEXT, `articleId` TEXT NOT NULL, `type` TEXT, `kalturaId` TEXT, `images` TEXT, PRIMARY KEY(`articleId`))");
        // validateMigration expects an index with this exact name and uniqueness, so renaming it
        // here alone makes the schema check throw.
        _db.execSQL("CREATE UNIQUE INDEX `index_card_feed_articleId` ON `card_feed` (`articleId`)");
        // tweetId is the primary key. isFavorited is stored as an integer that can't be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tweet_box` (`tweetId` TEXT NOT NULL, `id_str` TEXT, `created_at` TEXT, `from_user` TEXT, `from_user_id` TEXT, `from_user_id_str` TEXT, `text` TEXT, `from_screen_name` TEXT, `profile_image_url` TEXT, `group_id` TEXT, `tweet_image_url` TEXT, `isFavorited` INTEGER NOT NULL, PRIMARY KEY(`tweetId`))");
        _db.execSQL("CREATE UNIQUE INDEX `index_tweet_box_tweetId` ON `tweet_box` (`tweetId`)");
        // RoomOpenHelper reads this fixed row on open to confirm that the file matches the
        // expected schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c9249291c2c2189aa1bd21bdbb6d004c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two data tables are dropped. room_master_table stays, and createAllTables later
        // overwrites its row through INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `card_feed`");
        _db.execSQL("DROP TABLE IF EXISTS `tweet_box`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks registered on the database builder and is null when none were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker is initialised before user onOpen
        // callbacks run, so those callbacks can already query through Room.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected columns and indices for each table and compares them with what is on
        // disk. Any difference in name, type, nullability, primary key position or index throws,
        // listing both schemas. The last Column argument is the column's position in the primary
        // key, where 0 means it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsCardFeed = new HashMap<String, TableInfo.Column>(10);
        _columnsCardFeed.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsCardFeed.put("sourceName", new TableInfo.Column("sourceName", "TEXT", false, 0));
        _columnsCardFeed.put("headerText", new TableInfo.Column("headerText", "TEXT", false, 0));
        _columnsCardFeed.put("imageURL", new TableInfo.Column("imageURL", "TEXT", false, 0));
        _columnsCardFeed.put("descriptionText", new TableInfo.Column("descriptionText", "TEXT", false, 0));
        _columnsCardFeed.put("webLink", new TableInfo.Column("webLink", "TEXT", false, 0));
        _columnsCardFeed.put("articleId", new TableInfo.Column("articleId", "TEXT", true, 1));
        _columnsCardFeed.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsCardFeed.put("kalturaId", new TableInfo.Column("kalturaId", "TEXT", false, 0));
        _columnsCardFeed.put("images", new TableInfo.Column("images", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardFeed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardFeed = new HashSet<TableInfo.Index>(1);
        _indicesCardFeed.add(new TableInfo.Index("index_card_feed_articleId", true, Arrays.asList("articleId")));
        final TableInfo _infoCardFeed = new TableInfo("card_feed", _columnsCardFeed, _foreignKeysCardFeed, _indicesCardFeed);
        // TableInfo.read inspects the live file, so this reflects the state the migrations just
        // left behind.
        final TableInfo _existingCardFeed = TableInfo.read(_db, "card_feed");
        if (! _infoCardFeed.equals(_existingCardFeed)) {
          throw new IllegalStateException("Migration didn't properly handle card_feed(com.meldatia.sahara.model.reach.CardFeed).\n"
                  + " Expected:\n" + _infoCardFeed + "\n"
                  + " Found:\n" + _existingCardFeed);
        }
        final HashMap<String, TableInfo.Column> _columnsTweetBox = new HashMap<String, TableInfo.Column>(12);
        _columnsTweetBox.put("tweetId", new TableInfo.Column("tweetId", "TEXT", true, 1));
        _columnsTweetBox.put("id_str", new TableInfo.Column("id_str", "TEXT", false, 0));
        _columnsTweetBox.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0));
        _columnsTweetBox.put("from_user", new TableInfo.Column("from_user", "TEXT", false, 0));
        _columnsTweetBox.put("from_user_id", new TableInfo.Column("from_user_id", "TEXT", false, 0));
        _columnsTweetBox.put("from_user_id_str", new TableInfo.Column("from_user_id_str", "TEXT", false, 0));
        _columnsTweetBox.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsTweetBox.put("from_screen_name", new TableInfo.Column("from_screen_name", "TEXT", false, 0));
        _columnsTweetBox.put("profile_image_url", new TableInfo.Column("profile_image_url", "TEXT", false, 0));
        _columnsTweetBox.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsTweetBox.put("tweet_image_url", new TableInfo.Column("tweet_image_url", "TEXT", false, 0));
        // Apart from the key, isFavorited is the only column declared non-null here, so a
        // migration that adds it as nullable fails this check.
        _columnsTweetBox.put("isFavorited", new TableInfo.Column("isFavorited", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTweetBox = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTweetBox = new HashSet<TableInfo.Index>(1);
        _indicesTweetBox.add(new TableInfo.Index("index_tweet_box_tweetId", true, Arrays.asList("tweetId")));
        final TableInfo _infoTweetBox = new TableInfo("tweet_box", _columnsTweetBox, _foreignKeysTweetBox, _indicesTweetBox);
        final TableInfo _existingTweetBox = TableInfo.read(_db, "tweet_box");
        if (! _infoTweetBox.equals(_existingTweetBox)) {
          throw new IllegalStateException("Migration didn't properly handle tweet_box(com.meldatia.sahara.model.twitter.TweetBox).\n"
                  + " Expected:\n" + _infoTweetBox + "\n"
                  + " Found:\n" + _existingTweetBox);
        }
      }
    }, "c9249291c2c2189aa1bd21bdbb6d004c", "5b88e453d207ffa29a31fe61bd8fc1c5");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory supplied in the configuration, using the database name and
    // the callback built above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified when either table is written. The names must match the tables created
    // in createAllTables.
    return new InvalidationTracker(this, "card_feed","tweet_box");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM all block
    // on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure rolls back both and neither table is
      // emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `card_feed`");
      _db.execSQL("DELETE FROM `tweet_box`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, even when a delete failed. A full WAL checkpoint moves logged pages into
      // the main file, and VACUUM then shrinks it. VACUUM can't run inside a transaction, so it is
      // skipped while an outer transaction is still open on this connection.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CardFeedDao CardFeedDao() {
    // Double-checked locking. Once the DAO exists, the fast path skips the lock. The second null
    // check inside the lock stops two threads from each creating one.
    if (_cardFeedDao != null) {
      return _cardFeedDao;
    } else {
      synchronized(this) {
        if(_cardFeedDao == null) {
          _cardFeedDao = new CardFeedDao_Impl(this);
        }
        return _cardFeedDao;
      }
    }
  }

  @Override
  public TweetBoxDao TweetBoxDao() {
    // Same double-checked locking as CardFeedDao(), guarding _tweetBoxDao.
    if (_tweetBoxDao != null) {
      return _tweetBoxDao;
    } else {
      synchronized(this) {
        if(_tweetBoxDao == null) {
          _tweetBoxDao = new TweetBoxDao_Impl(this);
        }
        return _tweetBoxDao;
      }
    }
  }
}
