package com.booking.okrtravel.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * One result of the movie database: a movie (title, release_date) or a TV show (name,
 * first_air_date). type is the app's own: 0 movies, 1 TV shows.
 */
public class Movies {
    private int id;
    private String title;
    private String name;
    private String overview;
    private String media_type;
    private String release_date;
    private String first_air_date;
    private String poster_path;
    private String backdrop_path;
    private int type;

    public Movies() {
    }

    public Movies(int id, int type, String title, String overview, String year, String thumb, String cover) {
        this.id = id;
        this.type = type;
        this.media_type = type == 1 ? "tv" : "movie";
        this.title = title;
        this.overview = overview;
        this.release_date = year;
        this.poster_path = thumb;
        this.backdrop_path = cover;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title != null ? title : name;
    }

    public String getOverview() {
        return overview;
    }

    public String getMedia_type() {
        return media_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The year of the release or first air date, or "" when there is none. */
    public String getYearSplit() {
        String date = release_date != null && !release_date.isEmpty() ? release_date : first_air_date;
        return date == null || date.isEmpty() ? "" : date.split("-")[0];
    }

    public String getThumb() {
        return poster_path;
    }

    public String getCover() {
        return backdrop_path;
    }

    /** The items of an answer's "results", each given the type; none when it has no results. */
    public static ArrayList<Movies> fromResults(JsonElement response, int type) {
        ArrayList<Movies> results = new Gson().fromJson(response.getAsJsonObject().get("results"),
                new TypeToken<ArrayList<Movies>>() {}.getType());
        if (results == null) {
            results = new ArrayList<>();
        }
        for (Movies movie : results) {
            movie.setType(type);
        }
        return results;
    }
}
