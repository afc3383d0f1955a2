/*
 * Static helpers that read and write cached tweets and article cards through the Room database.
 * They also save and load a BaseModel list in an app-private file using Java serialization. The
 * database is reached through DatabaseClient with the application context, except in
 * getCardFeedListFromDB, which uses the context it is given. Saving tweets for a group first
 * deletes that group's stored tweets, then inserts the new ones one at a time, each tagged with
 * the group id. No method here switches threads; every query runs on the caller's thread.
 */
package com.meldatia.sahara.database;

import android.content.Context;
import android.util.Log;

import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.model.twitter.TweetBox;
import com.meldatia.sahara.model.twitter.TwitterFeedGroup;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class DatabaseManager {

    public static boolean saveTweetBoxListToDB(String groupID, List<TweetBox> tweetBoxList) {
        // A null or empty list returns false before the delete, so the group's existing tweets are
        // kept.
        if (tweetBoxList == null || tweetBoxList.size() == 0) {
            return false;
        }
        // Deleting first replaces the group's tweets instead of merging with them. If an insert
        // later throws, the tweets inserted before it remain and the method returns false.
        removeOlderTweetsFromDb(groupID);
        try {
            for (int i = 0; i < tweetBoxList.size(); i++) {
                TweetBox tweetBox = tweetBoxList.get(i);
                // Stamping the group id lets the delete on the next save for this group find these
                // rows.
                tweetBox.setGroupId(groupID);

                DatabaseClient.getInstance(SaharaApplication.getInstance().getApplicationContext()).getAppDatabase().TweetBoxDao().insert(tweetBox);
            }
            return true;
        } catch (Exception ex) {
            Log.v("DatabaseManager: ", "FAILED to save TweetBox List");
            return false;
        }
    }

    private static boolean removeOlderTweetsFromDb(String groupID) {
        try {
            DatabaseClient.getInstance(SaharaApplication.getInstance().getApplicationContext()).getAppDatabase().TweetBoxDao().delete(groupID);
            return true;
        } catch (Exception ex) {
            Log.v("DatabaseManager: ", "FAILED to save TweetBox List");
        } finally {
            // This return in finally overrides both earlier paths, so the method always returns
            // true and an exception from the delete is only logged.
            return true;
        }
    }

    public static List<TweetBox> getTweetBoxListFromDb() {
        return DatabaseClient.getInstance(SaharaApplication.getInstance().getApplicationContext()).getAppDatabase().TweetBoxDao().getAllTweetBox();
    }

    public static List<TweetBox> getTweetBoxListFromDb(TwitterFeedGroup group) {
        try {
            // Queries by the group's title. Returns null, not an empty list, when no rows match or
            // the query throws.
            List<TweetBox> tweetBoxes = DatabaseClient.getInstance(SaharaApplication.getInstance().getApplicationContext()).getAppDatabase().TweetBoxDao().getAllTweetBox(group.getTitle());
            if (tweetBoxes.size() == 0) return null;
            return tweetBoxes;
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * A null list throws at size() inside the try and returns false. Cards inserted before a
     * failing one stay in the table.
     */
    public static boolean saveCardListToDB(List<CardFeed> cardList) {
        try {
            for (int i = 0; i < cardList.size(); i++) {
                CardFeed cardFeed = cardList.get(i);
                DatabaseClient.getInstance(SaharaApplication.getInstance().getApplicationContext()).getAppDatabase().CardFeedDao().insertAll(cardFeed);
            }
            return true;
        } catch (Exception ex) {
            Log.v("DatabaseManager: ", "FAILED to save CardFeed List");
            return false;
        }
    }

    public static List<CardFeed> getCardFeedListFromDB(Context context) {
        return DatabaseClient.getInstance(context).getAppDatabase().CardFeedDao().getAllCardFeed();
    }

    public static String getArticleWebLink(String articleID) {
        // Returns "URL_NOT_FOUND" when no card has this id. A stored card whose link is null
        // returns null.
        String URL = "URL_NOT_FOUND";
        CardFeed cf = DatabaseClient.getInstance(SaharaApplication.getInstance().getApplicationContext()).getAppDatabase().CardFeedDao().getCardFeed(articleID);
        if (cf == null) return URL;
        return cf.getWebLink();
    }

    public static CardFeed getArticle(String articleID) {
        return DatabaseClient.getInstance(SaharaApplication.getInstance().getApplicationContext()).getAppDatabase().CardFeedDao().getCardFeed(articleID);
    }

    public static List<BaseModel> deserializeBaseModel(Context context) {
        // Stays null when context is null, when reading fails with an IOException (including a
        // missing file), or when a stored class can't be found.
        List<BaseModel> baseModelList = null;
        // deserialize base model list from internal storage
        if (context != null) {
            try (FileInputStream fis = context.openFileInput("base_model");
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                baseModelList = (List<BaseModel>) ois.readObject();
            } catch (IOException io) {
            } catch (ClassNotFoundException cce) {
                System.out.println("class not found");
            }
        }
        return baseModelList;
    }

    public static void serializeList(List<BaseModel> baseModelList, Context context) {
        // MODE_PRIVATE replaces the whole file on each call. The file name must match the one
        // read in deserializeBaseModel.
        try (FileOutputStream fileOutputStream = context.openFileOutput("base_model", Context.MODE_PRIVATE);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            // Every element must be Serializable or writeObject throws. Any exception, including
            // one from a null context in the resource list, is printed. Because MODE_PRIVATE has
            // already truncated the file, it may be left partly written.
            objectOutputStream.writeObject(baseModelList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
