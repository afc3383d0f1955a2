/*
 * Fetches tweets for one Twitter card. The sources are the usernames, search terms and lists of
 * the card's first Content entry, and each is requested in the background through TwitterAPI.
 * fetchResponse resets the counters and the pooled result list, copies the three source lists into
 * static SaharaConstants fields, and starts the first TweetAsyncTask. From then on each task's
 * onPostExecute reads the shared counters to pick the next source, or hands the pooled list, the
 * card position and the title to the OnSierraResponse listener. The Volley callbacks are not part
 * of this chain.
 */
package com.meldatia.sahara.controllers;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.common.SaharaLogger;
import com.meldatia.sahara.common.SaharaParser;
import com.meldatia.sahara.common.TwitterAPI;
import com.meldatia.sahara.model.twitter.Content;
import com.meldatia.sahara.model.twitter.TweetBox;
import com.meldatia.sahara.model.twitter.TwitterFeedGroup;
import com.meldatia.sahara.views.OnSierraResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects tweets for one Twitter card. It runs one TweetAsyncTask per username, then per search
 * term, then per list, each started from the previous one's onPostExecute, and reports the
 * combined list once at the end.
 */
public class TwitterFeedInteractorImp implements Response.ErrorListener, Response.Listener<String> {

    private OnSierraResponse mOnResponse;
    /**
     * Read from SaharaConfiguration in fetchResponse. Each TweetAsyncTask builds its TwitterAPI
     * from these values when it is constructed.
     */
    private String twitterConsumerKey, twitterSecretKey;
    /**
     * The counters start at 1 because index 0 of each category is fetched when that category is
     * entered. fetchResponse sets them back to 1, so a second call on the same instance starts
     * over.
     */
    private int totalUsers, currentUser = 1;
    private int hashTagCount, currentHashTagNumber = 1;
    private int totalTwitterList, currentTwitterListNumber = 1;
    private TweetAsyncTask tweetAsyncTask;
    private List<String> usernames;
    private List<String> searchTerms;
    private List<String> lists;
    /**
     * Shared by every task of one fetch. Each doInBackground appends to it, and the final callback
     * passes this same list.
     */
    private ArrayList<TweetBox> tweetBoxesFinalList;

    public TwitterFeedInteractorImp(OnSierraResponse listener) {
        mOnResponse = listener;
    }

