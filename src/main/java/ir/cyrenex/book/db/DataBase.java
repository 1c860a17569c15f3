/*
 * Wraps the book's SQLite file. onCreate builds it once from the bundled script, and every reader
 * goes through query, which binds one value, orders by id and turns each row into an Info. The
 * favourite writers update the fave column by id. The helpers that dedupe by title rely on Info's
 * equality, which compares titles only.
 */
package ir.cyrenex.book.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.cyrenex.book.information.Info;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The book in one table, "entries". Categories (parent "") and folder titles are rows with folder
 * set; the other rows are the entries of a title. On first create the table is made and filled
 * from assets/data.sql, one statement a line. Each member closes the database when it is done.
 */
public class DataBase extends SQLiteOpenHelper {

    private static final String TABLE = "entries";
    private final Context context;

    public DataBase(Context context) {
        // Because the version is 1, onCreate runs only when book.db does not exist yet.
        super(context, "book.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open("data.sql"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    db.execSQL(line);
                }
            }
        } catch (IOException e) {
            // A script that can't be read becomes an unchecked exception, so opening the database
            // fails.
            throw new IllegalStateException("assets/data.sql can't be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The rows whose column equals value, in the book's order. */
    public List<Info> getInfo(String column, String value) {
        // column is pasted into the SQL and must be a real column name; only value is bound as a
        // parameter.
        return query(column + " = ?", value);
    }

    /** The favourite rows whose column equals value. */
    public List<Info> getFaveInfo(String column, String value) {
        return query(column + " = ? AND fave = 1", value);
    }

    /** One Info for each title that holds a favourite entry. */
    public List<Info> getFavotitesTitle() {
        // The LinkedHashSet keeps the first favourite of each title, in id order, since equal
        // titles make equal Infos; for example favourites 12 and 13 under one title give one Info,
        // that of 12.
        return new ArrayList<>(new LinkedHashSet<>(query("fave = ?", "1")));
    }

    /** The entries of one title, picked at random. */
    public List<Info> getRandomData() {
        List<Info> titles = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(getInfos())));
        // Titles are deduped first, so each title is equally likely however many entries it has;
        // the index runs from 0 to size - 1.
        String title = titles.get((int) (Math.random() * titles.size())).getTitle();
        return getInfo("title", title);
    }

    /** Flips the entry's favourite mark as it is stored. */
    public void adjustFavorites(Info info) {
        // The flip is done in SQL on the stored value, so info's own isFave does not matter here:
        // 0 becomes 1 and 1 becomes 0.
        getWritableDatabase().execSQL("UPDATE " + TABLE + " SET fave = 1 - fave WHERE id = ?",
                new Object[]{info.getId()});
        close();
    }

    /** Sets the favourite mark of every entry in infos to fave. */
    public void adjustFavorites(List<Info> infos, boolean fave, Context context) {
        for (Info info : infos) {
            // Each update runs on its own, with no transaction; after the first call
            // getWritableDatabase returns the database that is already open.
            getWritableDatabase().execSQL("UPDATE " + TABLE + " SET fave = ? WHERE id = ?",
                    new Object[]{fave ? 1 : 0, info.getId()});
        }
        close();
    }

    /** Every entry of the book. */
    public Info[] getInfos() {
        // folder = 0 keeps the entries and leaves out categories and folder titles.
        List<Info> infos = query("folder = ?", "0");
        return infos.toArray(new Info[infos.size()]);
    }

    /** The same entries, in the same order, as they are stored now. */
    public List<Info> updataDatas(List<Info> infos) {
        // One read of every entry rather than one open of the database for each.
        Map<Integer, Info> stored = new HashMap<>();
        for (Info info : getInfos()) {
            stored.put(info.getId(), info);
        }
        List<Info> updated = new ArrayList<>();
        for (Info info : infos) {
            // An id with no stored entry, such as a folder row, puts null in its place.
            updated.add(stored.get(info.getId()));
        }
        return updated;
    }

    private List<Info> query(String selection, String value) {
        List<Info> infos = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection,
                new String[]{value}, null, null, "id")) {
            while (cursor.moveToNext()) {
                infos.add(new Info(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("content")),
                        cursor.getString(cursor.getColumnIndexOrThrow("title")),
                        cursor.getString(cursor.getColumnIndexOrThrow("parent")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("folder")) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow("fave")) == 1));
            }
        }
        close();
        return infos;
    }
}
