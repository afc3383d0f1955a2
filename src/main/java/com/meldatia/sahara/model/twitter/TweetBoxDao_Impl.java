/*
 * Stores and loads TweetBox objects in the tweet_box table of a RoomDatabase. The constructor
 * builds four reusable pieces: an insertion adapter and an update adapter, which bind the twelve
 * TweetBox values to statement parameters, and two shared DELETE statements. Every write method
 * runs inside a transaction that commits only if setTransactionSuccessful runs before
 * endTransaction, so an exception rolls the write back. The three read methods run a SELECT, map
 * each cursor row onto a new TweetBox through its setters, and close the cursor and release the
 * query in a finally block.
 */
package com.meldatia.sahara.model.twitter;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TweetBoxDao_Impl implements TweetBoxDao {
  // The database that every statement here is compiled against and whose begin and end transaction
  // calls wrap every write.
  private final RoomDatabase __db;

  // Built once in the constructor and shared by both insert overloads.
  private final EntityInsertionAdapter __insertionAdapterOfTweetBox;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTweetBox;

  // A shared statement hands out its compiled DELETE through acquire. Each caller must pass it
  // back through release so a later call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // No SQL runs here. Each adapter and statement supplies its query text through createQuery when
  // it is first acquired.
  public TweetBoxDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTweetBox = new EntityInsertionAdapter<TweetBox>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a new row that collides with an existing row on a unique or
        // primary-key constraint makes SQLite delete the old row and insert this one instead of
        // failing. The order of the twelve column names fixes the parameter positions that bind
        // uses.
        return "INSERT OR REPLACE INTO `tweet_box`(`tweetId`,`id_str`,`created_at`,`from_user`,`from_user_id`,`from_user_id_str`,`text`,`from_screen_name`,`profile_image_url`,`group_id`,`tweet_image_url`,`isFavorited`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TweetBox value) {
        // Each string goes through bindNull when it is null and through bindString otherwise, so
        // null fields are stored as SQL NULL. Positions 1 to 11 follow the column list above.
        if (value.getTweetId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTweetId());
        }
        if (value.getIdStr() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdStr());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreatedAt());
        }
        if (value.getFromUser() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFromUser());
        }
        if (value.getFromUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromUserId());
        }
        if (value.getFromUserIdStr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFromUserIdStr());
        }
        if (value.getText() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getText());
        }
        if (value.getFromScreenName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFromScreenName());
        }
        if (value.getProfileImageUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProfileImageUrl());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroupId());
        }
        if (value.getTweetImageUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTweetImageUrl());
        }
        final int _tmp;
        // The flag is stored as an integer, 1 for true and 0 for false, which matches the != 0
        // test in the read methods.
        _tmp = value.isFavorited() ? 1 : 0;
        stmt.bindLong(12, _tmp);
      }
    };
    this.__updateAdapterOfTweetBox = new EntityDeletionOrUpdateAdapter<TweetBox>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR IGNORE, an update that would break a constraint is skipped without an
        // error and leaves the row as it was. The row is selected by tweetId, and the SET writes
        // that same tweetId back, so an update never changes a row's tweetId.
        return "UPDATE OR IGNORE `tweet_box` SET `tweetId` = ?,`id_str` = ?,`created_at` = ?,`from_user` = ?,`from_user_id` = ?,`from_user_id_str` = ?,`text` = ?,`from_screen_name` = ?,`profile_image_url` = ?,`group_id` = ?,`tweet_image_url` = ?,`isFavorited` = ? WHERE `tweetId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TweetBox value) {
        if (value.getTweetId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTweetId());
        }
        if (value.getIdStr() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdStr());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreatedAt());
        }
        if (value.getFromUser() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFromUser());
        }
        if (value.getFromUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromUserId());
        }
        if (value.getFromUserIdStr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFromUserIdStr());
        }
        if (value.getText() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getText());
        }
        if (value.getFromScreenName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFromScreenName());
        }
        if (value.getProfileImageUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProfileImageUrl());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroupId());
        }
        if (value.getTweetImageUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTweetImageUrl());
        }
        final int _tmp;
        _tmp = value.isFavorited() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        // Parameter 13 is the WHERE value, taken from the same getter as parameter 1. A null
        // tweetId produces tweetId = NULL, which matches no row, so nothing is updated.
        if (value.getTweetId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTweetId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tweet_box WHERE group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tweet_box";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TweetBox tweetBox) {
    __db.beginTransaction();
    try {
      // Returns the row id that the insert reports for the new row. The transaction commits only
      // after this call returns.
      long _result = __insertionAdapterOfTweetBox.insertAndReturnId(tweetBox);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final TweetBox... tweetBoxes) {
    // All rows go in under one transaction, so if any insert throws, none of them are kept. An
    // empty array commits without writing anything.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTweetBox.insert(tweetBoxes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TweetBox tweetBox) {
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE. Its count of changed rows is not passed back,
      // so this method returns nothing whether or not a row matched.
      __updateAdapterOfTweetBox.handle(tweetBox);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String groupId) {
    // The shared statement is acquired before the transaction starts and released after
    // endTransaction, in the finally block. That way it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null groupId is bound as NULL. group_id=NULL is never true in SQL, so that call deletes
      // nothing.
      if (groupId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, groupId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Uses the same acquire, transaction and release order as delete, with no parameter, and
    // removes every row of tweet_box.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public TweetBox findTweetById(final int tweetId) {
    final String _sql = "SELECT * FROM tweet_box WHERE tweetId = ?";
    // Takes a pooled query object sized for one argument. The finally block hands it back through
    // release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tweetId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if a column is missing from the result.
      final int _cursorIndexOfTweetId = _cursor.getColumnIndexOrThrow("tweetId");
      final int _cursorIndexOfIdStr = _cursor.getColumnIndexOrThrow("id_str");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfFromUser = _cursor.getColumnIndexOrThrow("from_user");
      final int _cursorIndexOfFromUserId = _cursor.getColumnIndexOrThrow("from_user_id");
      final int _cursorIndexOfFromUserIdStr = _cursor.getColumnIndexOrThrow("from_user_id_str");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFromScreenName = _cursor.getColumnIndexOrThrow("from_screen_name");
      final int _cursorIndexOfProfileImageUrl = _cursor.getColumnIndexOrThrow("profile_image_url");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfTweetImageUrl = _cursor.getColumnIndexOrThrow("tweet_image_url");
      final int _cursorIndexOfIsFavorited = _cursor.getColumnIndexOrThrow("isFavorited");
      final TweetBox _result;
      // Only the first matching row is mapped. With no match the method returns null rather than
      // an empty TweetBox.
      if(_cursor.moveToFirst()) {
        _result = new TweetBox();
        _result.setTweetId(_cursor.getString(_cursorIndexOfTweetId));
        _result.setIdStr(_cursor.getString(_cursorIndexOfIdStr));
        _result.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
        _result.setFromUser(_cursor.getString(_cursorIndexOfFromUser));
        _result.setFromUserId(_cursor.getString(_cursorIndexOfFromUserId));
        _result.setFromUserIdStr(_cursor.getString(_cursorIndexOfFromUserIdStr));
        _result.setText(_cursor.getString(_cursorIndexOfText));
        _result.setFromScreenName(_cursor.getString(_cursorIndexOfFromScreenName));
        _result.setProfileImageUrl(_cursor.getString(_cursorIndexOfProfileImageUrl));
        _result.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
        _result.setTweetImageUrl(_cursor.getString(_cursorIndexOfTweetImageUrl));
        final boolean _tmpIsFavorited;
        // Any non-zero stored value reads as true, so the 1 written by insert gives true and 0
        // gives false.
        _tmpIsFavorited = _cursor.getInt(_cursorIndexOfIsFavorited) != 0;
        _result.setIsFavorited(_tmpIsFavorited);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is always closed and the query returned to
      // the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TweetBox> getAllTweetBox() {
    final String _sql = "SELECT * FROM tweet_box";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on the caller's thread. An empty table yields an empty list, never null.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTweetId = _cursor.getColumnIndexOrThrow("tweetId");
      final int _cursorIndexOfIdStr = _cursor.getColumnIndexOrThrow("id_str");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfFromUser = _cursor.getColumnIndexOrThrow("from_user");
      final int _cursorIndexOfFromUserId = _cursor.getColumnIndexOrThrow("from_user_id");
      final int _cursorIndexOfFromUserIdStr = _cursor.getColumnIndexOrThrow("from_user_id_str");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFromScreenName = _cursor.getColumnIndexOrThrow("from_screen_name");
      final int _cursorIndexOfProfileImageUrl = _cursor.getColumnIndexOrThrow("profile_image_url");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfTweetImageUrl = _cursor.getColumnIndexOrThrow("tweet_image_url");
      final int _cursorIndexOfIsFavorited = _cursor.getColumnIndexOrThrow("isFavorited");
      // The list is presized to the cursor's row count. The cursor starts before the first row, so
      // each moveToNext pass maps exactly one row; three stored rows give three TweetBox objects.
      final List<TweetBox> _result = new ArrayList<TweetBox>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TweetBox _item;
        _item = new TweetBox();
        _item.setTweetId(_cursor.getString(_cursorIndexOfTweetId));
        _item.setIdStr(_cursor.getString(_cursorIndexOfIdStr));
        _item.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
        _item.setFromUser(_cursor.getString(_cursorIndexOfFromUser));
        _item.setFromUserId(_cursor.getString(_cursorIndexOfFromUserId));
        _item.setFromUserIdStr(_cursor.getString(_cursorIndexOfFromUserIdStr));
        _item.setText(_cursor.getString(_cursorIndexOfText));
        _item.setFromScreenName(_cursor.getString(_cursorIndexOfFromScreenName));
        _item.setProfileImageUrl(_cursor.getString(_cursorIndexOfProfileImageUrl));
        _item.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
        _item.setTweetImageUrl(_cursor.getString(_cursorIndexOfTweetImageUrl));
        final boolean _tmpIsFavorited;
        _tmpIsFavorited = _cursor.getInt(_cursorIndexOfIsFavorited) != 0;
        _item.setIsFavorited(_tmpIsFavorited);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TweetBox> getAllTweetBox(final String groupId) {
    // group_id=NULL never matches in SQL, so a null groupId gives an empty list.
    final String _sql = "SELECT * FROM tweet_box WHERE group_id=?";
    // One argument slot is reserved for groupId, and release in the finally block returns the
    // object to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTweetId = _cursor.getColumnIndexOrThrow("tweetId");
      final int _cursorIndexOfIdStr = _cursor.getColumnIndexOrThrow("id_str");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfFromUser = _cursor.getColumnIndexOrThrow("from_user");
      final int _cursorIndexOfFromUserId = _cursor.getColumnIndexOrThrow("from_user_id");
      final int _cursorIndexOfFromUserIdStr = _cursor.getColumnIndexOrThrow("from_user_id_str");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFromScreenName = _cursor.getColumnIndexOrThrow("from_screen_name");
      final int _cursorIndexOfProfileImageUrl = _cursor.getColumnIndexOrThrow("profile_image_url");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfTweetImageUrl = _cursor.getColumnIndexOrThrow("tweet_image_url");
      final int _cursorIndexOfIsFavorited = _cursor.getColumnIndexOrThrow("isFavorited");
      // Only rows whose group_id equals groupId reach this loop. For example, stored rows with
      // group_id "a", "b" and "a", queried with "a", give a list of two.
      final List<TweetBox> _result = new ArrayList<TweetBox>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TweetBox _item;
        _item = new TweetBox();
        _item.setTweetId(_cursor.getString(_cursorIndexOfTweetId));
        _item.setIdStr(_cursor.getString(_cursorIndexOfIdStr));
        _item.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
        _item.setFromUser(_cursor.getString(_cursorIndexOfFromUser));
        _item.setFromUserId(_cursor.getString(_cursorIndexOfFromUserId));
        _item.setFromUserIdStr(_cursor.getString(_cursorIndexOfFromUserIdStr));
        _item.setText(_cursor.getString(_cursorIndexOfText));
        _item.setFromScreenName(_cursor.getString(_cursorIndexOfFromScreenName));
        _item.setProfileImageUrl(_cursor.getString(_cursorIndexOfProfileImageUrl));
        _item.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
        _item.setTweetImageUrl(_cursor.getString(_cursorIndexOfTweetImageUrl));
        final boolean _tmpIsFavorited;
        _tmpIsFavorited = _cursor.getInt(_cursorIndexOfIsFavorited) != 0;
        // Converts the stored integer back to a boolean with the same != 0 rule as findTweetById.
        _item.setIsFavorited(_tmpIsFavorited);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released here on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
