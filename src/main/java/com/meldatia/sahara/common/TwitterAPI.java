/*
 * Fetches tweets from the Twitter REST API with application-only bearer authentication and turns
 * the JSON replies into TweetBox objects. Three public fetchers (user timeline, search term, list)
 * each get a token from getTwitterAuthToken, send a GET with the bearer header through HttpUtil,
 * and pass the body to a matching parser. getTwitterFeeds drives them as a chain of AsyncTasks
 * that makes one request per step: user names first, then search terms, then lists. Each step
 * appends its tweets to tweetBoxesFinalList. When the chain runs out, the static callback receives
 * that list. The token and the callback are static fields, so every instance shares them.
 */
package com.meldatia.sahara.common;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;
import com.meldatia.sahara.model.twitter.TweetBox;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.conf.ConfigurationContext;

public class TwitterAPI {

    /**
     * These endpoint strings come from the twitter4j configuration and are built once, when the
     * class loads.
     */
    private static final String TWITTER_TOKEN_URL = ConfigurationContext.getInstance().getOAuth2TokenURL();
    /**
     * The base already ends with "@", so each caller's name is appended with its own leading "@"
     * removed.
     */
    private static final String TWITTER_STREAM_URL = ConfigurationContext.getInstance().getRestBaseURL() + "statuses/user_timeline.json?screen_name=@";
    private static final String TWITTER_HASH_STREAM_URL = ConfigurationContext.getInstance().getRestBaseURL() + "search/tweets.json?q=";
    private static final String TWITTER_LIST_STREAM_URL = ConfigurationContext.getInstance().getRestBaseURL() + "lists/statuses.json?slug=";
    /**
     * Static cache of the bearer token, shared by all instances. Once a request succeeds, the
     * token is reused for every later call, and no shown code clears it.
     */
    private static TwitterAuthToken twitterAuthToken;
    private String twitterApiKey;
    private String twitterAPISecret;
    private int totalUsers;
    /**
     * These counters start at 1 because entry 0 of each category is requested before its own step
     * in the chain. getTwitterFeeds sets them back to 1 for each run.
     */
    private int currentUser = 1;
    private int currentHashTagNumber = 1;
    private int hashTagCount;
    private int currentTwitterListNumber = 1;
    private int totalTwitterList;
    /**
     * Accumulates tweets across the chained tasks. getTwitterFeeds clears it at the start of each
     * run, and this same list object is handed to the callback.
     */
    private ArrayList<TweetBox> tweetBoxesFinalList = new ArrayList<>();
    /**
     * Sent as the count parameter on all three request types.
     */
    private int NUMBER_OF_TWEETS = 50;
    private List<String> userNames;
    private List<String> searchTerms;
    private TweetAsyncTask tweetAsyncTask;
    /**
     * Static, so it must be set through setTwitterCallback before a getTwitterFeeds chain reaches
     * its last step.
     */
    private static TwitterFeedCallback mTwitterFeedCallback;
    private List<String> lists;

    public TwitterAPI(String twitterApiKey, String twitterAPISecret) {
        this.twitterApiKey = twitterApiKey;
        this.twitterAPISecret = twitterAPISecret;
    }

