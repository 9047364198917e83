/*
 * Wipes the app's local data. In order, it empties every table listed in the ORM database's
 * sqlite_master, deletes the cache and files directories, and clears five named SharedPreferences
 * files.
 */
package com.talvavia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.utils.FilesUtils;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {

    private static void clearSharedPreferences(SharedPreferences preferences) {
        if (preferences != null) {
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            preferences.edit().clear().apply();
        }
    }

    /**
     * Table names are collected and the cursor is closed before any DELETE runs, so no write runs
     * while the query cursor is open. DELETE removes the rows but keeps each table's schema, so
     * the tables exist again for later use.
     */
    private static void clearDatabase() {
        SQLiteDatabase db = DataLayer.getLiteOrm().getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", new String[0]);
            List<String> tables = new ArrayList<>();
            while (cursor.moveToNext()) {
                //遍历出表名
                String name = cursor.getString(0);
                tables.add(name);
            }
            cursor.close();

            SQLiteDatabase sqLiteDatabase = DataLayer.getLiteOrm().getWritableDatabase();
            for (String table: tables) {
                String sql = "DELETE FROM " + table;
                sqLiteDatabase.execSQL(sql);
            }
        }
    }

    public static void clear(Context context) {
        clearDatabase();
        FilesUtils.deleteFile(context.getCacheDir());
        FilesUtils.deleteFile(FilesUtils.getFilesDir(context));

        clearSharedPreferences(context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE));
        clearSharedPreferences(context.getSharedPreferences("RELATION", Context.MODE_PRIVATE));
        clearSharedPreferences(context.getSharedPreferences("user", Context.MODE_PRIVATE));
        clearSharedPreferences(context.getSharedPreferences("UPDATE_INTERVAL_TIME", Context.MODE_PRIVATE));
        clearSharedPreferences(context.getSharedPreferences("CROP", Context.MODE_PRIVATE));

    }

    public static void resetIsLoaded() {
    }
}
