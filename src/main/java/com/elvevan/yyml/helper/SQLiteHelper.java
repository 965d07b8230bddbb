/*
 * Defines a local SQLite database with two tables. One table holds sound records: a file path, a
 * duration and an id string. The other holds message records: a sender, a message id and a type.
 * The framework calls onCreate the first time the database file is created, which builds both
 * tables.
 */
package com.elvevan.yyml.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper{

    public static final String TABLE_SOUND = "sound";
    public static final String TABLE_SIFTER = "sifter";

    private static final String SOUND_CREATE_TABLE_SQL = "create table " + TABLE_SOUND + "(" +
            "id integer primary key autoincrement," +
            "sound_path text not null," +
            "sound_duration integer not null," +
            "sound_id text not null);";

    private static final String SIFTER_CREATE_TABLE_SQL = "create table " + TABLE_SIFTER + "(" +
            "id integer primary key autoincrement," +
            "sifter_sender text not null," +
            "sifter_msgid text not null," +
            "sifter_type text not null);";

    public static final String DB_NAME = "wow.db";
    /**
     * The framework compares this number with the version stored in the database file to decide
     * whether to call onUpgrade.
     */
    public static final int DB_VERSION = 1;
    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SOUND_CREATE_TABLE_SQL);
        db.execSQL(SIFTER_CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
