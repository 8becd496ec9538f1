/*
 * Keeps channels in SQLite, one row per channel holding its id as text, its value and the whole
 * item as Gson JSON. One ChannelManage is shared per DBHelper. saveChannels rewrites a table
 * wholesale inside one transaction, and deleteChannel removes a single row by id.
 */
package com.android.jsbcmasterapp.sort;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.jsbcmasterapp.model.ChannelItem;
import com.google.gson.Gson;

import java.util.List;

/**
 * The saved channels, one row per channel: its id, value and JSON.
 */
public class ChannelManage {
    public static final String TABLE = "channel";
    private static ChannelManage manage;
    private final DBHelper helper;

    private ChannelManage(DBHelper helper) {
        this.helper = helper;
    }

    /**
     * Builds a new instance when none exists or a different helper is passed, so after this call
     * the shared instance writes through the helper just given.
     */
    public static synchronized ChannelManage getManage(DBHelper helper) {
        if (manage == null || manage.helper != helper) {
            manage = new ChannelManage(helper);
        }
        return manage;
    }

    /** Replaces the channels of sourceTable with channels. */
    public void saveChannels(List<ChannelItem> channels, String sourceTable) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and the inserts share one transaction: if any step throws, endTransaction
        // runs without setTransactionSuccessful, so everything rolls back and the old rows stay.
        db.beginTransaction();
        try {
            db.delete(sourceTable, null, null);
            Gson gson = new Gson();
            for (ChannelItem item : channels) {
                ContentValues values = new ContentValues();
                values.put("id", String.valueOf(item.id));
                values.put("value", item.getValue());
                values.put("data", gson.toJson(item));
                // Two items with the same id clash on the primary key; insert reports this by
                // returning -1 instead of throwing, so the later item is skipped and the loop goes
                // on.
                db.insert(sourceTable, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteChannel(String id, String sourceTable) {
        helper.getWritableDatabase().delete(sourceTable, "id=?", new String[]{id});
    }

    public static class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            super(context, "channels.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, value TEXT, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
