/*
 * Implements CardFeedDao on the card_feed table through Room's RoomDatabase. Write operations use
 * adapters and shared statements built once in the constructor. Each write runs inside
 * beginTransaction, setTransactionSuccessful and endTransaction, so a thrown exception rolls the
 * work back. Reads bind a query, map every column by name onto a fresh CardFeed through its
 * setters, and close the cursor and release the pooled query in finally. The images column holds
 * the gallery list as one string, converted by DBTypeConverters in both directions.
 */
package com.meldatia.sahara.model.reach;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meldatia.sahara.database.DBTypeConverters;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CardFeedDao_Impl implements CardFeedDao {
	// Every statement and query below runs against this database; all of these fields are set once
	// in the constructor.
	private final RoomDatabase __db;
	// Binds and runs the insert statement for either a single card or an array of cards.
	private final EntityInsertionAdapter __insertionAdapterOfCardFeed;
	private final EntityDeletionOrUpdateAdapter __updateAdapterOfCardFeed;
	private final SharedSQLiteStatement __preparedStmtOfDelete;
	// Shared statement for deleteAll, reused across calls in the same way as the delete statement.
	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

	public CardFeedDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		// INSERT OR REPLACE: a row that collides with an existing key is deleted and replaced
		// instead of raising an error.
		this.__insertionAdapterOfCardFeed = new EntityInsertionAdapter<CardFeed>(__db) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `card_feed`(`date`,`sourceName`,`headerText`,`imageURL`,`descriptionText`,`webLink`,`articleId`,`type`,`kalturaId`,`images`) VALUES (?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, CardFeed value) {
				if (value.getDate() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getDate());
				}
				if (value.getSourceName() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getSourceName());
				}
				if (value.getHeaderText() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getHeaderText());
				}
				if (value.getImageURL() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getImageURL());
				}
				if (value.getDescriptionText() == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.getDescriptionText());
				}
				if (value.getWebLink() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getWebLink());
				}
				if (value.getArticleId() == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindString(7, value.getArticleId());
				}
				if (value.getType() == null) {
					stmt.bindNull(8);
				} else {
					stmt.bindString(8, value.getType());
				}
				if (value.getKalturaId() == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.getKalturaId());
				}
				String _tmp;
				// The list is stored as a single string; when the converter returns null, the
				// column gets NULL.
				_tmp = DBTypeConverters.fromArrayList(value.getGalleryImageUrls());
				if (_tmp == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindString(10, _tmp);
				}
			}
		};
		// UPDATE OR IGNORE, matched on articleId. A constraint violation skips the row instead of
		// aborting, and a card whose articleId has no row changes nothing.
		this.__updateAdapterOfCardFeed = new EntityDeletionOrUpdateAdapter<CardFeed>(__db) {
			@Override
			public String createQuery() {
				return "UPDATE OR IGNORE `card_feed` SET `date` = ?,`sourceName` = ?,`headerText` = ?,`imageURL` = ?,`descriptionText` = ?,`webLink` = ?,`articleId` = ?,`type` = ?,`kalturaId` = ?,`images` = ? WHERE `articleId` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, CardFeed value) {
				if (value.getDate() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getDate());
				}
				if (value.getSourceName() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getSourceName());
				}
				if (value.getHeaderText() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getHeaderText());
				}
				if (value.getImageURL() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getImageURL());
				}
				if (value.getDescriptionText() == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.getDescriptionText());
				}
				if (value.getWebLink() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getWebLink());
				}
				if (value.getArticleId() == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindString(7, value.getArticleId());
				}
				if (value.getType() == null) {
					stmt.bindNull(8);
				} else {
					stmt.bindString(8, value.getType());
				}
				if (value.getKalturaId() == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.getKalturaId());
				}
				String _tmp;
				_tmp = DBTypeConverters.fromArrayList(value.getGalleryImageUrls());
				if (_tmp == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindString(10, _tmp);
				}
				// Parameter 11 feeds the WHERE clause, so articleId is both the key and a
				// rewritten value. With a null articleId the test articleId = NULL is never true,
				// and nothing is updated.
				if (value.getArticleId() == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.getArticleId());
				}
			}
		};
		// Compiled once and reused through acquire and release; each caller must release the
		// statement it acquired.
		this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				String _query = "DELETE FROM card_feed WHERE articleId=?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				String _query = "DELETE FROM card_feed";
				return _query;
			}
		};
	}

	@Override
	public void insert(CardFeed cardFeed) {
		// Marking success before endTransaction commits the write. If insert throws,
		// endTransaction runs without the mark and the write rolls back.
		__db.beginTransaction();
		try {
			__insertionAdapterOfCardFeed.insert(cardFeed);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void insertAll(CardFeed... cardFeeds) {
		// All cards go into one transaction, so one failing row rolls back the whole batch. An
		// empty array commits nothing.
		__db.beginTransaction();
		try {
			__insertionAdapterOfCardFeed.insert(cardFeeds);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void update(CardFeed cardFeed) {
		__db.beginTransaction();
		try {
			// handle returns the number of rows changed, which this method does not pass on.
			__updateAdapterOfCardFeed.handle(cardFeed);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void delete(String articleId) {
		// The statement is acquired before the transaction and released in finally after it ends,
		// so it goes back to the shared slot even on failure.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
		__db.beginTransaction();
		try {
			int _argIndex = 1;
			// A null id binds NULL, and articleId=NULL matches no row, so delete(null) removes
			// nothing.
			if (articleId == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, articleId);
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
		// No WHERE clause: every card row is removed in one statement.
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
	public CardFeed getCardFeed(String articleId) {
		// Returns the first matching row, or null when none match; any further matches are
		// ignored.
		final String _sql = "SELECT  * FROM card_feed  WHERE articleId=?";
		// The 1 is the number of bind arguments; the pooled query is released in finally.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		if (articleId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, articleId);
		}
		final Cursor _cursor = __db.query(_statement);
		try {
			// Column positions are looked up by name once. getColumnIndexOrThrow fails with
			// IllegalArgumentException if the table lacks a column.
			final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
			final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
			final int _cursorIndexOfHeaderText = _cursor.getColumnIndexOrThrow("headerText");
			final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
			final int _cursorIndexOfDescriptionText = _cursor.getColumnIndexOrThrow("descriptionText");
			final int _cursorIndexOfWebLink = _cursor.getColumnIndexOrThrow("webLink");
			final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("articleId");
			final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
			final int _cursorIndexOfKalturaId = _cursor.getColumnIndexOrThrow("kalturaId");
			final int _cursorIndexOfGalleryImageUrls = _cursor.getColumnIndexOrThrow("images");
			final CardFeed _result;
			if (_cursor.moveToFirst()) {
				_result = new CardFeed();
				_result.setDate(_cursor.getString(_cursorIndexOfDate));
				_result.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
				_result.setHeaderText(_cursor.getString(_cursorIndexOfHeaderText));
				_result.setImageURL(_cursor.getString(_cursorIndexOfImageURL));
				_result.setDescriptionText(_cursor.getString(_cursorIndexOfDescriptionText));
				_result.setWebLink(_cursor.getString(_cursorIndexOfWebLink));
				_result.setArticleId(_cursor.getString(_cursorIndexOfArticleId));
				_result.setType(_cursor.getString(_cursorIndexOfType));
				_result.setKalturaId(_cursor.getString(_cursorIndexOfKalturaId));
				// DBTypeConverters.fromString turns the stored images string back into the list.
				_result.setGalleryImageUrls(DBTypeConverters.fromString(_cursor.getString(_cursorIndexOfGalleryImageUrls)));
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List<CardFeed> getAllCardFeed() {
		// With no rows, this method returns an empty list, never null.
		final String _sql = "SELECT * FROM card_feed";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		// The query runs on the caller's thread.
		final Cursor _cursor = __db.query(_statement);
		try {
			final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
			final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
			final int _cursorIndexOfHeaderText = _cursor.getColumnIndexOrThrow("headerText");
			final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
			final int _cursorIndexOfDescriptionText = _cursor.getColumnIndexOrThrow("descriptionText");
			final int _cursorIndexOfWebLink = _cursor.getColumnIndexOrThrow("webLink");
			final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("articleId");
			final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
			final int _cursorIndexOfKalturaId = _cursor.getColumnIndexOrThrow("kalturaId");
			final int _cursorIndexOfGalleryImageUrls = _cursor.getColumnIndexOrThrow("images");
			// Sized from the row count so the list need not grow while rows are added.
			final List<CardFeed> _result = new ArrayList<CardFeed>(_cursor.getCount());
			// The cursor starts before the first row, so moveToNext makes the loop visit every row
			// once, in cursor order.
			while (_cursor.moveToNext()) {
				final CardFeed _item;
				_item = new CardFeed();
				_item.setDate(_cursor.getString(_cursorIndexOfDate));
				_item.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
				_item.setHeaderText(_cursor.getString(_cursorIndexOfHeaderText));
				_item.setImageURL(_cursor.getString(_cursorIndexOfImageURL));
				_item.setDescriptionText(_cursor.getString(_cursorIndexOfDescriptionText));
				_item.setWebLink(_cursor.getString(_cursorIndexOfWebLink));
				_item.setArticleId(_cursor.getString(_cursorIndexOfArticleId));
				_item.setType(_cursor.getString(_cursorIndexOfType));
				_item.setKalturaId(_cursor.getString(_cursorIndexOfKalturaId));
				_item.setGalleryImageUrls(DBTypeConverters.fromString(_cursor.getString(_cursorIndexOfGalleryImageUrls)));
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
