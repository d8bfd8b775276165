/*
 * Persists two lists in the SQLite file history.db: submitted search keys, and opened titles
 * identified by movie id plus type. Every save inserts with conflict replacement. A row that
 * clashes on the unique column is deleted, and the new row takes a fresh, higher autoincrement
 * _id. Both reads sort by _id descending, which is how a re-saved entry reaches the front. Reads
 * open the database on demand and close their cursors before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.booking.okrtravel.model.Movies;

import java.util.ArrayList;

/**
 * The search keys the user submitted and the titles opened recently, newest first; a key or a
 * title saved again moves to the front.
 */
public class SearchHistoryStore extends SQLiteOpenHelper {

    public SearchHistoryStore(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE key lets save replace an older copy of a key instead of adding a second row.
        db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, search_key TEXT UNIQUE)");
        // Uniqueness is per (movie_id, type), so one number saved both as a movie and as a TV show
        // gives two separate rows.
        db.execSQL("CREATE TABLE recent_titles (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id INTEGER,"
                + " type INTEGER, title TEXT, overview TEXT, year TEXT, thumb TEXT, cover TEXT, UNIQUE (movie_id, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(String key) {
        ContentValues values = new ContentValues();
        values.put("search_key", key);
        // Example: after key1..key13 got _id 1..13, saving key5 again deletes _id 5 and inserts
        // key5 as _id 14, putting it first.
        getWritableDatabase().insertWithOnConflict("search_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<String> getRecent(int count) {
        ArrayList<String> keys = new ArrayList<>();
        // The limit only trims this read; older rows stay in the table. A count of zero gives an
        // empty list.
        try (Cursor cursor = getReadableDatabase().query("search_history", new String[]{"search_key"},
                null, null, null, null, "_id DESC", String.valueOf(count))) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        return keys;
    }

    public void saveTitle(Movies movie) {
        ContentValues values = new ContentValues();
        values.put("movie_id", movie.getId());
        values.put("type", movie.getType());
        values.put("title", movie.getTitle());
        values.put("overview", movie.getOverview());
        values.put("year", movie.getYearSplit());
        values.put("thumb", movie.getThumb());
        values.put("cover", movie.getCover());
        getWritableDatabase().insertWithOnConflict("recent_titles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The titles of one type (0 movies, 1 TV shows) opened recently, newest first. */
    public ArrayList<Movies> getTitles(int type) {
        ArrayList<Movies> titles = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("recent_titles",
                new String[]{"movie_id", "title", "overview", "year", "thumb", "cover"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                // The type column isn't read back; the argument fills it, and the WHERE clause
                // guarantees the two match.
                titles.add(new Movies(cursor.getInt(0), type, cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        }
        return titles;
    }
}
