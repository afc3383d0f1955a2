/*
 * Declares the storage operations for CardFeed records, addressed by articleId for single-row
 * delete and lookup.
 */
package com.meldatia.sahara.model.reach;

import java.util.List;

public interface CardFeedDao {
	void insert(CardFeed cardFeed);

	void insertAll(CardFeed... cardFeeds);

	void update(CardFeed cardFeed);

	void delete(String articleId);

	void deleteAll();

	CardFeed getCardFeed(String articleId);

	List<CardFeed> getAllCardFeed();
}
