/*
 * Answers every request under one class-wide lock from an in-memory copy of seed.json, so inserts
 * and deletes change only that copy, and each start() discards them by reloading it; unlike the
 * real services, answers are exact filters over that data, not ranked or live results.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in server: replaces, on 127.0.0.1 and a free port, what the app reaches outside (the
 * YouTube Data API v3 calls it makes, Google's OAuth token and user-info endpoints, the app's
 * config JSON, search suggestions and thumbnails). Its data is seed.json beside it; answers are
 * computed from that data and from what the app inserts or deletes. A bearer token names the
 * account; an unknown one gets 401. Started in-process by the tests and the start.
 */
public class StandInServer {

    private static HttpServer server;
    private static String address;
    private static JSONObject seed;
    private static int nextId;

    /** Starts the server once, loads the seed afresh, sets "playtube.server" and returns it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            address = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        try {
            seed = new JSONObject(new String(read(StandInServer.class.getResourceAsStream("seed.json")), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        nextId = 1;
        System.setProperty("playtube.server", address);
        return address;
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=UTF-8";
        int code = 200;
        try {
            byte[] sent = read(exchange.getRequestBody());
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                sent = read(new GZIPInputStream(new java.io.ByteArrayInputStream(sent)));
            }
            String text = new String(sent, "UTF-8");
            Object answer;
            synchronized (StandInServer.class) {
                answer = answer(exchange.getRequestMethod(), path, query, text,
                        exchange.getRequestHeaders().getFirst("Authorization"));
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "image/png";
            } else if (answer instanceof StringBuilder) {
                body = answer.toString().getBytes("UTF-8");
                type = "text/html; charset=UTF-8";
            } else if (answer == null) {
                body = new byte[0];
                code = 204;
            } else {
                body = answer.toString().getBytes("UTF-8");
            }
        } catch (Failure f) {
            code = f.code;
            body = error(f.code, f.getMessage()).getBytes("UTF-8");
        } catch (Exception e) {
            code = 400;
            body = error(400, String.valueOf(e)).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, code == 204 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String error(int code, String reason) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", reason)
                    .put("errors", new JSONArray().put(new JSONObject().put("reason", reason).put("message", reason))))
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static Object answer(String method, String path, Map<String, String> query, String body, String authorization)
            throws Exception {
        // Any Authorization header must carry an account's stored access token, or the whole
        // request fails with 401, even on the config, thumbnail and token paths below; with no
        // header, reads pass anonymously, whereas the real Data API wants an API key or token.
        JSONObject account = account(authorization);
        if (path.equals("/config")) {
            return seed.getJSONObject("config").toString().replace("{server}", address);
        }
        if (path.startsWith("/thumb/")) {
            byte[] png = read(StandInServer.class.getResourceAsStream(path.substring(7)));
            return png;
        }
        if (path.equals("/token")) {
            return token(parse(body));
        }
        if (path.equals("/auth")) {
            // The web sign-in page: one link per account, answering the code (its email).
            StringBuilder page = new StringBuilder("<html><body><h3>Choose an account</h3>");
            for (JSONObject user : list(seed.getJSONArray("accounts"))) {
                page.append("<p><a href=\"").append(query.get("redirect_uri")).append("?code=")
                        .append(user.getString("email")).append("\">").append(user.getString("email")).append("</a></p>");
            }
            return page.append("</body></html>");
        }
        if (path.equals("/complete/search")) {
            return suggestions(query.get("q"));
        }
        if (path.equals("/oauth2/v2/userinfo")) {
            JSONObject user = mine(account);
            return new JSONObject().put("email", user.getString("email")).put("name", user.getString("name"))
                    .put("picture", address + "/thumb/channel.png");
        }
        String resource = path.replace("/youtube/v3/", "");
        if (method.equals("DELETE")) {
            delete(resource, query.get("id"), mine(account));
            return null;
        }
        if (method.equals("POST") || method.equals("PUT")) {
            return write(resource, new JSONObject(body), mine(account));
        }
        if (resource.equals("search")) {
            return page(search(query), query);
        }
        if (resource.equals("videos")) {
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (String id : ids(query.get("id"))) {
                JSONObject video = find("videos", id);
                if (video != null) {
                    items.add(video(video));
                }
            }
            return page(items, query);
        }
        if (resource.equals("channels")) {
            List<String> ids = query.containsKey("mine") ? list(mine(account).getString("channelId")) : ids(query.get("id"));
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (String id : ids) {
                if (find("channels", id) != null) {
                    items.add(channel(find("channels", id)));
                }
            }
            return page(items, query);
        }
        if (resource.equals("playlists")) {
            List<JSONObject> items = new ArrayList<JSONObject>();
            if (query.containsKey("mine")) {
                String channelId = mine(account).getString("channelId");
                JSONArray all = seed.getJSONArray("playlists");
                for (int i = all.length() - 1; i >= 0; i--) {
                    if (all.getJSONObject(i).getString("channelId").equals(channelId)) {
                        items.add(playlist(all.getJSONObject(i)));
                    }
                }
            } else {
                for (String id : ids(query.get("id"))) {
                    if (find("playlists", id) != null) {
                        items.add(playlist(find("playlists", id)));
                    }
                }
            }
            return page(items, query);
        }
        if (resource.equals("playlistItems")) {
            return page(playlistItems(query.get("playlistId"), query.get("videoId")), query);
        }
        if (resource.equals("subscriptions")) {
            JSONObject user = mine(account);
            List<JSONObject> items = new ArrayList<JSONObject>();
            JSONArray subscriptions = user.getJSONArray("subscriptions");
            for (int i = 0; i < subscriptions.length(); i++) {
                String channelId = subscriptions.getString(i);
                if (!query.containsKey("forChannelId") || query.get("forChannelId").equals(channelId)) {
                    items.add(subscription(user, channelId));
                }
            }
            return page(items, query);
        }
        if (resource.equals("activities")) {
            // Home: the uploads of the channels the account follows, newest first.
            JSONArray subscriptions = mine(account).getJSONArray("subscriptions");
            List<JSONObject> items = new ArrayList<JSONObject>();
            JSONArray videos = seed.getJSONArray("videos");
            for (int i = videos.length() - 1; i >= 0; i--) {
                JSONObject video = videos.getJSONObject(i);
                if (contains(subscriptions, video.getString("channelId")) && isPublic(video)) {
                    items.add(new JSONObject().put("snippet", new JSONObject().put("title", video.getString("title")))
                            .put("contentDetails", new JSONObject().put("upload",
                                    new JSONObject().put("videoId", video.getString("id")))));
                }
            }
            return page(items, query);
        }
        if (resource.equals("commentThreads")) {
            List<JSONObject> items = new ArrayList<JSONObject>();
            JSONArray comments = seed.getJSONArray("comments");
            for (int i = comments.length() - 1; i >= 0; i--) {
                JSONObject comment = comments.getJSONObject(i);
                if (comment.getString("videoId").equals(query.get("videoId"))) {
                    JSONObject snippet = new JSONObject().put("authorDisplayName", comment.getString("author"))
                            .put("authorProfileImageUrl", address + "/thumb/channel.png")
                            .put("textDisplay", comment.getString("text"))
                            .put("publishedAt", comment.getString("publishedAt"));
                    items.add(new JSONObject().put("snippet", new JSONObject().put("topLevelComment",
                            new JSONObject().put("snippet", snippet))));
                }
            }
            return page(items, query);
        }
        throw new Failure(404, "notFound");
    }

    // ---- accounts and tokens

    private static JSONObject account(String authorization) throws Exception {
        if (authorization == null) {
            return null;
        }
        JSONObject account = findBy("accounts", "accessToken", authorization.replace("Bearer ", ""));
        if (account == null) {
            throw new Failure(401, "authError");
        }
        return account;
    }

    private static JSONObject mine(JSONObject account) throws Failure {
        if (account == null) {
            throw new Failure(401, "authError");
        }
        return account;
    }

    /**
     * grant_type=refresh_token with a refresh token, authorization_code with the code of the web
     * sign-in page, or an account's email (the sign-in stand-in).
     */
    private static JSONObject token(Map<String, String> form) throws Exception {
        // Unlike Google's token endpoint, no client id, secret or redirect is checked, a plain
        // email under "account" is accepted as a grant, and the same stored access token comes
        // back every time, so the expires_in value is never enforced.
        JSONObject account = "refresh_token".equals(form.get("grant_type"))
                ? findBy("accounts", "refreshToken", form.get("refresh_token"))
                : findBy("accounts", "email", form.containsKey("code") ? form.get("code") : form.get("account"));
        if (account == null) {
            throw new Failure(400, "invalid_grant");
        }
        return new JSONObject().put("access_token", account.getString("accessToken"))
                .put("refresh_token", account.getString("refreshToken")).put("token_type", "Bearer")
                .put("expires_in", 3600);
    }

