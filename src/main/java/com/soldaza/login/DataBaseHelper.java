/*
 * Opens the login database through SQLiteOpenHelper: the LOGIN table is created on first open, and
 * any version change drops it and creates it again, which discards the stored login row.
 */
package com.soldaza.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens login.db and creates its LOGIN table (LoginDataBaseAdapter.DATABASE_CREATE). */
public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LoginDataBaseAdapter.DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only LOGIN, the one table onCreate makes.
        db.execSQL("DROP TABLE IF EXISTS LOGIN");
        onCreate(db);
    }
}
