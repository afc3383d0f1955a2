/*
 * Stand-in for the servers the app reaches over the network, none of which can be had here: the
 * host of its remote config, feeds, images and web pages; Twitter's API (app-only token, user
 * timelines, search, list statuses, and for twitter4j the OAuth 1.0a sign-in, tweeting, retweets
 * and favourites); and the Cognito e-mail sign-in endpoints (authenticate / verify).
 * JDK HttpServer on 127.0.0.1:18765; its data files are under stubs/server/data.
 */
package com.meldatia.sahara.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The stand-in server. Tests and the start command call {@link #start()} (once per JVM; later calls
 * return the running server). {@link #tweets()} gives the stored tweets, newest first, each a
 * JSONObject in Twitter's v1.1 status shape ({@code id}, {@code text}, {@code favorited},
 * {@code retweeted}, {@code user.screen_name}, {@code entities}...); requests change them.
 */
public class StandInServer {

    private static final String DATA = "stubs/server/data";
    private static final String JSON = "application/json; charset=utf-8";
    private static final Map<String, String> TYPES = Map.of("json", JSON, "png", "image/png",
            "html", "text/html; charset=utf-8");
    private static StandInServer instance;

    private record Reply(int status, String type, byte[] body) {
    }

    private static final Reply NOT_FOUND = new Reply(404, "text/plain", "Not found".getBytes(UTF_8));

    private final Map<String, Reply> served = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Set<String> emails = new HashSet<>();
    private final Map<String, String> loginTokens = new HashMap<>();
    private final String consumerKey;
    private final String consumerSecret;
    private final Set<String> bearerTokens = new HashSet<>();
    // keyed by OAuth request token
    private final Map<String, String> callbacks = new HashMap<>();
    private final Map<String, String> verifiers = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, List<String>> lists = new HashMap<>();
    private final List<JSONObject> tweets = new ArrayList<>();
    private final String account;