    // ---- search and lists

    private static List<JSONObject> search(Map<String, String> query) throws JSONException {
        String type = query.containsKey("type") ? query.get("type") : "video";
        String words = query.containsKey("q") ? query.get("q").toLowerCase(Locale.US) : null;
        List<JSONObject> items = new ArrayList<JSONObject>();
        String kind = type.equals("channel") ? "channels" : type.equals("playlist") ? "playlists" : "videos";
        JSONObject related = query.containsKey("relatedToVideoId") ? find("videos", query.get("relatedToVideoId")) : null;
        JSONArray all = seed.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            // Matching is a case-insensitive substring test on title plus description, kept in
            // seed order with no relevance ranking; relatedToVideoId here only keeps other items
            // of the same category as that video.
            if (!isPublic(item)
                    || words != null && !(item.getString("title") + " " + item.optString("description"))
                            .toLowerCase(Locale.US).contains(words)
                    || query.containsKey("videoCategoryId") && !query.get("videoCategoryId").equals(item.optString("categoryId"))
                    || related != null && (related.getString("id").equals(item.getString("id"))
                            || !related.getString("categoryId").equals(item.getString("categoryId")))) {
                continue;
            }
            JSONObject id = new JSONObject().put("kind", "youtube#" + type).put(type + "Id", item.getString("id"));
            JSONObject channel = find("channels", item.optString("channelId", item.getString("id")));
            JSONObject snippet = new JSONObject().put("title", item.getString("title"))
                    .put("publishedAt", item.optString("publishedAt", "2026-01-01T00:00:00Z"))
                    .put("channelId", channel.getString("id")).put("channelTitle", channel.getString("title"))
                    .put("thumbnails", thumbnails(type));
            items.add(new JSONObject().put("kind", "youtube#searchResult").put("id", id).put("snippet", snippet));
        }
        return items;
    }

    private static JSONArray suggestions(String typed) throws JSONException {
        JSONArray names = new JSONArray();
        JSONArray videos = seed.getJSONArray("videos");
        String prefix = typed.toLowerCase(Locale.US);
        for (int i = 0; i < videos.length() && names.length() < 10; i++) {
            String title = videos.getJSONObject(i).getString("title").toLowerCase(Locale.US);
            if (title.startsWith(prefix) && isPublic(videos.getJSONObject(i)) && !contains(names, title)) {
                names.put(title);
            }
        }
        return new JSONArray().put(typed).put(names);
    }

    /**
     * The video ids of a stored playlist, of an uploads list (UU + channel id) or of an account's
     * list (LL, FL, HL or WL + channel id); null for no such playlist.
     */
    private static JSONArray videoIds(String playlistId) throws JSONException {
        JSONObject playlist = find("playlists", playlistId);
        if (playlist != null) {
            return playlist.getJSONArray("items");
        }
        String prefix = playlistId.substring(0, 2);
        if (prefix.equals("UU")) {
            JSONArray ids = new JSONArray();
            JSONArray videos = seed.getJSONArray("videos");
            for (int i = videos.length() - 1; i >= 0; i--) {
                if (videos.getJSONObject(i).getString("channelId").equals(playlistId.substring(2))) {
                    ids.put(videos.getJSONObject(i).getString("id"));
                }
            }
            return ids;
        }
        JSONObject owner = findBy("accounts", "channelId", playlistId.substring(2));
        return owner == null || !LISTS.containsKey(prefix) ? null : owner.getJSONArray(LISTS.get(prefix));
    }

    /** A playlist's items; an item's id is the playlist id, a dot and the video id. */
    private static List<JSONObject> playlistItems(String playlistId, String videoId) throws Exception {
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray ids = videoIds(playlistId);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject video = find("videos", ids.getString(i));
            if (video == null || videoId != null && !videoId.equals(video.getString("id"))) {
                continue;
            }
            // Readable ids built from both parts replace the API's opaque ones; delete() relies on
            // this by splitting at the last dot.
            String id = playlistId + "." + video.getString("id");
            JSONObject resource = new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id"));
            items.add(new JSONObject().put("kind", "youtube#playlistItem").put("id", id)
                    .put("snippet", new JSONObject().put("title", video.getString("title"))
                            .put("playlistId", playlistId).put("resourceId", resource))
                    .put("contentDetails", new JSONObject().put("videoId", video.getString("id")))
                    .put("status", new JSONObject().put("privacyStatus", video.getString("privacyStatus"))));
        }
        return items;
    }

    private static final Map<String, String> LISTS = new HashMap<String, String>();
    static {
        LISTS.put("LL", "likes");
        LISTS.put("FL", "favorites");
        LISTS.put("HL", "watchHistory");
        LISTS.put("WL", "watchLater");
    }

    // ---- inserts, updates, deletes

    private static JSONObject write(String resource, JSONObject sent, JSONObject user) throws Exception {
        JSONObject snippet = sent.getJSONObject("snippet");
        if (resource.equals("playlists")) {
            JSONObject playlist = sent.has("id") ? own(find("playlists", sent.getString("id")), user) : null;
            if (playlist == null) {
                // New playlists get "PLnew" plus a counter that start() resets, and a fixed
                // publishedAt; a POST or PUT whose id names a playlist the account owns updates it
                // instead, since both methods are handled alike here.
                playlist = new JSONObject().put("id", "PLnew" + nextId++).put("channelId", user.getString("channelId"))
                        .put("publishedAt", "2026-12-01T00:00:00Z").put("items", new JSONArray());
                seed.getJSONArray("playlists").put(playlist);
            }
            playlist.put("title", snippet.getString("title"))
                    .put("privacyStatus", sent.getJSONObject("status").getString("privacyStatus"));
            return playlist(playlist);
        }
        if (resource.equals("playlistItems")) {
            String playlistId = snippet.getString("playlistId");
            String videoId = snippet.getJSONObject("resourceId").getString("videoId");
            if (find("videos", videoId) == null) {
                throw new Failure(404, "videoNotFound");
            }
            ownList(playlistId, user).put(videoId);
            // The answer is built for the first entry of that video in the list, so adding a video
            // twice returns the earlier entry, and both entries share one id.
            return playlistItems(playlistId, videoId).get(0);
        }
        if (resource.equals("subscriptions")) {
            String channelId = snippet.getJSONObject("resourceId").getString("channelId");
            if (find("channels", channelId) == null) {
                throw new Failure(404, "subscriberNotFound");
            }
            if (contains(user.getJSONArray("subscriptions"), channelId)) {
                throw new Failure(400, "subscriptionDuplicate");
            }
            user.getJSONArray("subscriptions").put(channelId);
            return subscription(user, channelId);
        }
        throw new Failure(404, "notFound");
    }

    private static void delete(String resource, String id, JSONObject user) throws Exception {
        if (resource.equals("playlists")) {
            own(find("playlists", id), user);
            seed.getJSONArray("playlists").remove(indexOf("playlists", id));
        } else if (resource.equals("playlistItems")) {
            JSONArray ids = ownList(id.substring(0, id.lastIndexOf('.')), user);
            for (int i = 0; i < ids.length(); i++) {
                // Only the first entry of that video is removed; a later duplicate stays.
                if (ids.getString(i).equals(id.substring(id.lastIndexOf('.') + 1))) {
                    ids.remove(i);
                    return;
                }
            }
            throw new Failure(404, "playlistItemNotFound");
        } else if (resource.equals("subscriptions")) {
            JSONArray subscriptions = user.getJSONArray("subscriptions");
            for (int i = 0; i < subscriptions.length(); i++) {
                if (subscriptionId(user, subscriptions.getString(i)).equals(id)) {
                    subscriptions.remove(i);
                    return;
                }
            }
            throw new Failure(404, "subscriptionNotFound");
        }
    }

    /** The video ids of a playlist or list the account may change. */
    private static JSONArray ownList(String playlistId, JSONObject user) throws Exception {
        if (find("playlists", playlistId) != null) {
            return own(find("playlists", playlistId), user).getJSONArray("items");
        }
        if (videoIds(playlistId) == null) {
            throw new Failure(404, "playlistNotFound");
        }
        if (playlistId.startsWith("UU") || !playlistId.substring(2).equals(user.getString("channelId"))) {
            throw new Failure(403, "playlistForbidden");
        }
        return videoIds(playlistId);
    }

    private static JSONObject own(JSONObject playlist, JSONObject user) throws Exception {
        if (playlist == null) {
            throw new Failure(404, "playlistNotFound");
        }
        if (!playlist.getString("channelId").equals(user.getString("channelId"))) {
            throw new Failure(403, "playlistForbidden");
        }
        return playlist;
    }

    // ---- resources as the API shows them

    private static JSONObject video(JSONObject video) throws JSONException {
        JSONObject channel = find("channels", video.getString("channelId"));
        return new JSONObject().put("kind", "youtube#video").put("id", video.getString("id"))
                .put("snippet", new JSONObject().put("title", video.getString("title"))
                        .put("description", video.getString("description"))
                        .put("channelId", channel.getString("id")).put("channelTitle", channel.getString("title"))
                        .put("publishedAt", video.getString("publishedAt")).put("thumbnails", thumbnails("video")))
                .put("statistics", new JSONObject().put("viewCount", String.valueOf(video.getLong("viewCount")))
                        .put("likeCount", String.valueOf(video.getLong("likeCount")))
                        .put("dislikeCount", String.valueOf(video.getLong("dislikeCount"))))
                .put("contentDetails", new JSONObject().put("duration", video.getString("duration")))
                .put("status", new JSONObject().put("privacyStatus", video.getString("privacyStatus")));
    }

    private static JSONObject channel(JSONObject channel) throws JSONException {
        String id = channel.getString("id");
        int videos = 0;
        for (JSONObject video : list(seed.getJSONArray("videos"))) {
            if (video.getString("channelId").equals(id) && isPublic(video)) {
                videos++;
            }
        }
        JSONObject related = new JSONObject().put("uploads", "UU" + id);
        for (Map.Entry<String, String> list : LISTS.entrySet()) {
            related.put(list.getValue(), list.getKey() + id);
        }
        return new JSONObject().put("kind", "youtube#channel").put("id", id)
                .put("snippet", new JSONObject().put("title", channel.getString("title")).put("thumbnails", thumbnails("channel")))
                .put("statistics", new JSONObject().put("videoCount", String.valueOf(videos))
                        .put("subscriberCount", String.valueOf(channel.getLong("subscriberCount"))))
                .put("contentDetails", new JSONObject().put("relatedPlaylists", related));
    }

    private static JSONObject playlist(JSONObject playlist) throws JSONException {
        JSONObject channel = find("channels", playlist.getString("channelId"));
        return new JSONObject().put("kind", "youtube#playlist").put("id", playlist.getString("id"))
                .put("snippet", new JSONObject().put("title", playlist.getString("title"))
                        .put("channelId", channel.getString("id")).put("channelTitle", channel.getString("title"))
                        .put("publishedAt", playlist.getString("publishedAt")).put("thumbnails", thumbnails("playlist")))
                .put("status", new JSONObject().put("privacyStatus", playlist.getString("privacyStatus")))
                .put("contentDetails", new JSONObject().put("itemCount", playlist.getJSONArray("items").length()));
    }

    private static JSONObject subscription(JSONObject user, String channelId) throws JSONException {
        JSONObject channel = find("channels", channelId);
        return new JSONObject().put("kind", "youtube#subscription").put("id", subscriptionId(user, channelId))
                .put("snippet", new JSONObject().put("title", channel.getString("title"))
                        .put("channelTitle", user.getString("name")).put("publishedAt", "2026-02-01T00:00:00Z")
                        .put("thumbnails", thumbnails("channel"))
                        .put("resourceId", new JSONObject().put("kind", "youtube#channel").put("channelId", channelId)))
                .put("contentDetails", new JSONObject().put("totalItemCount", 0));
    }

    private static String subscriptionId(JSONObject user, String channelId) throws JSONException {
        // Subscription ids are readable strings rebuilt from both channel ids, so delete() finds
        // one by recomputing it for each followed channel.
        return "SUB." + user.getString("channelId") + "." + channelId;
    }

    private static JSONObject thumbnails(String kind) throws JSONException {
        JSONObject url = new JSONObject().put("url", address + "/thumb/" + kind + ".png");
        // All three sizes point at one URL per kind, so every video, channel or playlist shows the
        // same image.
        return new JSONObject().put("default", url).put("medium", url).put("high", url);
    }

    /**
     * Up to maxResults (5 when not given) items from the pageToken on; the token is the offset. A
     * lookup by id answers every item asked for.
     */
    private static JSONObject page(List<JSONObject> items, Map<String, String> query) throws JSONException {
        // Page tokens are plain decimal offsets, unlike the API's opaque tokens; for example 12
        // items with maxResults 5 give nextPageToken "5", then "10", then none, since 10 + 5 is
        // not below 12. Id lookups ignore maxResults and return every match.
        int size = query.containsKey("id") ? Math.max(items.size(), 1)
                : query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        int from = query.containsKey("pageToken") && !query.get("pageToken").isEmpty() ? Integer.parseInt(query.get("pageToken")) : 0;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + size, items.size()); i++) {
            page.put(items.get(i));
        }
        JSONObject answer = new JSONObject().put("items", page)
                .put("pageInfo", new JSONObject().put("totalResults", items.size()).put("resultsPerPage", size));
        if (from + size < items.size()) {
            answer.put("nextPageToken", String.valueOf(from + size));
        }
        return answer;
    }

    // ---- small helpers

    private static boolean isPublic(JSONObject item) {
        return !"private".equals(item.optString("privacyStatus"));
    }

    private static JSONObject find(String kind, String id) throws JSONException {
        return findBy(kind, "id", id);
    }

    private static int indexOf(String kind, String id) throws JSONException {
        JSONArray all = seed.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject findBy(String kind, String key, String value) throws JSONException {
        for (JSONObject item : list(seed.getJSONArray(kind))) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static List<String> list(String one) {
        List<String> items = new ArrayList<String>();
        items.add(one);
        return items;
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A comma list as the API takes it; empty entries (as in "a,,b,") are skipped. */
    private static List<String> ids(String ids) {
        List<String> list = new ArrayList<String>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (!id.isEmpty()) {
                list.add(id);
            }
        }
        return list;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no such file");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
