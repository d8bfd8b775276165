package unnamed;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;

/**
 * The app's HTTP client: the movie database and Trakt, each answer a JsonElement. The base
 * addresses and keys are settings (system properties) whose defaults are the real services; runs
 * point them at the stand-in server of stubs/. An answer other than 2xx is an error.
 */
public final class ApiService {
    public static final String MOVIES_URL = "movies.api.url";
    public static final String MOVIES_KEY = "movies.api.key";
    public static final String TRAKT_URL = "trakt.api.url";
    public static final String TRAKT_CLIENT_ID = "trakt.client.id";

    private ApiService() {
    }

    private static String movies(String path) {
        return System.getProperty(MOVIES_URL, "https://api.themoviedb.org/3") + path;
    }

    private static String trakt(String path) {
        return System.getProperty(TRAKT_URL, "https://api.trakt.tv") + path;
    }

    private static JsonObject clientBody() {
        JsonObject body = new JsonObject();
        body.addProperty("client_id", System.getProperty(TRAKT_CLIENT_ID, ""));
        return body;
    }

    /** Starts Trakt's device flow: device_code, user_code, verification_url, interval. */
    public static Observable<JsonElement> getTraktDeviceCode() {
        return request("POST", trakt("/oauth/device/code"), clientBody(), null);
    }

    /** The token for an activated device code; an error while the code is still pending. */
    public static Observable<JsonElement> getTraktToken(String deviceCode) {
        JsonObject body = clientBody();
        body.addProperty("code", deviceCode);
        return request("POST", trakt("/oauth/device/token"), body, null);
    }

    public static Observable<JsonElement> getTraktUserSettings(String token) {
        return request("GET", trakt("/users/settings"), null, token);
    }

    /** Movies, TV shows and persons whose title or name matches the query, in "results". */
    public static Observable<JsonElement> search(Context context, String query) {
        return request("GET", moviesQuery("/search/multi").appendQueryParameter("query", query), null, null);
    }

    /** Results of one media type, "movie" or "tv", for the query. */
    public static Observable<JsonElement> searchMedia(String mediaType, String query) {
        return request("GET", moviesQuery("/search/" + mediaType).appendQueryParameter("query", query), null, null);
    }

    /** The titles of one media type in a genre; an empty year means any year. */
    public static Observable<JsonElement> discover(String mediaType, int genreId, String year) {
        Uri.Builder uri = moviesQuery("/discover/" + mediaType)
                .appendQueryParameter("with_genres", String.valueOf(genreId));
        if (year != null && !year.isEmpty()) {
            uri.appendQueryParameter("movie".equals(mediaType) ? "primary_release_year" : "first_air_date_year", year);
        }
        return request("GET", uri, null, null);
    }

    private static Uri.Builder moviesQuery(String path) {
        return Uri.parse(movies(path)).buildUpon()
                .appendQueryParameter("api_key", System.getProperty(MOVIES_KEY, ""));
    }

    private static Observable<JsonElement> request(String method, Uri.Builder uri, JsonObject body, String token) {
        return request(method, uri.build().toString(), body, token);
    }

    private static Observable<JsonElement> request(final String method, final String url,
                                                   final JsonObject body, final String token) {
        return Observable.fromCallable(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("trakt-api-version", "2");
                connection.setRequestProperty("trakt-api-key", System.getProperty(TRAKT_CLIENT_ID, ""));
                if (token != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code + " for " + method + " " + url);
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(reader);
                }
            } finally {
                connection.disconnect();
            }
        });
    }
}