    private StandInServer() throws IOException, JSONException {
        JSONObject twitter = new JSONObject(Files.readString(new File("src/main/assets/config.json").toPath()))
                .getJSONObject("SERVICES").getJSONObject("TWITTER");
        consumerKey = twitter.getString("CONSUMER_KEY");
        consumerSecret = twitter.getString("SECRET_KEY");
        JSONArray known = new JSONArray(new String(
                StandInServer.class.getResourceAsStream("/cognito-users.json").readAllBytes(), UTF_8));
        for (int i = 0; i < known.length(); i++) {
            emails.add(known.getJSONObject(i).getString("email").toLowerCase(Locale.ROOT));
        }
        JSONObject data = new JSONObject(Files.readString(new File(DATA + "/twitter/tweets.json").toPath()));
        account = data.getString("account");
        JSONArray u = data.getJSONArray("users");
        for (int i = 0; i < u.length(); i++) {
            JSONObject user = u.getJSONObject(i);
            users.put(user.getString("screen_name"), user.put("id_str", String.valueOf(user.getLong("id"))));
        }
        JSONObject l = data.getJSONObject("lists");
        for (int n = 0; n < l.names().length(); n++) {
            String name = l.names().getString(n);
            List<String> members = new ArrayList<>();
            for (int i = 0; i < l.getJSONArray(name).length(); i++) {
                members.add(l.getJSONArray(name).getString(i));
            }
            lists.put(name, members);
        }
        JSONArray t = data.getJSONArray("tweets");
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = t.getJSONObject(i);
            tweets.add(tweet(o.getLong("id"), o.getString("created_at"), o.getString("user"), o.getString("text"),
                    o.optString("media", null)));
        }
        tweets.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
    }

    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                StandInServer server = new StandInServer();
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
                http.createContext("/", server::handle);
                // the dispatcher thread takes its daemon flag from the thread that starts it
                Thread starter = new Thread(http::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                instance = server;
            } catch (IOException | JSONException | InterruptedException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return instance;
    }

    /** The one-time sign-in token last sent to this e-mail and not yet used, or null. */
    public synchronized String lastToken(String email) {
        return loginTokens.get(email.toLowerCase(Locale.ROOT));
    }

    /** From now on the path answers 200 with this body, instead of its data file. */
    public synchronized void serve(String path, String contentType, byte[] body) {
        served.put(path, new Reply(200, contentType, body));
    }

    /** The paths asked so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<JSONObject> tweets() {
        return new ArrayList<>(tweets);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        Reply reply;
        try {
            reply = answer(ex, path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
        } catch (JSONException | RuntimeException e) {
            reply = new Reply(500, "text/plain", e.toString().getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply answer(HttpExchange ex, String path, String body) throws IOException, JSONException {
        File file = new File(DATA + path);
        if (served.containsKey(path)) {
            return served.get(path);
        } else if (path.matches("/(config|feeds|images|pages)/[\\w.-]+") && file.isFile()) {
            String type = TYPES.get(path.substring(path.lastIndexOf('.') + 1));
            return new Reply(200, type, Files.readAllBytes(file.toPath()));
        } else if (path.equals("/auth/authenticate")) {
            String email = new JSONObject(body).optString("email").toLowerCase(Locale.ROOT);
            boolean known = emails.contains(email);
            if (known) {
                loginTokens.put(email, random());
                System.out.println("activation link: sahara://login?email=" + URLEncoder.encode(email, UTF_8)
                        + "&token=" + loginTokens.get(email));
            }
            return json(200, new JSONObject().put("mailSent", known).put("userExists", known));
        } else if (path.equals("/auth/verify")) {
            JSONObject request = new JSONObject(body);
            String email = request.optString("email").toLowerCase(Locale.ROOT);
            if (loginTokens.containsKey(email) && loginTokens.get(email).equals(request.optString("token"))) {
                loginTokens.remove(email);
                return json(200, new JSONObject().put("verified", true));
            }
            return json(200, new JSONObject().put("verified", false)
                    .put("err", new JSONObject().put("message", "Invalid or expired token.")));
        } else if (!path.startsWith("/twitter/")) {
            return NOT_FOUND;
        }
        String authorization = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(body));
        Matcher oauth = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization);
        while (authorization.startsWith("OAuth ") && oauth.find()) {
            p.put(oauth.group(1), URLDecoder.decode(oauth.group(2), UTF_8));
        }
        // Unlike Twitter, which checks the HMAC signature, timestamp, nonce and access token of
        // each OAuth 1.0a request, the stub accepts any request whose oauth_consumer_key matches
        // the configured key, and never checks oauth_token against the tokens it issued.
        boolean consumer = consumerKey.equals(p.get("oauth_consumer_key"));
        String oauthToken = p.get("oauth_token");
        switch (path) {
            case "/twitter/oauth2/token":
                String basic = URLEncoder.encode(consumerKey, UTF_8) + ":" + URLEncoder.encode(consumerSecret, UTF_8);
                if (!authorization.equals("Basic " + Base64.getEncoder().encodeToString(basic.getBytes(UTF_8)))
                        || !"client_credentials".equals(p.get("grant_type"))) {
                    return error(403, 99, "Unable to verify your credentials");
                }
                String token = random();
                bearerTokens.add(token);
                return json(200, new JSONObject().put("token_type", "bearer").put("access_token", token));
            case "/twitter/oauth/request_token":
                if (!consumer || !p.containsKey("oauth_callback")) {
                    return error(401, 32, "Could not authenticate you.");
                }
                String requestToken = random();
                callbacks.put(requestToken, p.get("oauth_callback"));
                return formReply("oauth_token=" + requestToken + "&oauth_token_secret=" + random()
                        + "&oauth_callback_confirmed=true");
            // Twitter's authorize page asks the user to sign in and approve; here the call
            // redirects straight to the stored callback with a new verifier.
            case "/twitter/oauth/authorize":
                String callback = callbacks.get(oauthToken);
                if (callback == null) {
                    return error(401, 89, "Invalid or expired token.");
                }
                verifiers.put(oauthToken, random());
                ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
                        + "oauth_token=" + oauthToken + "&oauth_verifier=" + verifiers.get(oauthToken));
                return new Reply(302, "text/plain", new byte[0]);
            case "/twitter/oauth/access_token":
                String verifier = verifiers.get(oauthToken);
                if (!consumer || verifier == null || !verifier.equals(p.get("oauth_verifier"))) {
                    return error(401, 89, "Invalid or expired token.");
                }
                verifiers.remove(oauthToken);
                callbacks.remove(oauthToken);
                long userId = users.get(account).getLong("id");
                // Twitter returns tokens for whichever user approved; here every sign-in gets the
                // configured account's id and screen name.
                return formReply("oauth_token=" + userId + "-" + random() + "&oauth_token_secret=" + random()
                        + "&user_id=" + userId + "&screen_name=" + account);
        }
        boolean bearer = authorization.startsWith("Bearer ") && bearerTokens.contains(authorization.substring(7));
        if (!path.startsWith("/twitter/1.1/")) {
            return NOT_FOUND;
        } else if (!consumer && !bearer) {
            return error(401, 89, "Invalid or expired token.");
        }
        String call = path.substring("/twitter/1.1/".length());
        // Twitter caps count (200 for timelines, 100 for search); the stub takes any number.
        // Params such as since_id, max_id, include_rts and exclude_replies are ignored.
        int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : call.startsWith("search/") ? 15 : 20;
        switch (call) {
            case "statuses/user_timeline.json":
                String name = p.getOrDefault("screen_name", "").replaceFirst("^@", "");
                // For a screen name it does not know, Twitter answers 404; here the filter matches
                // nothing and the reply is an empty array.
                return json(200, statuses(t -> screenName(t).equalsIgnoreCase(name), count));
            case "search/tweets.json":
                String q = p.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                // Twitter's search splits the query into terms and reads operators such as from:
                // and OR; here the whole lowercased query must appear as a substring of the tweet
                // text, so "from:x" matches only that literal text.
                JSONArray found = statuses(t -> t.optString("text").toLowerCase(Locale.ROOT).contains(q), count);
                long maxId = found.length() > 0 ? found.getJSONObject(0).getLong("id") : 0;
                return json(200, new JSONObject().put("statuses", found).put("search_metadata", new JSONObject()
                        .put("completed_in", 0.001).put("max_id", maxId).put("max_id_str", String.valueOf(maxId))
                        .put("since_id", 0).put("since_id_str", "0").put("query", URLEncoder.encode(q, UTF_8))
                        .put("refresh_url", "?since_id=" + maxId + "&q=" + URLEncoder.encode(q, UTF_8))
                        .put("count", count)));
            case "lists/statuses.json":
                // Only owner_screen_name and slug select a list; a list_id, which Twitter also
                // accepts, finds nothing and gives 404.
                List<String> members = lists.get(p.get("owner_screen_name") + "/" + p.get("slug"));
                if (members == null) {
                    return error(404, 34, "Sorry, that page does not exist.");
                }
                return json(200, statuses(t -> members.contains(screenName(t)), count));
            case "statuses/update.json":
                // Twitter rejects a status identical to a recent one (error 187) and checks its
                // length; the stub posts any text, even a missing one.
                JSONObject posted = tweet(tweets.get(0).getLong("id") + 1, now(), account, p.get("status"), null);
                JSONObject to = find(p.get("in_reply_to_status_id"));
                if (to != null) {
                    posted.put("in_reply_to_status_id", to.getLong("id"))
                            .put("in_reply_to_status_id_str", to.getString("id_str"))
                            .put("in_reply_to_screen_name", screenName(to));
                }
                tweets.add(0, posted);
                return json(200, posted);
            case "favorites/create.json":
            case "favorites/destroy.json":
                JSONObject liked = find(p.get("id"));
                if (liked == null) {
                    return error(404, 144, "No status found with that ID.");
                }
                boolean create = call.equals("favorites/create.json");
                // Twitter answers favoriting an already favorited tweet, or unfavoriting one that
                // is not, with an error; here the reply is 200 and the count stays the same
                // (change 0).
                int change = liked.getBoolean("favorited") == create ? 0 : create ? 1 : -1;
                liked.put("favorited", create).put("favorite_count", liked.getInt("favorite_count") + change);
                return json(200, liked);
        }
        Matcher retweet = Pattern.compile("statuses/retweet/(\\d+)\\.json").matcher(call);
        if (!retweet.matches() || find(retweet.group(1)) == null) {
            return error(404, 34, "Sorry, that page does not exist.");
        }
        JSONObject original = find(retweet.group(1));
        if (original.getBoolean("retweeted")) {
            return error(403, 327, "You have already retweeted this Tweet.");
        }
        original.put("retweeted", true).put("retweet_count", original.getInt("retweet_count") + 1);
        JSONObject retweeted = tweet(tweets.get(0).getLong("id") + 1, now(), account,
                "RT @" + screenName(original) + ": " + original.getString("text"), null)
                .put("retweeted", true).put("retweeted_status", original);
        tweets.add(0, retweeted);
        return json(200, retweeted);
    }

    /** A status in Twitter's v1.1 shape, with its hashtags and (when given) one photo. */
    private JSONObject tweet(long id, String createdAt, String screenName, String text, String media)
            throws JSONException {
        JSONArray hashtags = new JSONArray();
        Matcher tag = Pattern.compile("#(\\w+)").matcher(text);
        while (tag.find()) {
            hashtags.put(new JSONObject().put("text", tag.group(1))
                    .put("indices", new JSONArray().put(tag.start()).put(tag.end())));
        }
        JSONObject entities = new JSONObject().put("hashtags", hashtags).put("symbols", new JSONArray())
                .put("urls", new JSONArray()).put("user_mentions", new JSONArray());
        if (media != null) {
            // Every size entry carries the same 64x48, unlike Twitter, which gives each size its
            // own dimensions.
            JSONObject size = new JSONObject().put("w", 64).put("h", 48).put("resize", "fit");
            entities.put("media", new JSONArray().put(new JSONObject().put("id", id).put("id_str", String.valueOf(id))
                    .put("media_url", media).put("media_url_https", media).put("url", media).put("display_url", media)
                    .put("expanded_url", media).put("type", "photo")
                    .put("indices", new JSONArray().put(text.length()).put(text.length()))
                    .put("sizes", new JSONObject().put("thumb", size).put("small", size).put("medium", size)
                            .put("large", size))));
        }
        return new JSONObject().put("created_at", createdAt).put("id", id).put("id_str", String.valueOf(id))
                .put("text", text).put("truncated", false).put("favorited", false).put("retweeted", false)
                .put("favorite_count", 0).put("retweet_count", 0).put("lang", "en")
                .put("user", users.get(screenName)).put("entities", entities);
    }

    private JSONArray statuses(Predicate<JSONObject> filter, int count) {
        JSONArray result = new JSONArray();
        tweets.stream().filter(filter).limit(count).forEach(result::put);
        return result;
    }

    private JSONObject find(String id) {
        return tweets.stream().filter(t -> t.optString("id").equals(id)).findFirst().orElse(null);
    }

    private static String screenName(JSONObject tweet) {
        return tweet.optJSONObject("user").optString("screen_name");
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return map;
    }

    private static Reply formReply(String body) {
        return new Reply(200, "application/x-www-form-urlencoded", body.getBytes(UTF_8));
    }

    private static Reply json(int status, Object json) {
        return new Reply(status, JSON, json.toString().getBytes(UTF_8));
    }

    private static Reply error(int status, int code, String message) throws JSONException {
        return json(status, new JSONObject().put("errors", new JSONArray()
                .put(new JSONObject().put("code", code).put("message", message))));
    }
}