    /**
     * Returns the parsed timeline for one screen name. It returns null when the name is null or
     * empty, when no token with token_type "bearer" is available, or when the request throws
     * IOException.
     */
    public ArrayList<TweetBox> getTwitterTweets(String userName) throws JSONException {
        if (userName != null && !userName.isEmpty()) {
            // On a cache hit, no network call is made here.
            twitterAuthToken = getTwitterAuthToken();
            // Apps should verify that the value associated with the
            // token_type key of the returned object is bearer
            if (twitterAuthToken != null && twitterAuthToken.token_type.equals("bearer")) {

                try {
                    // Step 3: Authenticate API requests with bearer token
                    URL url = new URL(TWITTER_STREAM_URL + userName.replaceFirst("@", "") + "&count=" + NUMBER_OF_TWEETS);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    // create an HTTP request to the Twitter API
                    urlConnection.setRequestProperty("Authorization", "Bearer " + twitterAuthToken.access_token);
                    urlConnection.setRequestProperty("Content-Type", "application/json");

                    // retrieve the response from Twitter
                    HttpUtil http = new HttpUtil();
                    String response = http.getHttpResponse(urlConnection);

                    // convert Json to twitter object
                    // Null is returned for an empty response, as on an IOException or a token that
                    // is not "bearer".
                    return convertJsonToTwitterTweet(response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the cached token if there is one. Otherwise it performs the client-credentials
     * exchange: a Basic header built from the encoded key and secret, then a POST of the grant
     * type. It returns null on IOException or on an empty or unparsable reply.
     */
    private TwitterAuthToken getTwitterAuthToken() {
        if (twitterAuthToken != null) {
            return twitterAuthToken;
        }
        String result;
        try {
            // Step 1: Encode the consumer key and secret
            String urlApiKey = URLEncoder.encode(twitterApiKey, "UTF-8");
            String urlApiSecret = URLEncoder.encode(twitterAPISecret, "UTF-8");

            // Concatenate the encoded consumer key, a colon character, and the encoded consumer secret
            String combined = urlApiKey + ":" + urlApiSecret;

            // Base64 encode the string
            String base64Encoded = Base64.encodeToString(combined.getBytes(), Base64.NO_WRAP);

            // Step 2: Obtain a bearer token
            URL url = new URL(TWITTER_TOKEN_URL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Authorization", "Basic " + base64Encoded);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            // setDoOutput must be true before getOutputStream is called, or HttpURLConnection
            // refuses to open the body stream.
            urlConnection.setDoOutput(true);

            // Produces the form body grant_type=client_credentials. This matches the
            // form-urlencoded Content-Type set above.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("grant_type", "client_credentials");
            String query = builder.build().getEncodedQuery();

            // Add the query parameters to the request body
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The body is written, flushed and closed before the response is read. Reading the
            // response first would send the request without its body.
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            HttpUtil http = new HttpUtil();
            result = http.getHttpResponse(urlConnection);

            // convert Json to twitter object
            twitterAuthToken = convertJsonToTwitterAuthToken(result);
            return twitterAuthToken;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gson fills token_type and access_token by matching JSON keys to the field names of
     * TwitterAuthToken. Other keys are ignored.
     */
    private TwitterAuthToken convertJsonToTwitterAuthToken(String result) {
        if (result != null && result.length() > 0) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(result, TwitterAuthToken.class);
            } catch (IllegalStateException ex) {
                // in case json is invalid
            }
        }
        return null;
    }

    /**
     * An empty or null body gives null rather than an empty list. JSONException from parsing still
     * propagates to the caller.
     */
    private ArrayList<TweetBox> convertJsonToTwitterTweet(String result) throws JSONException {
        if (result != null && result.length() > 0) {
            try {
                return parseTwitterData(result);
            } catch (IllegalStateException ex) {
                // in case json is invalid
            }
        }
        return null;
    }

    /**
     * The timeline reply is a top-level JSON array of tweet objects. A body that is not an array
     * throws JSONException here.
     */
    private ArrayList<TweetBox> parseTwitterData(String result) throws JSONException {
        ArrayList<TweetBox> tweetBoxes = new ArrayList<TweetBox>();

        JSONArray jsonArray = new JSONArray(result);

        for (int i = 0; i < jsonArray.length(); i++) {


            TweetBox tweetBox = new TweetBox();

            JSONObject c = jsonArray.getJSONObject(i);
            // optString returns "" for a missing key and renders numeric ids as text, so these
            // fields never end up null.
            String tweetId = c.optString("id");
            String id_str = c.optString("id_str");
            String createdAt = c.optString("created_at");
            String text = c.optString("text");

            JSONObject user = null;
            // Unlike the opt calls, getJSONObject throws when "user" is absent. One such tweet
            // aborts the whole parse, and no partial list is returned.
            user = c.getJSONObject("user");

            String fromUser = "";
            String fromUserId = "";
            String fromUserIdStr = "";
            String fromScreenName = "";
            String profileImageUrl = "";


            fromUser = user.optString("name");
            fromUserId = user.optString("id");
            fromUserIdStr = user.optString("id_str");
            fromScreenName = user.optString("screen_name");
            profileImageUrl = user.optString("profile_image_url");

            JSONObject tweetEntities = c.getJSONObject("entities");

            // Each media entry overwrites the image URL, so only the last entry's media_url is
            // kept. A tweet with no media leaves the image URL unset.
            if (tweetEntities.has("media")) {
                JSONArray media = tweetEntities.getJSONArray("media");
                for (int j = 0; j < media.length(); j++) {
                    JSONObject jsonObject = media.getJSONObject(j);

                    tweetBox.setTweetImageUrl(jsonObject.optString("media_url"));
                }
            }
            tweetBox.setTweetId(tweetId);
            tweetBox.setIdStr(id_str);
            tweetBox.setCreatedAt(createdAt);
            tweetBox.setText(text);

            tweetBox.setFromUser(fromUser);
            tweetBox.setFromUserId(fromUserId);
            tweetBox.setFromUserIdStr(fromUserIdStr);
            tweetBox.setFromScreenName(fromScreenName);
            tweetBox.setProfileImageUrl(profileImageUrl);

            tweetBoxes.add(tweetBox);
        }

        return tweetBoxes;
    }

    /**
     * Same flow as getTwitterTweets, but against the search endpoint. The reply is parsed by the
     * search-specific parser because its JSON shape differs.
     */
    public ArrayList<TweetBox> getHashTagTwitterTweets(String hashTag) throws JSONException {
        if (hashTag != null && !hashTag.isEmpty()) {
            twitterAuthToken = getTwitterAuthToken();
            // Apps should verify that the value associated with the
            // token_type key of the returned object is bearer
            if (twitterAuthToken != null && twitterAuthToken.token_type.equals("bearer")) {

                try {
                    // Step 3: Authenticate API requests with bearer token
                    URL url = new URL(TWITTER_HASH_STREAM_URL + URLEncoder.encode(hashTag.replace("#", ""), "UTF-8") + "&count=" + NUMBER_OF_TWEETS);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    // create an HTTP request to the Twitter API
                    urlConnection.setRequestProperty("Authorization", "Bearer " + twitterAuthToken.access_token);
                    urlConnection.setRequestProperty("Content-Type", "application/json");

                    // retrieve the response from Twitter
                    HttpUtil http = new HttpUtil();
                    String response = http.getHttpResponse(urlConnection);

                    // convert Json to twitter object
                    return convertJsonToTwitterTweetForHashTag(response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Mirrors convertJsonToTwitterTweet, but routes to the parser that expects the search reply
     * shape.
     */
    private ArrayList<TweetBox> convertJsonToTwitterTweetForHashTag(String result) throws JSONException {
        if (result != null && result.length() > 0) {
            try {
                return parseTwitterDataForHashTag(result);
            } catch (IllegalStateException ex) {
                // in case json is invalid
            }
        }
        return null;
    }

    private ArrayList<TweetBox> parseTwitterDataForHashTag(String result) throws JSONException {
        ArrayList<TweetBox> tweetBoxes = new ArrayList<TweetBox>();

        // A search reply is an object that wraps the tweets in a "statuses" array. A missing
        // "statuses" key throws JSONException.
        JSONObject jsonSearch = new JSONObject(result);

        JSONArray jsonArray = jsonSearch.getJSONArray("statuses");

        for (int i = 0; i < jsonArray.length(); i++) {

            TweetBox tweetBox = new TweetBox();

            JSONObject c = jsonArray.getJSONObject(i);
            String tweetId = c.optString("id");
            String id_str = c.optString("id_str");
            String createdAt = c.optString("created_at");
            String text = c.optString("text");

            JSONObject user = null;
            user = c.getJSONObject("user");

            String fromUser = "";
            String fromUserId = "";
            String fromUserIdStr = "";
            String fromScreenName = "";
            String profileImageUrl = "";


            fromUser = user.optString("name");
            fromUserId = user.optString("id");
            fromUserIdStr = user.optString("id_str");
            fromScreenName = user.optString("screen_name");
            profileImageUrl = user.optString("profile_image_url");

            JSONObject tweetEntities = c.getJSONObject("entities");

            if (tweetEntities.has("media")) {
                JSONArray media = tweetEntities.getJSONArray("media");
                for (int j = 0; j < media.length(); j++) {
                    JSONObject jsonObject = media.getJSONObject(j);

                    tweetBox.setTweetImageUrl(jsonObject.optString("media_url"));
                }
            }
            tweetBox.setTweetId(tweetId);
            tweetBox.setIdStr(id_str);
            tweetBox.setCreatedAt(createdAt);
            tweetBox.setText(text);

            tweetBox.setFromUser(fromUser);
            tweetBox.setFromUserId(fromUserId);
            tweetBox.setFromUserIdStr(fromUserIdStr);
            tweetBox.setFromScreenName(fromScreenName);
            tweetBox.setProfileImageUrl(profileImageUrl);

            tweetBoxes.add(tweetBox);
        }

        return tweetBoxes;
    }

    /**
     * Expects a value split by "/" into at least three parts, read as owner/.../slug. With fewer
     * parts, the array index throws. That exception is not an IOException, so it propagates out of
     * this method.
     */
    public ArrayList<TweetBox> getListTwitterTweets(String twitterList) throws JSONException {
        if (twitterList != null && !twitterList.isEmpty()) {
            twitterAuthToken = getTwitterAuthToken();
            // Apps should verify that the value associated with the
            // token_type key of the returned object is bearer
            if (twitterAuthToken != null && twitterAuthToken.token_type.equals("bearer")) {

                try {

                    // Example: "alice/lists/news" splits into ["alice","lists","news"], giving
                    // slug=news and owner_screen_name=alice. The middle part is not used.
                    String[] listArray = twitterList.split("/");
                    String listName = listArray[2];
                    String ownerScreenName = listArray[0];

                    // Step 3: Authenticate API requests with bearer token
                    URL url = new URL(TWITTER_LIST_STREAM_URL + listName + "&owner_screen_name=" + ownerScreenName + "&count=" + NUMBER_OF_TWEETS);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    // create an HTTP request to the Twitter API
                    urlConnection.setRequestProperty("Authorization", "Bearer " + twitterAuthToken.access_token);
                    urlConnection.setRequestProperty("Content-Type", "application/json");

                    // retrieve the response from Twitter
                    HttpUtil http = new HttpUtil();
                    String response = http.getHttpResponse(urlConnection);

                    // convert Json to twitter object
                    return convertJsonToTwitterTweetForList(response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Mirrors convertJsonToTwitterTweet for the list endpoint, which also returns a top-level
     * array.
     */
    private ArrayList<TweetBox> convertJsonToTwitterTweetForList(String result) throws JSONException {
        if (result != null && result.length() > 0) {
            try {
                return parseTwitterDataForList(result);
            } catch (IllegalStateException ex) {
                // in case json is invalid
            }
        }
        return null;
    }

    /**
     * List replies share the timeline's array shape, so this parse matches parseTwitterData field
     * for field.
     */
    private ArrayList<TweetBox> parseTwitterDataForList(String result) throws JSONException {
        ArrayList<TweetBox> tweetBoxes = new ArrayList<TweetBox>();

        JSONArray jsonArray = new JSONArray(result);

        for (int i = 0; i < jsonArray.length(); i++) {
            TweetBox tweetBox = new TweetBox();
            JSONObject c = jsonArray.getJSONObject(i);

            String tweetId = c.optString("id");
            String id_str = c.optString("id_str");
            String createdAt = c.optString("created_at");
            String text = c.optString("text");

            JSONObject user = null;
            user = c.getJSONObject("user");

            String fromUser = "";
            String fromUserId = "";
            String fromUserIdStr = "";
            String fromScreenName = "";
            String profileImageUrl = "";


            fromUser = user.optString("name");
            fromUserId = user.optString("id");
            fromUserIdStr = user.optString("id_str");
            fromScreenName = user.optString("screen_name");
            profileImageUrl = user.optString("profile_image_url");

            JSONObject tweetEntities = c.getJSONObject("entities");

            if (tweetEntities.has("media")) {
                JSONArray media = tweetEntities.getJSONArray("media");
                for (int j = 0; j < media.length(); j++) {
                    JSONObject jsonObject = media.getJSONObject(j);

                    tweetBox.setTweetImageUrl(jsonObject.optString("media_url"));
                }
            }
            tweetBox.setTweetId(tweetId);
            tweetBox.setIdStr(id_str);
            tweetBox.setCreatedAt(createdAt);
            tweetBox.setText(text);

            tweetBox.setFromUser(fromUser);
            tweetBox.setFromUserId(fromUserId);
            tweetBox.setFromUserIdStr(fromUserIdStr);
            tweetBox.setFromScreenName(fromScreenName);
            tweetBox.setProfileImageUrl(profileImageUrl);

            tweetBoxes.add(tweetBox);
        }

        return tweetBoxes;
    }


    /**
     * Sets the static receiver of the final list. Because the field is static, the last caller
     * replaces the callback for every instance.
     */
    public static void setTwitterCallback(TwitterFeedCallback twitterFeedCallback) {
        mTwitterFeedCallback = twitterFeedCallback;
    }

    /**
     * Starts an asynchronous fetch over the three lists and returns null at once. Results arrive
     * later through the callback. The raw ArrayList parameters are assigned to typed List<String>
     * fields, so they must hold strings.
     */
    public Void getTwitterFeeds(ArrayList name, ArrayList searchTerm, ArrayList list) {

        totalUsers = name.size();
        hashTagCount = searchTerm.size();
        totalTwitterList = list.size();
        // Entry 0 of whichever category starts is requested right below, so the counters begin at
        // the next index.
        currentUser = currentHashTagNumber = currentTwitterListNumber = 1;
        userNames = name;
        searchTerms = searchTerm;
        lists = list;

        tweetAsyncTask = new TweetAsyncTask();

        // Cleared before the first task starts, so results from an earlier run are not mixed in.
        tweetBoxesFinalList.clear();

        // Only entry 0 decides whether a category runs. An empty first entry skips that category
        // even when later entries are filled. If all three are skipped, no task starts and the
        // callback is never called.
        if (totalUsers > 0 && !userNames.get(0).equalsIgnoreCase("")) {
            tweetAsyncTask.execute(userNames.get(0), "searchByName");
        } else if (hashTagCount > 0 && !searchTerms.get(0).equalsIgnoreCase("")) {
            tweetAsyncTask.execute(searchTerms.get(0), "searchByHashTag");
        } else if (totalTwitterList > 0 && !lists.get(0).equalsIgnoreCase("")) {
            tweetAsyncTask.execute(lists.get(0), "searchByList");
        }

        return null;
    }


    /**
     * Target type for Gson. The field names must match the JSON keys token_type and access_token.
     */
    private class TwitterAuthToken {
        String token_type;
        String access_token;
    }

    /**
     * Receives the accumulated tweets once, when the chain has no further request to make.
     */
    public interface TwitterFeedCallback {
        void setData(ArrayList<TweetBox> tweetBoxes);
    }

    /**
     * Runs one fetch per instance. params[0] is the name, term or list, and params[1] is the
     * category string. onPostExecute then starts the next step.
     */
    private class TweetAsyncTask extends AsyncTask<String, Void, ArrayList<TweetBox>> {
        private String searchCategory;
        private ArrayList<TweetBox> tweetBoxes;

        @Override
        protected ArrayList<TweetBox> doInBackground(String... params) {

            String userName = params[0];
            // Stored in a field so that onPostExecute, which runs later on the main thread, knows
            // which category just ran.
            searchCategory = params[1];
            try {

                if (searchCategory.equalsIgnoreCase("searchByName")) {
                    tweetBoxes = getTwitterTweets(userName);
                } else if (searchCategory.equalsIgnoreCase("searchByHashTag")) {
                    tweetBoxes = getHashTagTwitterTweets(userName);
                } else if (searchCategory.equalsIgnoreCase("searchByList")) {
                    tweetBoxes = getListTwitterTweets(userName);
                }

                // When a fetcher returns null, addAll throws, and the catch below absorbs it. That
                // step then adds nothing, and the chain still continues.
                tweetBoxesFinalList.addAll(tweetBoxes);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returns the shared accumulator, not this step's results. onPostExecute reads the
            // field directly, so the returned value is not used there.
            return tweetBoxesFinalList;
        }

        @Override
        protected void onPostExecute(ArrayList<TweetBox> tweetBoxes) {
            super.onPostExecute(tweetBoxes);

            // chain the next request: user names first, then hash tags, then lists
            tweetAsyncTask = new TweetAsyncTask();

            if (searchCategory.equalsIgnoreCase("searchByName")) {

                // Example: with names [a,b] and terms [x] and no lists, a runs first. Here
                // currentUser is 1, so b runs and currentUser becomes 2. Then x runs. After x,
                // currentHashTagNumber is 1 and hashTagCount is 1, so the callback fires.
                if (currentUser < totalUsers) {
                    tweetAsyncTask.execute(userNames.get(currentUser), "searchByName");
                    currentUser++;
                } else if (hashTagCount > 0 && !searchTerms.get(0).equalsIgnoreCase("")) {
                    tweetAsyncTask.execute(searchTerms.get(0), "searchByHashTag");
                } else if (totalTwitterList > 0 && !lists.get(0).equalsIgnoreCase("")) {
                    tweetAsyncTask.execute(lists.get(0), "searchByList");
                } else {
                    // This is reached only when the later categories are empty or their first
                    // entry is blank.
                    mTwitterFeedCallback.setData(tweetBoxesFinalList);
                }
            } else if (searchCategory.equalsIgnoreCase("searchByHashTag")) {
                // Moves on to lists only when the first list entry is non-blank. This is the same
                // test used for the first step in getTwitterFeeds.
                if (currentHashTagNumber < hashTagCount) {
                    tweetAsyncTask.execute(searchTerms.get(currentHashTagNumber), "searchByHashTag");
                    currentHashTagNumber++;
                } else if (totalTwitterList > 0 && !lists.get(0).equalsIgnoreCase("")) {
                    tweetAsyncTask.execute(lists.get(0), "searchByList");
                } else {
                    mTwitterFeedCallback.setData(tweetBoxesFinalList);
                }
            } else if (searchCategory.equalsIgnoreCase("searchByList")) {
                // Lists are the last category, so when the lists run out, the only remaining step
                // is delivering the results.
                if (currentTwitterListNumber < totalTwitterList) {
                    tweetAsyncTask.execute(lists.get(currentTwitterListNumber), "searchByList");
                    currentTwitterListNumber++;
                } else {
                    mTwitterFeedCallback.setData(tweetBoxesFinalList);
                }
            }

        }
    }


}
