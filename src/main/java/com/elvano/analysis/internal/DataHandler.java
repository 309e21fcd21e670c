/*
 * Holds analytics events in a local SQLite table until the server confirms them. save inserts a
 * row and at once asks ReportHandler to upload. The upload reads every row through load and, once
 * the server answers, passes the accepted ids to delete. init must run first: before it, save
 * drops events and load returns an empty array.
 */
package com.elvano.analysis.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.analysis.AnalysisLog;

/**
 * 事件存储（SQLite）：每条事件先存下，再由 ReportHandler 上报，服务器收下的删掉
 */
public class DataHandler
{
    private static final String TAG = "DataHandler";
    private static final String TABLE = "events";
    /**
     * Set by init; while null, save drops events and load finds nothing.
     */
    private SQLiteOpenHelper mHelper;

    private DataHandler()
    {
    }

    public static DataHandler getInstance()
    {
        return InstanceImpl.mInstance;
    }

    /**
     * Holder class: the JVM creates the single instance on the first getInstance call, with no
     * explicit locking.
     */
    private static class InstanceImpl
    {
        private static final DataHandler mInstance = new DataHandler();
    }

    public void init(Context appCtx, boolean isForeign)
    {
        // The helper opens lazily, so the table is created on the first database access, not here.
        mHelper = new SQLiteOpenHelper(appCtx, "analysis.db", null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT,"
                           + " event_label TEXT, description TEXT, stack TEXT, extra TEXT, time INTEGER)");
            }

            // The schema version stays 1, so there is nothing to migrate.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
    }

    /**
     * 存下事件并触发上报
     */
    public void save(InternalInfo info)
    {
        if (mHelper == null)
        {
            AnalysisLog.w(TAG, "save before init, event " + info.getEventId() + " dropped");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("event_id", info.getEventId());
        values.put("event_label", info.getEventLabel());
        values.put("description", info.getDescription());
        values.put("stack", info.getStack());
        values.put("extra", info.getExtra());
        // Stored in whole seconds, e.g. 12,345 ms becomes 12.
        values.put("time", System.currentTimeMillis() / 1000);
        mHelper.getWritableDatabase().insert(TABLE, null, values);
        // Every save starts an upload attempt, which also resends rows left by earlier failed
        // uploads.
        ReportHandler.getInstance().report();
    }

    /**
     * 已存的事件，按存入的顺序，每条带其 id
     */
    public JSONArray load()
    {
        JSONArray events = new JSONArray();
        if (mHelper == null)
        {
            return events;
        }
        // Ordering by the autoincrement key returns rows in insertion order.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
        try
        {
            while (cursor.moveToNext())
            {
                JSONObject event = new JSONObject();
                // The row key goes out as id so the server can name it in its list of accepted
                // ids.
                event.put("id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                event.put("event_id", cursor.getString(cursor.getColumnIndexOrThrow("event_id")));
                event.put("event_label", cursor.getString(cursor.getColumnIndexOrThrow("event_label")));
                // The description column is sent under the shorter key desc.
                event.put("desc", cursor.getString(cursor.getColumnIndexOrThrow("description")));
                event.put("stack", cursor.getString(cursor.getColumnIndexOrThrow("stack")));
                event.put("extra", cursor.getString(cursor.getColumnIndexOrThrow("extra")));
                event.put("time", cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                events.add(event);
            }
        }
        finally
        {
            cursor.close();
        }
        return events;
    }

    /**
     * 删掉这些 id 的事件
     */
    public void delete(JSONArray ids)
    {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // One transaction makes the deletes land together; if one throws, endTransaction without
        // the success flag rolls back the rest.
        db.beginTransaction();
        try
        {
            for (int i = 0; i < ids.size(); i++)
            {
                db.delete(TABLE, "_id = ?", new String[] {ids.getString(i)});
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }
}
