/*
 * Turns feed JSON into model lists for the app. parseTroveFeed and parseReachFeed map a whole
 * response with Gson. parseGroupFeeds walks groups[].content[] and sends each typed content item
 * down one of two paths. Twitter items are mapped with Gson into a TwitterFeedGroup. Every other
 * type goes to a hand-written, per-type builder that yields CardFeed objects and saves them
 * through DatabaseManager.saveCardListToDB. The combined list is then passed to
 * DatabaseManager.serializeList, so the result mixes TwitterFeedGroup and CardFeed entries.
 */
package com.meldatia.sahara.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meldatia.sahara.database.DatabaseManager;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.model.reach.ReachItem;
import com.meldatia.sahara.model.reach.ReachJSONResponse;
import com.meldatia.sahara.model.trove.TroveJSONResponse;
import com.meldatia.sahara.model.twitter.TwitterFeedGroup;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaharaParser extends SaharaConstants {

    /**
     * Values of a content item's "type" field. The switch in parseTroveFeedGroup matches them
     * case-sensitively, while parseGroupFeeds compares FEED_TWITTER ignoring case.
     */
    public static final String FEED_SECTION = "Section";
    public static final String FEED_ARTICLE = "Article";
    public static final String FEED_VIDEO = "Video";
    public static final String FEED_RSS = "Rss";
    public static final String FEED_NOTIFICATION = "Notification";
    public static final String FEED_LINK = "Link";
    public static final String FEED_GALLERY = "Gallery";
    public static final String FEED_LIVESTREAM = "Livestream";
    public static final String FEED_TWITTER = "Twitter";
    public static final String FEED_TROVE = "Trove";

    private static final String TAG = "PARSER";


    /**
     * Maps the whole response with Gson and copies result.items into a new list. It returns null
     * when Gson yields no response, as for empty input, or when the response has no result.
     */
    public static List<BaseModel> parseTroveFeed(String stringFeedData) {
        Gson gson = new Gson();
        TroveJSONResponse response = gson.fromJson(stringFeedData, TroveJSONResponse.class);
        if (response == null) {
            return null;
        }
        if (response.getResult() == null) {
            return null;
        }
        return new ArrayList(response.getResult().getItems());
    }

    /**
     * Works like parseTroveFeed, but the items sit directly on the response. Null input or missing
     * items gives null, not an empty list.
     */
    public static List<ReachItem> parseReachFeed(String stringFeedData) {
        Gson gson = new Gson();
        ReachJSONResponse response = gson.fromJson(stringFeedData, ReachJSONResponse.class);
        if (response == null) {
            return null;
        }
        if (response.getItems() == null) {
            return null;
        }
        return new ArrayList(response.getItems());

    }




    /**
     * Flattens every content item of every group into one list. If any group lacks a content array
     * or holds a non-object, the whole call returns null and nothing is serialized, which discards
     * cards already collected from earlier groups. The finished list is passed to
     * DatabaseManager.serializeList with the caller's context.
     */
    public static List<BaseModel> parseGroupFeeds(JSONObject stringFeedData,
                                                  Context context) {
        List<BaseModel> cardFeedList = new ArrayList<>();
        JSONArray groups;
        groups = stringFeedData.optJSONArray("groups");

        // A feed without a groups array lists no cards.
        for (int j = 0; groups != null && j < groups.length(); j++) {
            try {

                JSONObject item = (JSONObject) groups.get(j);
                JSONArray content_array = item.getJSONArray("content");
                for (int i = 0; i < content_array.length(); i++) {
                    JSONObject content_item = (JSONObject) content_array.get(i);
                    // optString gives "" for a missing type, so untyped items are skipped here.
                    String contentType = content_item.optString("type");
                    if (contentType == null || contentType.equalsIgnoreCase("")) {
                        continue;
                    }
                    if (contentType.equalsIgnoreCase(FEED_TWITTER)) {

                        // The Twitter model is read from the whole group object, not from the
                        // content item. A group with two Twitter items therefore adds two groups
                        // built from the same JSON.
                        TwitterFeedGroup twitterFeedGroup = parseTwitterFeedGroup(item);
                        cardFeedList.add(twitterFeedGroup);
                    }else {

                        // Null comes back when this item's own parsing hit a JSONException. That
                        // item is dropped, but the loop goes on with the next one.
                        List<CardFeed> tempList = parseTroveFeedGroup(content_item);
                        if (tempList != null) {
                            cardFeedList.addAll(tempList);
                        }
                    }
                }
            }catch (JSONException jsonException){
                jsonException.printStackTrace();
                return null;
            }
        }

        DatabaseManager.serializeList(cardFeedList, context);
        return cardFeedList;
    }



    /**
     * Builds at most one CardFeed from a single content item, choosing fields by its type. An
     * unknown type yields an empty list, and an item with neither summary nor description yields
     * no card in any branch. The list goes to DatabaseManager.saveCardListToDB before it is
     * returned. A JSONException from a malformed images, videos or media entry returns null
     * without saving.
     */
    private static List<CardFeed> parseTroveFeedGroup(JSONObject item){

        List<CardFeed> cardFeedList = new ArrayList<>();

        String headerText = "";
        String displayName = "";
        String dateString = "";
        String thumbUrl = "";
        String cardArticleId = "";
        String cardArticleType = "";
        String summaryString = null;
        String kalturaId = "";
        String link = "";

        try {

            String contentType = item.optString("type");

            dateString = item.optString("date");
            displayName = item.optString("displayName");
            // A non-empty displayName wins over title for the header.
            if(displayName==null || displayName.equalsIgnoreCase("")){
                headerText = item.optString("title");
            } else {
                headerText = displayName;
            }
            try {
                summaryString = item.getString("summary");
            } catch (JSONException j) {
                // summary is optional, the description is used instead
            }
            // When neither summary nor description exists, summaryString stays null and every
            // branch below skips the card.
            if(summaryString == null){
                try {
                    summaryString = item.getString("description");
                } catch (JSONException k) {
                    k.printStackTrace();
                }
            }
            if(summaryString != null){
                // Keeps only the text of the first paragraph, so "<p>Hi</p><p>More</p>" becomes
                // "Hi". Text without both tags is kept whole.
                int pIndex = summaryString.indexOf("<p>");
                int pIndex2 = summaryString.indexOf("</p>");
                if(pIndex != -1 && pIndex2 !=-1){
                    summaryString = summaryString.substring(pIndex+3, pIndex2);
                }
            }
            link = item.optString("url");
            // url is preferred and link is the fallback.
            if(link == null || link.equalsIgnoreCase("")) {
                link = item.optString("link");
            }

            // contentType is "" when type is missing, which matches no case and leaves the list
            // empty.
            switch (contentType) {

            case FEED_SECTION:
            case FEED_ARTICLE:
            case FEED_VIDEO:

                JSONArray imagesArray = item.optJSONArray("images");
                if (imagesArray != null && imagesArray.length() > 0) {
                    // Each pass overwrites thumbUrl, so the last image's url is kept: with images
                    // [a, b] the thumbnail is b.
                    for (int i = 0; i < imagesArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) imagesArray.get(i);
                        thumbUrl = jsonObject.optString("url");
                    }
                } else {
                    thumbUrl = item.optString("thumbUrl");
                }

                JSONArray videosArray = item.optJSONArray("videos");
                if (videosArray != null && videosArray.length() > 0) {
                    // In the same way, the last video's kalId wins.
                    for (int i = 0; i < videosArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) videosArray.get(i);
                        kalturaId = jsonObject.optString("kalId");
                    }
                }

                cardArticleId = item.optString("id");
                cardArticleType = item.optString("type");


                if(summaryString!=null) {
                    cardFeedList.add(CardFeed.newBuilder().date(dateString).descriptionText(summaryString)
                            .headerText(headerText).imageURL(thumbUrl).articleId(cardArticleId).kalturaId(kalturaId)
                            .webLink(link).type(cardArticleType).build());
                }

                break;
            case FEED_LIVESTREAM:

                JSONArray imagesArray2 = item.optJSONArray("images");
                if (imagesArray2 != null && imagesArray2.length() > 0) {
                    for (int i = 0; i < imagesArray2.length(); i++) {
                        JSONObject jsonObject = (JSONObject) imagesArray2.get(i);
                        thumbUrl = jsonObject.optString("url");
                    }
                } else {
                    thumbUrl = item.optString("thumbUrl");
                }

                JSONArray videosArray2 = item.optJSONArray("videos");
                if (videosArray2 != null && videosArray2.length() > 0) {
                    for (int i = 0; i < videosArray2.length(); i++) {
                        JSONObject jsonObject = (JSONObject) videosArray2.get(i);
                        kalturaId = jsonObject.optString("kalId");
                    }
                }

                cardArticleId = item.optString("id");
                cardArticleType = item.optString("type");



                if(summaryString!=null) {
                    // Livestream cards carry an empty description, yet a summary or description is
                    // still required for the card to be built.
                    cardFeedList.add(CardFeed.newBuilder().date(dateString).descriptionText("")
                            .headerText(headerText).imageURL(thumbUrl).articleId(cardArticleId)
                            .kalturaId(kalturaId).webLink(link).type(cardArticleType).build());
                }
                break;
            case FEED_NOTIFICATION:

                // Notification falls through and is built exactly like Link: the thumbnail comes
                // from the image field and there is no Kaltura id.
                case FEED_LINK:
                thumbUrl = item.optString("image");
                cardArticleType = item.optString("type");
                cardArticleId = item.optString("id");
                if(summaryString!=null) {
                    cardFeedList.add(CardFeed.newBuilder().date(dateString).descriptionText(summaryString)
                            .headerText(headerText).imageURL(thumbUrl).articleId(cardArticleId)
                            .webLink(link).type(cardArticleType).build());
                }
                break;
            case FEED_TROVE:

                cardArticleId = item.optString("id");
                cardArticleType = item.optString("type");
                String sourceName = "";
                try {
                    // A missing source is logged and leaves sourceName empty, but the card is
                    // still built.
                    JSONObject source = item.getJSONObject("source");
                    sourceName = source.optString("displayName");
                }catch (JSONException jsonException){
                    jsonException.printStackTrace();
                }

                try {
                    // The thumbnail needs image.fullImage.url. If either object is missing,
                    // thumbUrl stays empty.
                    JSONObject image = item.getJSONObject("image");
                    thumbUrl = image.getJSONObject("fullImage").optString("url");
                } catch (JSONException jsonException) {
                    //do nothing
                }
                if(summaryString!=null) {
                    cardFeedList.add(CardFeed.newBuilder().date(dateString).sourceName(sourceName)
                            .descriptionText(summaryString).headerText(headerText).imageURL(thumbUrl)
                            .articleId(cardArticleId).webLink(link).type(cardArticleType).build());
                }
                break;
            case FEED_RSS:

                cardArticleId = item.optString("id");
                cardArticleType = item.optString("type");

                if (summaryString != null) {
                    // With an inline img tag, the thumbnail comes from src and the description
                    // becomes the title attribute, or "" without one. The offsets skip the
                    // prefixes: src=" is 5 chars and title=" is 7. For example, <img src="a.jpg"
                    // title="Rain"> gives thumbUrl "a.jpg" and summary "Rain".
                    int imgPosition = summaryString.indexOf("src=" + "\"");
                    int startImgPos = imgPosition + 5;
                    if (imgPosition != -1) {
                        //let's extract the image and remove everything else
                        thumbUrl = summaryString.substring(startImgPos, summaryString.indexOf("\"", startImgPos));
                        int titlePosition = summaryString.indexOf("title=" + "\""); //description text
                        int startTitlePos = titlePosition + 7;
                        summaryString = titlePosition == -1 ? "" : summaryString.substring(startTitlePos, summaryString.indexOf("\"", startTitlePos));
                    } else {
                        // Without an inline img, the first media_content entry supplies the
                        // thumbnail, but only when its type starts with image/, such as
                        // image/jpeg.
                        JSONArray mediaArray = item.optJSONArray("media_content");
                        if (mediaArray != null && mediaArray.length() > 0) {
                            String mediaType = mediaArray.getJSONObject(0).optString("type");
                            if (!TextUtils.isEmpty(mediaType) && mediaType.startsWith("image/")) {
                                thumbUrl = mediaArray.getJSONObject(0).getString("url");
                            }
                        }
                    }
                }
                if(summaryString!=null) {
                    // RSS cards are built without a date.
                    cardFeedList.add(CardFeed.newBuilder().headerText(headerText).webLink(link)
                            .descriptionText(summaryString).articleId(cardArticleId).imageURL(thumbUrl)
                            .type(cardArticleType).build());
                }
                break;
            case FEED_GALLERY:
                JSONArray imageArray = item.optJSONArray("images");
                // Gallery cards keep every image url, in order, instead of a single thumbnail.
                ArrayList<String> galleryImgUrls = new ArrayList<>();
                if (imageArray != null && imageArray.length() > 0) {
                    for (int i = 0; i < imageArray.length(); i++) {
                        JSONObject imgObject = (JSONObject) imageArray.get(i);
                        galleryImgUrls.add(imgObject.optString("url"));
                    }
                }
                cardArticleId = item.optString("id");
                cardArticleType = item.optString("type");

                if(summaryString!=null) {
                    cardFeedList.add(CardFeed.newBuilder().date(dateString).descriptionText(summaryString)
                            .headerText(headerText).galleryImageUrls(galleryImgUrls).articleId(cardArticleId)
                            .type(cardArticleType).build());
                }
                break;
            }

        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            return null;
        }
        DatabaseManager.saveCardListToDB(cardFeedList);

        return cardFeedList;
    }

    /**
     * Maps the group JSON onto TwitterFeedGroup with Gson, skipping final, transient and static
     * fields. It then sets the type, so the mixed list can tell Twitter groups apart from CardFeed
     * items.
     */
    private static TwitterFeedGroup parseTwitterFeedGroup(JSONObject item){
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.excludeFieldsWithModifiers(
                Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        TwitterFeedGroup twitterFeedGroup = gson.fromJson(item.toString(), TwitterFeedGroup.class);
        twitterFeedGroup.setType(SaharaParser.FEED_TWITTER);
        Log.v("TWITTER",twitterFeedGroup.toString());
        return twitterFeedGroup;
    }
}
