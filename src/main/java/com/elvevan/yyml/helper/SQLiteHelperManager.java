/*
 * Keeps one writable connection to that database inside a lazily created, process-wide singleton.
 * It maps Song objects to rows of the sound table and SifterBean objects to rows of the message
 * table. The constructor opens the database once, so every method shares that handle. Lookups bind
 * the id as a query argument and read only the first matching row. Deletes and clears affect only
 * the sound table.
 */
package com.elvevan.yyml.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvevan.yyml.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHelperManager {

    private SQLiteHelper sqliteHelper;
    private SQLiteDatabase db;
    private String SOUND_PATH = "sound_path";
    private String SOUND_DURATION = "sound_duration";
    private String SOUND_ID = "sound_id";
    private String SIFTER_SENDER = "sifter_sender";
    private String SIFTER_MSG_ID = "sifter_msgid";
    private String SIFTER_TYPE = "sifter_type";
    /**
     * Declared volatile so that a thread reading it outside the lock sees a fully built instance.
     */
    private static volatile SQLiteHelperManager instance;
    private SQLiteHelperManager() {
        sqliteHelper = new SQLiteHelper(MyApplication.getInstance(), SQLiteHelper.DB_NAME, null, SQLiteHelper.DB_VERSION);
        // On first run, getWritableDatabase triggers onCreate, so both tables exist before any
        // method below uses them.
        db = sqliteHelper.getWritableDatabase();
    }

    public static SQLiteHelperManager getInstance() {
        if (instance == null) {
            synchronized (SQLiteHelperManager.class) {
                // Second check inside the lock: a thread that was waiting on the lock finds the
                // instance the first thread built and does not create another.
                if (instance == null) {
                    instance = new SQLiteHelperManager();
                }
            }
        }
        return instance;
    }

    /**
     * 插入数据
     */
    public void insertData(Song song) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SOUND_PATH, song.getSoundPath());
        contentValues.put(SOUND_DURATION, song.getSoundDuration());
        contentValues.put(SOUND_ID, song.getUuid());
        // The id column is not set, so SQLite assigns it through autoincrement.
        db.insert(SQLiteHelper.TABLE_SOUND,null, contentValues);
    }

    /**
     * 插入消息数据
     */
    public void insertSifterData(SifterBean sifterBean){
        ContentValues contentValues = new ContentValues();
        contentValues.put(SIFTER_SENDER, sifterBean.getSender());
        contentValues.put(SIFTER_MSG_ID, sifterBean.getMsgId());
        contentValues.put(SIFTER_TYPE, sifterBean.getType());
        db.insert(SQLiteHelper.TABLE_SIFTER,null, contentValues);
    }

    public void update(String msgId, String type) {
        ContentValues values = new ContentValues();
        values.put(SIFTER_TYPE, type);
        String whereClause = SIFTER_MSG_ID + " = ?";
        String[] uuidArray = {msgId};
        // Changes the type on every row with a matching message id; if no row matches, nothing
        // changes.
        db.update(SQLiteHelper.TABLE_SIFTER,values,whereClause,uuidArray);
    }


    public SifterBean selectSifterForMsgId(String msgId) {
        SifterBean sifterBean = null;
        String sql = "select * from " + SQLiteHelper.TABLE_SIFTER + " where " + SIFTER_MSG_ID + " =" + " ?";
        Cursor cursor = db.rawQuery(sql, new String[]{msgId});
        // Reads only the first match, even if the same message id was inserted more than once;
        // returns null when nothing matches.
        if (cursor.moveToNext()) {
            sifterBean = new SifterBean();
            sifterBean.setMsgId(cursor.getString(cursor.getColumnIndex(SIFTER_MSG_ID)));
            sifterBean.setSender(cursor.getString(cursor.getColumnIndex(SIFTER_SENDER)));
            sifterBean.setType(cursor.getString(cursor.getColumnIndex(SIFTER_TYPE)));
        }
        cursor.close();
        return sifterBean;
    }

    public Song selectForName(String uuid) {
        Song song = null;
        String sql = "select * from " + SQLiteHelper.TABLE_SOUND + " where " + SOUND_ID + " =" + " ?";
        Cursor cursor = db.rawQuery(sql, new String[]{uuid});
        // Same pattern as the message lookup: returns the first row with this id, or null.
        if (cursor.moveToNext()) {
            song = new Song();
            song.setSoundPath(cursor.getString(cursor.getColumnIndex(SOUND_PATH)));
            song.setSoundDuration(cursor.getInt(cursor.getColumnIndex(SOUND_DURATION)));
            song.setUuid(cursor.getString(cursor.getColumnIndex(SOUND_ID)));
        }
        cursor.close();
        return song;
    }

    /**
     * 根据ID删除数据
     */
    public void deleteData(String id) {
        String whereClause = SOUND_ID + " = ?";
        String[] uuidArray = { String.valueOf(id) };
        // Removes every sound row whose sound_id equals the given id, however many there are.
        db.delete(SQLiteHelper.TABLE_SOUND, whereClause, uuidArray);
    }

    /**
     * 查询数据
     */
    public List<Song> selectData() {
        List<Song> apkVOList = new ArrayList<>();
        // Reads all sound rows with no filter or ordering; an empty table gives an empty list, not
        // null.
        Cursor cursor = db.rawQuery("select * from " + SQLiteHelper.TABLE_SOUND, null);
        while (cursor.moveToNext()) {
            Song song = new Song();
            song.setSoundPath(cursor.getString(cursor.getColumnIndex(SOUND_PATH)));
            song.setSoundDuration(cursor.getInt(cursor.getColumnIndex(SOUND_DURATION)));
            song.setUuid(cursor.getString(cursor.getColumnIndex(SOUND_ID)));
            apkVOList.add(song);
        }
        cursor.close();
        return apkVOList;
    }

    /**
     * 删除表里所有数据
     */
    public void clearTable() {
        // Empties only the sound table; message rows are kept.
        db.execSQL("delete from " + SQLiteHelper.TABLE_SOUND);
    }
}
