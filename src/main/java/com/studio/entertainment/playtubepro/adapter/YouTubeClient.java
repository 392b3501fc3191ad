/*
 * Fetches YouTube videos, playlists, channels and comments through the Google API client and maps
 * each result into the app's VideoObject, StreamInfo, DataBundle and YoutubeComment types. Each
 * search or playlist method runs a first-page request, keeps the request object and the response's
 * next-page token in instance fields, and the matching next-page method replays that stored
 * request with the token. Search responses carry only ids and a few snippet fields, so each list
 * then goes through a static fill method that sends one batched videos, playlists or channels
 * request to add counts, durations and thumbnails. The API service and the key are static, so all
 * instances share them, and the Context constructor overwrites the key for every instance. Most
 * failures are printed and the partly filled list is returned rather than thrown; the methods that
 * catch only IOException let runtime errors reach the caller.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.CommentSnippet;
import com.google.api.services.youtube.model.CommentThread;
import com.google.api.services.youtube.model.CommentThreadListResponse;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.database.DataBundle;
import com.studio.entertainment.playtubepro.database.StreamInfo;
import com.studio.entertainment.playtubepro.database.YoutubeComment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YouTubeClient {

    public enum SearchType {
        Relevance, Playlists, Channels
    };
    
    /**
     * Created once when the class loads and handed to the single static YouTube service that
     * initService builds.
     */
    private static final HttpTransport transport = new NetHttpTransport();
    private static final JsonFactory jsonFactory = new JacksonFactory();
    /**
     * Built lazily by initService on first need. The static fill methods call initService
     * themselves, so they also work before any instance exists.
     */
    private static YouTube youTube;
    /**
     * Set as the key parameter on every request except in loadComments, which takes its own key
     * argument. Because it is static, a value stored by one instance's constructor is seen by all
     * instances and by the static fill methods.
     */
    private static String apiKey = "";
    /**
     * Holds the query, type and fields of the most recent search from any search method.
     * nextVideoPage, nextPlaylistPage and nextChannelPage set a page token on this object and run
     * it again, so they continue whichever search ran last.
     */
    private YouTube.Search.List searchRequest;
    /**
     * Kept between loadPlaylistVideos and loadNextPlaylistPage so that the playlist id, fields and
     * page size carry over to later pages.
     */
    private YouTube.PlaylistItems.List playlistRequest;
    /**
     * One cursor shared by every first-page and next-page method except the comment methods. Each
     * first page overwrites it with the response token. A null value, which the API returns after
     * the last page, makes each next-page method return an empty list without sending a request.
     */
    private String nextPageToken = "";
    /**
     * Total from pageInfo, taken from the latest first-page search or playlist load. Next-page
     * calls leave it unchanged.
     */
    private int totalResults = 0;
    /**
     * Number of items from the latest loadPlaylistVideos or loadNextPlaylistPage call. It is
     * recorded before detail filling, and since filling never adds or removes entries it equals
     * the size of the returned list. Search methods do not update it.
     */
    private int resultCount = 0;
    public final long MAX_RESULT = 50;
    
    /**
     * Comment paging has its own request and token, so loading comments leaves the search and
     * playlist cursor untouched.
     */
    private YouTube.CommentThreads.List commentRequest;
    private String commentPageToken = "";
    
    /**
     * Leaves apiKey as it is, so this instance uses whatever key an earlier Context construction
     * stored.
     */
    public YouTubeClient() {
        initService();
    }
    
    public YouTubeClient(Context context) {
        // The service does not depend on the key. Each request attaches it separately through
        // setKey, so this assignment affects every later request, including those from other
        // instances.
        apiKey = Preferences.getApiKey(context);
        initService();
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }
    
    private static void initService() {
        if (youTube == null) {
            // The initializer does nothing, so requests carry only the client library's defaults,
            // and the key travels as a query parameter set on each request. The root URL is
            // whatever AppUtils.serverAddress returns when given the library's default root.
            youTube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("MusicTube").setRootUrl(AppUtils.serverAddress(YouTube.DEFAULT_ROOT_URL)).build();
        }

    }
    
    /**
     * Loads the first 20 entries of a playlist, keeps only those whose resource kind is
     * youtube#video, then enriches them through fillVideoDetails. The response is limited to page
     * info, the token, and each item's title and resource id, so every other value comes from the
     * fill step.
     */
    public ArrayList<VideoObject> loadPlaylistVideos(String playlistId) {
        ArrayList<VideoObject> videoList = new ArrayList<VideoObject>();
        try {
            // Create query object
            playlistRequest = youTube.playlistItems().list("snippet");

            // Set query field data
            playlistRequest.setKey(apiKey);
            playlistRequest.setPlaylistId(playlistId);
            playlistRequest
                    .setFields("pageInfo,nextPageToken,items(snippet/title,snippet/resourceId)");
            playlistRequest.setMaxResults(20L);

            // Query is ready. Execute.
            PlaylistItemListResponse response = playlistRequest.execute();
            // This replaces any token left by an earlier search, so paging afterwards continues
            // from this playlist.
            nextPageToken = response.getNextPageToken();
            totalResults = response.getPageInfo().getTotalResults();
            List<PlaylistItem> items = response.getItems();
            if (items != null) {
                for (PlaylistItem item : items) {
                    ResourceId rid = item.getSnippet().getResourceId();
                    // Entries that point at anything other than a video are dropped, so a page can
                    // yield fewer than 20 objects. A null resource id or kind throws here and
                    // lands in the outer catch, which ends the loop but keeps the entries already
                    // added.
                    if (rid.getKind().equals("youtube#video")) {
                        VideoObject mediaData = new VideoObject();
                        // Each setter has its own try so that a failure on one field does not lose
                        // the other. The object is added even if both setters fail.
                        try {
                            mediaData.setVideoId(rid.getVideoId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            mediaData.setTitle(item.getSnippet().getTitle());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        videoList.add(mediaData);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Counted before filling. fillVideoDetails keeps the list's size, so this is also the
        // number of items returned.
        setResultCount(videoList.size());
        // Runs even after a failure above, on whatever entries were collected before it.
        return fillVideoDetails(videoList);
    }
    
    /**
     * Continues from the stored token using the same playlist request. The first call must have
     * been loadPlaylistVideos. After the last page (a null token) the list is empty.
     */
    public ArrayList<VideoObject> loadNextPlaylistPage() {
        ArrayList<VideoObject> videoList = new ArrayList<VideoObject>();
        if (nextPageToken == null) return videoList;
        try {
            // Set pagination
            playlistRequest.setPageToken(nextPageToken);

            // Query is ready. Execute.
            PlaylistItemListResponse response = playlistRequest.execute();
            // The cursor moves before the items are parsed. A failure while reading this page
            // therefore still advances past it, and the next call fetches the following page
            // instead of retrying.
            nextPageToken = response.getNextPageToken();
            List<PlaylistItem> items = response.getItems();
            if (items != null) {
                for (PlaylistItem item : items) {
                    ResourceId rid = item.getSnippet().getResourceId();
                    if (rid.getKind().equals("youtube#video")) {
                        VideoObject mediaData = new VideoObject();
                        try {
                            mediaData.setVideoId(rid.getVideoId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            mediaData.setTitle(item.getSnippet().getTitle());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        videoList.add(mediaData);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setResultCount(videoList.size());
        return fillVideoDetails(videoList);
    }
    
    /**
     * Searches videos in one category id, 20 per page. Unlike searchVideos, the fields are set
     * without inner guards, so a missing snippet ends the loop through the Throwable catch while
     * keeping earlier entries.
     */
    public ArrayList<VideoObject> searchByCategory(String categoryId) {
        ArrayList<VideoObject> videoList = new ArrayList<VideoObject>();
        try {
            // Create query object
            searchRequest = youTube.search().list("id,snippet");

            // Set query field data
            searchRequest.setVideoCategoryId(categoryId);
            searchRequest.setKey(apiKey);
            searchRequest.setType("video");
            // These fields limit the response to ids, titles and publish times. View counts,
            // duration, thumbnails and channel data all come from fillVideoDetails.
            searchRequest
                    .setFields("pageInfo,nextPageToken,items(id/kind,id/videoId,snippet/title,snippet/publishedAt)");
            searchRequest.setMaxResults(20L);

            // Query is ready. Execute.
            SearchListResponse response = searchRequest.execute();
            nextPageToken = response.getNextPageToken();
            totalResults = response.getPageInfo().getTotalResults();
            List<SearchResult> items = response.getItems();
            if (items != null) {
                for (SearchResult item : items) {
                    ResourceId rid = item.getId();
                    if (rid.getKind().equals("youtube#video")) {
                        VideoObject mediaData = new VideoObject();
                        mediaData.setVideoId(rid.getVideoId());
                        mediaData.setTitle(item.getSnippet().getTitle());
                        videoList.add(mediaData);
                    }
                }
            }
        } catch (GoogleJsonResponseException e) {
            // GoogleJsonResponseException is a subclass of IOException, so it has to be caught
            // first to get its service code and message printed.
            System.err.println("There was a service error: " + e.getDetails().getCode() + " : "
                    + e.getDetails().getMessage());
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return fillVideoDetails(videoList);
    }
    
    /**
     * Same request shape as searchByCategory, but filtered by relatedToVideoId instead of a
     * category. Results and paging go through the same shared searchRequest and cursor.
     */
    public ArrayList<VideoObject> searchRelatedVideos(String videoId) {
        ArrayList<VideoObject> videoList = new ArrayList<VideoObject>();
        try {
            // Create query object
            searchRequest = youTube.search().list("id,snippet");

            // Set query field data
            searchRequest.setRelatedToVideoId(videoId);
            searchRequest.setKey(apiKey);
            searchRequest.setType("video");
            searchRequest
                    .setFields("pageInfo,nextPageToken,items(id/kind,id/videoId,snippet/title,snippet/publishedAt)");
            searchRequest.setMaxResults(20L);

            // Query is ready. Execute.
            SearchListResponse response = searchRequest.execute();
            nextPageToken = response.getNextPageToken();
            totalResults = response.getPageInfo().getTotalResults();
            List<SearchResult> items = response.getItems();
            if (items != null) {
                for (SearchResult item : items) {
                    ResourceId rid = item.getId();
                    if (rid.getKind().equals("youtube#video")) {
                        VideoObject mediaData = new VideoObject();
                        mediaData.setVideoId(rid.getVideoId());
                        mediaData.setTitle(item.getSnippet().getTitle());
                        videoList.add(mediaData);
                    }
                }
            }
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getDetails().getCode() + " : "
                    + e.getDetails().getMessage());
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return fillVideoDetails(videoList);
    }
    
    /**
     * Free-text video search, 20 per page. Per-field guards mean a missing id or title leaves that
     * field unset, but the object is still added to the list.
     */
    public ArrayList<VideoObject> searchVideos(String query, SearchType searchType) {
        ArrayList<VideoObject> videoList = new ArrayList<VideoObject>();
        try {
            // Create query object
            searchRequest = youTube.search().list("id,snippet");

            // Set query field data
            searchRequest.setQ(query);
            searchRequest.setKey(apiKey);
            searchRequest.setType("video");
            searchRequest
                    .setFields("pageInfo,nextPageToken,items(id/kind,id/videoId,snippet/title,snippet/publishedAt)");
            searchRequest.setMaxResults(20L);

            // Query is ready. Execute.
            SearchListResponse response = searchRequest.execute();
            nextPageToken = response.getNextPageToken();
            totalResults = response.getPageInfo().getTotalResults();
            List<SearchResult> items = response.getItems();
            if (items != null) {
                for (SearchResult item : items) {
                    ResourceId rid = item.getId();
                    if (rid.getKind().equals("youtube#video")) {
                        VideoObject mediaData = new VideoObject();
                        try {
                            mediaData.setVideoId(rid.getVideoId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            mediaData.setTitle(item.getSnippet().getTitle());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        videoList.add(mediaData);
                    }
                }
            }
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getDetails().getCode() + " : "
                    + e.getDetails().getMessage());
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return fillVideoDetails(videoList);
    }
    
    /**
     * No setFields call here, so the full snippet arrives and the medium thumbnail and channel
     * title can be read straight from the search result. fillPlaylistDetails then adds item
     * counts. setType limits results to playlists, and the kind check below drops anything else.
     */
    public List<StreamInfo> searchPlaylists(String query) {
        ArrayList<StreamInfo> playlists = new ArrayList<StreamInfo>();
        try {
            // Create query object
            searchRequest = youTube.search().list("id,snippet");
            // Set query field data
            searchRequest.setQ(query);
            searchRequest.setKey(apiKey);
            searchRequest.setType("playlist");
            searchRequest.setMaxResults(20L);
            // Query is ready. Execute.
            SearchListResponse response = searchRequest.execute();
            // Playlist and channel searches also write the shared cursor and searchRequest, so
            // nextPlaylistPage or nextChannelPage has to follow a search of the same type to get
            // matching items.
            nextPageToken = response.getNextPageToken();
            totalResults = response.getPageInfo().getTotalResults();
            List<SearchResult> items = response.getItems();
            if (items != null) {
                for (SearchResult item : items) {
                    ResourceId rid = item.getId();
                    if (rid.getKind().equals("youtube#playlist")) {
                        StreamInfo mediaData = new StreamInfo();
                        try {
                            mediaData.setPlaylistId(rid.getPlaylistId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // getPublishedAt returns the client library's DateTime, whose toString
                            // gives an RFC 3339 timestamp.
                            mediaData.setPublishedAt(item.getSnippet().getPublishedAt().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            mediaData.setTitle(item.getSnippet().getTitle());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // A result without a medium thumbnail throws NullPointerException
                            // here, which is caught and leaves the URL unset.
                            mediaData.setThumbnailUrl(item.getSnippet().getThumbnails().getMedium().getUrl());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            mediaData.setChannelTitle(item.getSnippet().getChannelTitle());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        playlists.add(mediaData);
                    }
                }
            }
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getDetails().getCode() + " : " + e.getDetails().getMessage());
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return fillPlaylistDetails(playlists);
    }
    
    /**
     * Mirrors searchPlaylists for channels but takes the high-resolution thumbnail instead of the
     * medium one. fillChannelDetails adds video and subscriber counts and the uploads playlist id.
     */
    public List<DataBundle> searchChannels(String query) {
        ArrayList<DataBundle> channels = new ArrayList<DataBundle>();
        try {
            // Create query object
            searchRequest = youTube.search().list("id,snippet");
            // Set query field data
            searchRequest.setQ(query);
            searchRequest.setKey(apiKey);
            searchRequest.setType("channel");
            searchRequest.setMaxResults(20L);
            // Query is ready. Execute.
            SearchListResponse response = searchRequest.execute();
            nextPageToken = response.getNextPageToken();
            totalResults = response.getPageInfo().getTotalResults();
            List<SearchResult> items = response.getItems();
            if (items != null) {
                for (SearchResult item : items) {
                    ResourceId rid = item.getId();
                    if (rid.getKind().equals("youtube#channel")) {
                        DataBundle mediaData = new DataBundle();
                        try {
                            mediaData.setChannelId(rid.getChannelId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            mediaData.setPublishedAt(item.getSnippet().getPublishedAt().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            mediaData.setTitle(item.getSnippet().getTitle());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            mediaData.setThumbnailUrl(item.getSnippet().getThumbnails().getHigh().getUrl());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            mediaData.setChannelTitle(item.getSnippet().getChannelTitle());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        channels.add(mediaData);
                    }
                }
            }
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getDetails().getCode() + " : " + e.getDetails().getMessage());
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return fillChannelDetails(channels);
    }
    
    /**
     * Replays the last searchRequest with the stored token, so it continues whichever search ran
     * most recently. Only IOException is caught; a runtime error in parsing an item ends the call.
     * After the last page (a null token) the list is empty.
     */
    public ArrayList<VideoObject> nextVideoPage() {
        ArrayList<VideoObject> videoList = new ArrayList<VideoObject>();
        if (nextPageToken == null) return videoList;
        // searchRequest stays null until some search method has run, so calling this first throws
        // NullPointerException outside the try.
        searchRequest.setPageToken(nextPageToken);
        SearchListResponse response;
        try {
            response = searchRequest.execute();
            // Moved before items are parsed, so a page whose parsing fails is skipped on the next
            // call rather than fetched again.
            nextPageToken = response.getNextPageToken();
            List<SearchResult> items = response.getItems();
            if (items != null) {
                for (SearchResult item : items) {
                    ResourceId rid = item.getId();
                    if (rid.getKind().equals("youtube#video")) {
                        VideoObject mediaData = new VideoObject();
                        mediaData.setVideoId(rid.getVideoId());
                        mediaData.setTitle(item.getSnippet().getTitle());
                        videoList.add(mediaData);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fillVideoDetails(videoList);
    }
    
    /**
     * Filled as in searchPlaylists, but with no per-field guards: any missing snippet value
     * throws, and that is not an IOException.
     */
    public List<StreamInfo> nextPlaylistPage() {
        ArrayList<StreamInfo> playlists = new ArrayList<StreamInfo>();
        if (nextPageToken == null) return playlists;
        searchRequest.setPageToken(nextPageToken);
        SearchListResponse response;
        try {
            response = searchRequest.execute();
            nextPageToken = response.getNextPageToken();
            List<SearchResult> items = response.getItems();
            if (items != null) {
                for (SearchResult item : items) {
                    ResourceId rid = item.getId();
                    if (rid.getKind().equals("youtube#playlist")) {
                        StreamInfo mediaData = new StreamInfo();
                        mediaData.setPlaylistId(rid.getPlaylistId());
                        mediaData.setPublishedAt(item.getSnippet().getPublishedAt().toString());
                        mediaData.setTitle(item.getSnippet().getTitle());
                        mediaData.setThumbnailUrl(item.getSnippet().getThumbnails().getMedium().getUrl());
                        mediaData.setChannelTitle(item.getSnippet().getChannelTitle());
                        playlists.add(mediaData);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fillPlaylistDetails(playlists);
    }
    
    /**
     * Catches every Exception, unlike the video and playlist page methods. A malformed item
     * therefore ends the loop, but the channels already read are still filled and returned.
     */
    public List<DataBundle> nextChannelPage() {
        ArrayList<DataBundle> channels = new ArrayList<DataBundle>();
        if (nextPageToken == null) return channels;
        searchRequest.setPageToken(nextPageToken);
        SearchListResponse response;
        try {
            response = searchRequest.execute();
            nextPageToken = response.getNextPageToken();
            List<SearchResult> items = response.getItems();
            if (items != null) {
                for (SearchResult item : items) {
                    ResourceId rid = item.getId();
                    if (rid.getKind().equals("youtube#channel")) {
                        DataBundle mediaData = new DataBundle();
                        mediaData.setChannelId(rid.getChannelId());
                        mediaData.setPublishedAt(item.getSnippet().getPublishedAt().toString());
                        mediaData.setTitle(item.getSnippet().getTitle());
                        mediaData.setThumbnailUrl(item.getSnippet().getThumbnails().getHigh().getUrl());
                        mediaData.setChannelTitle(item.getSnippet().getChannelTitle());
                        channels.add(mediaData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fillChannelDetails(channels);
    }

    /**
     * Enriches the given list in place with one batched videos request and returns the same list
     * object. Matching is by video id, not by position, so the API may return items in any order
     * or leave some out. Entries with no match keep only what the search or playlist call gave
     * them.
     */
    public static ArrayList<VideoObject> fillVideoDetails(ArrayList<VideoObject> videoList) {
        try {
            initService();
            VideoListResponse listResponse;
            YouTube.Videos.List videoRequest = youTube.videos().list(
                    "id,snippet,statistics,contentDetails");
            videoRequest.setKey(apiKey);
            String query = "";
            // Builds a comma-separated id list with a trailing comma. For ids a1 and b2 the id
            // parameter becomes a1,b2, with the final comma included.
            for (int x = 0; x < videoList.size(); x++) {
                query += videoList.get(x).getVideoId() + ",";
            }
            videoRequest.setId(query);
            videoRequest.setFields("items(id,snippet,statistics,contentDetails)");
            videoRequest.setMaxResults(20L);
            listResponse = videoRequest.execute();
            List<Video> videoResponseList = listResponse.getItems();

            if (videoResponseList != null && videoResponseList.size() > 0) {
                for (int x = 0; x < videoResponseList.size(); x++) {
                    Video v = videoResponseList.get(x);
                    for (int y = 0; y < videoList.size(); y++) {
                        // A null video id in the list throws here, outside the per-field guards.
                        // That ends the whole fill through the Throwable catch and leaves later
                        // entries unfilled.
                        if (videoList.get(y).getVideoId().equals(v.getId())) {
                            try {
                                videoList.get(y).setViewCount(v.getStatistics().getViewCount().longValue());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                videoList.get(y).setChannelTitle(v.getSnippet().getChannelTitle());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                videoList.get(y).setDescription(v.getSnippet().getDescription());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                videoList.get(y).setTitle(v.getSnippet().getTitle());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                // The count goes through toString and Integer.parseInt, so a value
                                // above Integer.MAX_VALUE or a missing statistic throws. The
                                // exception is caught, and the entry keeps its previous dislike
                                // count.
                                videoList.get(y).setDislikeCount(Integer.parseInt(v.getStatistics().getDislikeCount().toString()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                videoList.get(y).setLikeCount(Integer.parseInt(v.getStatistics().getLikeCount().toString()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                // The ISO 8601 duration string from contentDetails, such as
                                // PT4M13S, is turned into a number by parseDuration below.
                                videoList.get(y).setDuration(parseDuration(v.getContentDetails().getDuration()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                videoList.get(y).setChannelId(v.getSnippet().getChannelId());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                videoList.get(y).setThumbnailUrl(v.getSnippet().getThumbnails().getMedium().getUrl());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Stops at the first list entry with this id. When the list holds the
                            // same id twice, only the earlier entry is filled.
                            break;
                        }
                    }
                }  
            }
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getDetails().getCode() + " : "
                    + e.getDetails().getMessage());
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return videoList;
    }
    
    /**
     * Adds item counts and channel titles from one batched playlists request, built from a
     * trailing-comma id list as in fillVideoDetails. Unlike fillVideoDetails, it sends no fields
     * filter.
     */
    public static ArrayList<StreamInfo> fillPlaylistDetails(ArrayList<StreamInfo> playlists) {
        try {
            initService();
            PlaylistListResponse listResponse;
            YouTube.Playlists.List playlistRequest = youTube.playlists().list(
                    "id,snippet,contentDetails");
            playlistRequest.setKey(apiKey);
            String query = "";
            for (int x = 0; x < playlists.size(); x++) {
                query += playlists.get(x).getPlaylistId() + ",";
            }
            playlistRequest.setId(query);
            playlistRequest.setMaxResults(20L);
            listResponse = playlistRequest.execute();
            List<Playlist> playlistResponseList = listResponse.getItems();            
            if (playlistResponseList != null && playlistResponseList.size() > 0) {
                // Results are matched to the list by position
                for (int x = 0; x < playlistResponseList.size(); x++) {
                    try {
                        // If the response holds more items than the list, get(x) throws
                        // IndexOutOfBoundsException. The guard catches it, so the extra results
                        // are ignored.
                        playlists.get(x).setItemCount(playlistResponseList.get(x).getContentDetails().getItemCount().intValue());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        playlists.get(x).setChannelTitle(playlistResponseList.get(x).getSnippet().getChannelTitle());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }  
            }
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getDetails().getCode() + " : " + e.getDetails().getMessage());
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return playlists;
    }
    
    /**
     * Adds video and subscriber counts and the uploads playlist id from one batched channels
     * request. Values are assigned by position, as in fillPlaylistDetails.
     */
    public static ArrayList<DataBundle> fillChannelDetails(ArrayList<DataBundle> channels) {
        try {
            initService();
            ChannelListResponse listResponse;
            YouTube.Channels.List channelRequest = youTube.channels().list(
                    "id,snippet,contentDetails,statistics");
            channelRequest.setKey(apiKey);
            String query = "";
            for (int x = 0; x < channels.size(); x++) {
                query += channels.get(x).getChannelId() + ",";
            }
            channelRequest.setId(query);
            channelRequest.setMaxResults(20L);
            listResponse = channelRequest.execute();
            List<Channel> channelResponseList = listResponse.getItems();
            
            if (channelResponseList != null && channelResponseList.size() > 0) {
                // Results are matched to the list by position
                for (int x = 0; x < channelResponseList.size(); x++) {
                    try {
                        channels.get(x).setVideoCount(channelResponseList.get(x).getStatistics().getVideoCount().intValue());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        channels.get(x).setSubscriberCount(channelResponseList.get(x).getStatistics().getSubscriberCount().longValue());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Reads contentDetails.relatedPlaylists.uploads, which is why
                        // contentDetails is among the requested parts.
                        channels.get(x).setUploadsPlaylistId(channelResponseList.get(x).getContentDetails().getRelatedPlaylists().getUploads());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }  
            }
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getDetails().getCode() + " : " + e.getDetails().getMessage());
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return channels;
    }

    // Turns an ISO 8601 duration such as PT4M13S into "HH:MM:SS" form before handing it to TimeUtils
    public static int parseDuration(String duration) {
        boolean h = false, m = false, s = false;
        String formatedDuration = "";

        if (duration.contains("H")) {
            h = true;
        }
        if (duration.contains("M")) {
            m = true;
        }
        if (duration.contains("S")) {
            s = true;
        }
        if (h) {
            String substring = duration
                    .substring(duration.indexOf("T") + 1, duration.indexOf("H"));
            // Only one-digit values are padded. Longer ones, such as 123 minutes, pass through
            // unchanged.
            substring = (substring.length() == 1) ? ("0" + substring) : substring;
            formatedDuration += substring + ":";
        }

        if (m) {
            String substring;
            if (h) {
                substring = duration.substring(duration.indexOf("H") + 1, duration.indexOf("M"));
            } else {
                substring = duration.substring(duration.indexOf("T") + 1, duration.indexOf("M"));
            }
            substring = (substring.length() == 1) ? ("0" + substring) : substring;
            formatedDuration += substring + ":";
        } else {
            formatedDuration += "00:";
        }

        if (s) {
            String substring;
            if (h) {
                if (m) {
                    substring = duration.substring(duration.indexOf("M") + 1,
                            duration.indexOf("S"));
                } else {
                    substring = duration.substring(duration.indexOf("H") + 1,
                            duration.indexOf("S"));
                }
            } else {
                if (m) {
                    substring = duration.substring(duration.indexOf("M") + 1,
                            duration.indexOf("S"));
                } else {
                    substring = duration.substring(duration.indexOf("T") + 1,
                            duration.indexOf("S"));
                }
            }
            substring = (substring.length() == 1) ? ("0" + substring) : substring;
            formatedDuration += substring;
        } else {
            formatedDuration += "00";
        }

        // TimeUtils.parseDuration receives either MM:SS or HH:MM:SS, depending on whether an hour
        // part was present.
        return TimeUtils.parseDuration(formatedDuration);
    }
    
    /**
     * Fetches the newest 50 top-level comment threads of a video as plain text, using the key
     * argument rather than the stored apiKey. The built request is kept in commentRequest so that
     * nextComments can page with the same video, order and key.
     */
    public ArrayList<YoutubeComment> loadComments(String videoId, String key) {
        ArrayList<YoutubeComment> comments = new ArrayList<YoutubeComment>();
        initService();
        try {
            commentRequest = youTube.commentThreads().list("snippet").setVideoId(videoId)
                    .setTextFormat("plainText").setOrder("time").setMaxResults(50L).setKey(key);
            CommentThreadListResponse response = commentRequest.execute();
            // Stored before the items are read. A null token here, meaning there was only one
            // page, makes nextComments return an empty list.
            commentPageToken = response.getNextPageToken();
            List<CommentThread> items = response.getItems();
            // A null items list would throw NullPointerException, which propagates because only
            // IOException is caught here.
            if (items.isEmpty()) {
                System.out.println("Can't get video comments.");
            } else {
                for (CommentThread item : items) {
                    CommentSnippet snippet = item.getSnippet().getTopLevelComment().getSnippet();
                    YoutubeComment comment = new YoutubeComment();
                    // Concatenating with "" turns a null value into the text "null".
                    comment.setAuthorImageUrl(snippet.getAuthorProfileImageUrl() + "");
                    comment.setComment(snippet.getTextDisplay() + "");
                    comment.setUserName(snippet.getAuthorDisplayName() + "");
                    // Unlike the fields above, the date is not padded with an empty string. A
                    // missing publishedAt throws, and the call ends without returning the comments
                    // gathered so far.
                    comment.setPublishedDate(snippet.getPublishedAt().toString());
                    comments.add(comment);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return comments;
    }
    
    /**
     * Requires loadComments to have run first. When the previous page was the last one, the token
     * is null and the list is empty.
     */
    public ArrayList<YoutubeComment> nextComments() {
        ArrayList<YoutubeComment> comments = new ArrayList<YoutubeComment>();
        if (commentPageToken == null) return comments;
        try {
            // Reuses the stored request, so only the page token changes between calls.
            commentRequest.setPageToken(commentPageToken);
            CommentThreadListResponse response = commentRequest.execute();
            commentPageToken = response.getNextPageToken();
            List<CommentThread> items = response.getItems();
            if (items.isEmpty()) {
                System.out.println("Can't get video comments.");
            } else {
                for (CommentThread item : items) {
                    CommentSnippet snippet = item.getSnippet().getTopLevelComment().getSnippet();
                    YoutubeComment comment = new YoutubeComment();
                    comment.setAuthorImageUrl(snippet.getAuthorProfileImageUrl() + "");
                    comment.setComment(snippet.getTextDisplay() + "");
                    comment.setUserName(snippet.getAuthorDisplayName() + "");
                    comment.setPublishedDate(snippet.getPublishedAt().toString());
                    comments.add(comment);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return comments;
    }

    /**
     * Fills likes, dislikes and channel data for one video with two requests in sequence: first
     * the video, to learn its channel id, then that channel. Returns the same object, partly
     * filled if a step fails.
     */
    public VideoObject fillVideoStats(VideoObject video) {
        try {
            initService();
            VideoListResponse listResponse;
            YouTube.Videos.List videoRequest = youTube.videos().list(
                    "id,snippet,statistics,contentDetails");
            videoRequest.setKey(apiKey);
            videoRequest.setId(video.getVideoId());
            videoRequest.setMaxResults(20L);
            listResponse = videoRequest.execute();
            List<Video> videoResponseList = listResponse.getItems();

            if (videoResponseList != null && videoResponseList.size() > 0) {
                // Only the first item is used, since exactly one id was requested.
                Video v = videoResponseList.get(0);
                try {
                    // intValue on the BigInteger keeps only the low 32 bits. fillVideoDetails
                    // instead parses the text, which throws on overflow.
                    video.setLikeCount(v.getStatistics().getLikeCount().intValue());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    video.setDislikeCount(v.getStatistics().getDislikeCount().intValue());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    video.setChannelId(v.getSnippet().getChannelId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                
                YouTube.Channels.List channelRequest;
                ChannelListResponse channelResult;
                // Depends on the channel id set just above. If that step failed, the request uses
                // whatever id the object held before.
                channelRequest = youTube.channels().list("id,snippet,statistics").setId(video.getChannelId()).setKey(apiKey);
                channelResult = channelRequest.execute();
                if (channelResult != null && channelResult.size() > 0) {
                    try {
                        // The four setters run in order inside one try with an empty catch, so a
                        // failure silently stops at that point. For example, a channel with no
                        // medium thumbnail gets its subscriber count and title but keeps the
                        // channel id taken from the video snippet.
                        Channel newChannel = channelResult.getItems().get(0);
                        video.setSubscriberCount(newChannel.getStatistics().getSubscriberCount().longValue());
                        video.setChannelTitle(newChannel.getSnippet().getTitle());
                        video.setChannelThumbnailUrl(newChannel.getSnippet().getThumbnails().getMedium().getUrl());
                        // Replaces the id from the video snippet with the id the channel itself
                        // reports.
                        video.setChannelId(newChannel.getId());
                    } catch (Exception e) {
                    }
                }
            }
        } catch (GoogleJsonResponseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return video;
    }
}
