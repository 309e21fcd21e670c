/*
 * SQLite-backed list of saved username and password pairs, reached through one shared helper per
 * application context. Order comes from rowid: lastAccount returns the row inserted last. Callers
 * that want an account moved to the front therefore delete it and save it again.
 */
package com.valnonor.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本机保存的账号(SQLite). 后存的排在前面: 登录后先删后存, 最近登录的账号就在最前
 */
public class AccountStore extends SQLiteOpenHelper {
    private static AccountStore instance;
    private final Context appContext;

    private AccountStore(Context context) {
        super(context.getApplicationContext(), "valnonor_accounts.db", null, 1);
        appContext = context.getApplicationContext();
    }

    public static synchronized AccountStore getInstance(Context context) {
        // A different application context closes the old helper before replacing it, so only one
        // helper is held at a time.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            if (instance != null) {
                instance.close();
            }
            instance = new AccountStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE account (username TEXT PRIMARY KEY, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasAccount(String username) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM account WHERE username = ?", new String[]{username});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void saveAccount(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // username is the primary key, so saving an existing name makes insert fail and return -1
        // without replacing the row. Delete the row first to update it.
        getWritableDatabase().insert("account", null, values);
    }

    public void deleteAccount(String username) {
        getWritableDatabase().delete("account", "username = ?", new String[]{username});
    }

    /** 最近登录的账号 {账号, 密码}, 没有时为 null */
    public String[] lastAccount() {
        // Example: saving a, then b, then deleting and saving a again gives a the highest rowid,
        // so a is returned.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT username, password FROM account ORDER BY rowid DESC LIMIT 1", null);
        try {
            return cursor.moveToFirst() ? new String[]{cursor.getString(0), cursor.getString(1)} : null;
        } finally {
            cursor.close();
        }
    }
}