    /**
     * to fetch the tweets from Twitter
     */
    public void fetchResponse(TwitterFeedGroup twitterFeedGroup, int position) {

        tweetBoxesFinalList = new ArrayList<>();

        // Only the first Content entry is read, so an empty content list makes get(0) throw
        // IndexOutOfBoundsException.
        Content content = twitterFeedGroup.getContent().get(0);
        usernames = content.getUsernames();
        searchTerms = content.getSearchTerms();
        lists = content.getLists();
        String title = twitterFeedGroup.getTitle();
        twitterConsumerKey = SaharaConfiguration.getInstance().getTWITTER_CONSUMER_KEY();
        twitterSecretKey = SaharaConfiguration.getInstance().getTWITTER_SECRET_KEY();

        totalUsers = usernames.size();
        hashTagCount = searchTerms.size();
        totalTwitterList = lists.size();
        currentUser = currentHashTagNumber = currentTwitterListNumber = 1;
        // This has to come after the keys are read, because the task's TwitterAPI is built from
        // them as soon as the task is constructed.
        tweetAsyncTask = new TweetAsyncTask(position);

        tweetBoxesFinalList.clear();

        // Copies the three lists into static SaharaConstants fields, where any code can read them,
        // before any request starts.
        setValuesTempList();

        // The chain starts with the first category whose list is non-empty and whose first entry
        // is not blank. If all three fail this test, no task runs and the listener is never
        // called. The first task uses the thread pool; the follow-up tasks use execute().
        if(totalUsers>0&&!usernames.get(0).equalsIgnoreCase(""))
        tweetAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, usernames.get(0), "searchByName", title);
        else if(hashTagCount>0 && !searchTerms.get(0).equalsIgnoreCase(""))
            tweetAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchTerms.get(0), "searchByHashTag", title);
        else if(totalTwitterList>0 && !lists.get(0).equalsIgnoreCase(""))
            tweetAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lists.get(0), "searchByList", title);
    }

    /**
     * Each static list is created on first use, then emptied and refilled, so it holds exactly
     * this fetch's entries.
     */
    private void setValuesTempList() {

        if (SaharaConstants.tempUsernames == null) {
            SaharaConstants.tempUsernames = new ArrayList<>();
        }

        SaharaConstants.tempUsernames.clear();
        SaharaConstants.tempUsernames.addAll(usernames);

        if (SaharaConstants.tempSearchTerms == null) {
            SaharaConstants.tempSearchTerms = new ArrayList<>();
        }

        SaharaConstants.tempSearchTerms.clear();
        SaharaConstants.tempSearchTerms.addAll(searchTerms);

        if (SaharaConstants.tempLists == null) {
            SaharaConstants.tempLists = new ArrayList<>();
        }

        SaharaConstants.tempLists.clear();
        SaharaConstants.tempLists.addAll(lists);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SaharaLogger.w(SaharaConstants.DEBUG_TAG, "Error:" + error.getMessage());
    }

    @Override
    public void onResponse(String response) {
        // The parser's result is not kept here. The only other effect is a log entry when no
        // listener was given.
        SaharaParser.parseReachFeed(response);
        if (mOnResponse == null) {
            SaharaLogger.c(SaharaConstants.DEBUG_TAG, "RESPONSE RECEIVED BUT NO REQUESTER SET IN SierraFeedInteractorImp");
        }
    }


    /**
     * Returns the stored string for paramName from the default SharedPreferences, or an empty
     * string when the key is absent.
     */
    private String load(String paramName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SaharaApplication.getInstance().getApplicationContext());
        return pref.getString(paramName, "");
    }

    class TweetAsyncTask extends AsyncTask<String, Void, ArrayList<TweetBox>> {
        private ArrayList<TweetBox> tweetBoxes;
        /**
         * Built when the task object is constructed, from the keys the outer instance holds at
         * that moment.
         */
        final TwitterAPI twitterAPI = new TwitterAPI(twitterConsumerKey, twitterSecretKey);

        private String searchCategory;
        private String title;
        private int position;

        public TweetAsyncTask(int position) {
            this.position = position;
        }

        /**
         * params are the source value, the category name and the card title, in that order. Any
         * exception from the fetch or from adding its result is printed and swallowed, so
         * onPostExecute still runs and the chain moves on to the next source.
         */
        @Override
        protected ArrayList<TweetBox> doInBackground(String... params) {
            String name = params[0];
            searchCategory = params[1];
            title = params[2];
            try {
                if (searchCategory.equalsIgnoreCase("searchByName")) {
                    tweetBoxes = twitterAPI.getTwitterTweets(name);
                } else if (searchCategory.equalsIgnoreCase("searchByHashTag")) {
                    tweetBoxes = twitterAPI.getHashTagTwitterTweets(name);
                } else if (searchCategory.equalsIgnoreCase("searchByList")) {
                    tweetBoxes = twitterAPI.getListTwitterTweets(name);
                }

                tweetBoxesFinalList.addAll(tweetBoxes);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the shared pooled list, not only this request's tweets.
            return tweetBoxesFinalList;
        }

        @Override
        protected void onPostExecute(ArrayList<TweetBox> tweetBoxes) {
            super.onPostExecute(tweetBoxes);
            // An AsyncTask instance can run only once, so each step needs a new one. The new task
            // carries the same card position forward.
            tweetAsyncTask = new TweetAsyncTask(position);

            if (searchCategory.equalsIgnoreCase("searchByName")) {
                if (currentUser < totalUsers) {
                    tweetAsyncTask.execute(usernames.get(currentUser), "searchByName", title);
                    // execute has already received the username, so the counter is raised
                    // afterwards and then points at the next one.
                    currentUser++;
                } else if (hashTagCount > 0 && !searchTerms.get(0).equalsIgnoreCase("")) {
                    tweetAsyncTask.execute(searchTerms.get(0), "searchByHashTag", title);
                } else if (totalTwitterList > 0 && !lists.get(0).equalsIgnoreCase("")) {
                    tweetAsyncTask.execute(lists.get(0), "searchByList", title);
                } else {
                    // Ends the chain once the last username is done and neither later category has
                    // a usable first entry.
                    mOnResponse.onTwitterFeedResponseReceived(tweetBoxesFinalList, position, title);
                }
            } else if (searchCategory.equalsIgnoreCase("searchByHashTag")) {
                if (currentHashTagNumber < hashTagCount) {
                    tweetAsyncTask.execute(searchTerms.get(currentHashTagNumber), "searchByHashTag", title);
                    currentHashTagNumber++;
                } else if (totalTwitterList > 0 && !lists.get(0).equalsIgnoreCase("")) {
                    tweetAsyncTask.execute(lists.get(0), "searchByList", title);
                } else {
                    mOnResponse.onTwitterFeedResponseReceived(tweetBoxesFinalList, position, title);
                }
            } else if (searchCategory.equalsIgnoreCase("searchByList")) {
                // Lists are the last category, so running out of them always ends the chain with
                // the callback.
                if (currentTwitterListNumber < totalTwitterList) {
                    tweetAsyncTask.execute(lists.get(currentTwitterListNumber), "searchByList", title);
                    currentTwitterListNumber++;
                } else {
                    mOnResponse.onTwitterFeedResponseReceived(tweetBoxesFinalList, position, title);
                }
            }
        }
    }

}
