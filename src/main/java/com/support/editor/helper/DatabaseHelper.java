/*
 * Read-only access to one SQLite file. openDatabase must succeed before either query; until then
 * database is null and a query throws NullPointerException. Both queries build a fresh list
 * ordered by id, and close releases the connection.
 */
package com.support.editor.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.support.editor.model.CategoryItem;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads categories and verses from the shayari.db file unzipped into the files folder.
 */
public class DatabaseHelper {
    private final Context context;
    /**
     * Null until openDatabase succeeds, which close allows for.
     */
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public void openDatabase() throws SQLException {
        String path = new File(context.getFilesDir(), "shayari.db").getPath();
        try {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // Turns SQLite's unchecked exception into the checked java.sql.SQLException declared
            // above, with the path in the message, so callers have to handle the failure.
            throw new SQLException("Cannot open " + path, e);
        }
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public ArrayList<CategoryItem> getCategories() {
        ArrayList<CategoryItem> categories = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT id, name FROM category ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                // The integer id becomes a String, e.g. 3 becomes "3", the form
                // getShayariByCategory takes back as its bound argument.
                categories.add(new CategoryItem(String.valueOf(cursor.getLong(0)), cursor.getString(1)));
            }
        }
        return categories;
    }

    public ArrayList<String> getShayariByCategory(String categoryId) {
        ArrayList<String> verses = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
                "SELECT content FROM shayari WHERE category_id = ? ORDER BY id", new String[]{categoryId})) {
            while (cursor.moveToNext()) {
                verses.add(cursor.getString(0));
            }
        }
        return verses;
    }
}
