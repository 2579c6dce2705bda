/*
 * Creates the four tables whose CREATE statements CustomerDataBase holds the first time the
 * database is opened. On any version change it drops all four and builds them again, so an upgrade
 * discards every stored customer, complaint, transaction and printer setting.
 */
package com.soldaza.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens customerdbs.db and creates the tables CustomerDataBase works on. */
public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CustomerDataBase.DATABASE_CREATE_CUSTOMER);
        db.execSQL(CustomerDataBase.DATABASE_CREATE_COMPLAINTS);
        db.execSQL(CustomerDataBase.DATABASE_CREATE_TRANSCTION);
        db.execSQL(CustomerDataBase.DATABASE_CREATE_PRINTERCONFIGURATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops go by literal table name, so these names must match the tables
        // CustomerDataBase's statements create.
        db.execSQL("DROP TABLE IF EXISTS CUSTOMER_DATA_TABLE");
        db.execSQL("DROP TABLE IF EXISTS COMPLAINTS_TABLE");
        db.execSQL("DROP TABLE IF EXISTS TRANSCTION_DATA_TABLE");
        db.execSQL("DROP TABLE IF EXISTS PRINTERCONFIGURATION_DATA_TABLE");
        onCreate(db);
    }
}
