package com.zenritro.android.services;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Scanner;

/**
 * Client of the game server. Every method makes one blocking HTTP request and returns the server's
 * JSON answer, so callers run it off the UI thread and catch its failures. The server's base
 * address is the system property zenritro.server, so a run or a test can point it elsewhere.
 */
public class OnlineApi {

    public static final String SERVER_PROPERTY = "zenritro.server";

    public static JSONObject accountExists(String appId) throws IOException, JSONException {
        return request(false, "/account", "app_id", appId);
    }

    /**
     * The account's country is the device locale's, in English, because the leaderboard groups
     * and flags accounts by it.
     */
    public static JSONObject createAccount(String appId, String name, String team) throws IOException, JSONException {
        return request(true, "/account", "app_id", appId, "name", name, "team", team,
                "country", Locale.getDefault().getDisplayCountry(Locale.ENGLISH));
    }

    public static JSONObject sendPoints(String appId, int season, int points, int goalDifference) throws IOException, JSONException {
        return request(true, "/points", "app_id", appId, "season", season, "points", points, "goal_difference", goalDifference);
    }

    public static JSONObject getRanks(String appId, Boolean worldwide, int offset, int limit) throws IOException, JSONException {
        // A null worldwide is left out of the query.
        return request(false, "/ranks", "app_id", appId, "worldwide", worldwide, "offset", offset, "limit", limit);
    }

    public static JSONObject versions() throws IOException, JSONException {
        return request(false, "/versions");
    }

    /**
     * Sends the name/value pairs URL-encoded, in the query of a GET or the body of a POST. Null
     * values are left out, e.g. the app id before registration.
     */
    private static JSONObject request(boolean post, String path, Object... params) throws IOException, JSONException {
        StringBuilder query = new StringBuilder();
        // params must come in name, value pairs; an odd count runs past the array's end.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                // Names are appended as given, so they must need no encoding. Values are encoded,
                // e.g. "A B" becomes A+B.
                query.append(query.length() > 0 ? "&" : "").append(params[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
        }
        // Without the property, requests go to port 8080 on the device itself.
        String base = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080");
        // A POST keeps the pairs out of the URL, and a GET with no pairs gets no "?".
        URL url = new URL(base + path + (post || query.length() == 0 ? "" : "?" + query));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Ten seconds to connect and ten between reads, so a silent server ends in a
            // SocketTimeoutException instead of a hung thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // A 4xx or 5xx answer throws IOException here, so error bodies are never parsed.
            InputStream in = connection.getInputStream();
            // \A matches only at the start of input, so one token is the whole body. An empty body
            // gives "", which makes JSONObject throw JSONException.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            return new JSONObject(body);
        } finally {
            // Runs on success and failure alike.
            connection.disconnect();
        }
    }
}
