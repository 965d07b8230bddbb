package com.elvevan.yyml.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public final class LocalMusicUtils {

    private LocalMusicUtils() {}

    /**
     * Every song on shared storage, by title: its file path, its duration in ms and its MediaStore
     * id as uuid. Empty when nothing is found or storage cannot be read.
     */
    public static List<Song> getmusic(Context context) {
        List<Song> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                Song song = new Song();
                song.setUuid(String.valueOf(cursor.getLong(0)));
                song.setSoundPath(cursor.getString(1));
                song.setSoundDuration(cursor.getInt(2));
                songs.add(song);
            }
        } catch (SecurityException e) {
            // No storage permission: no songs.
        }
        return songs;
    }
}
