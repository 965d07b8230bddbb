/*
 * Holds the data for one row of the sound table: a file path, a duration and the id string used
 * for lookups and deletes, with one getter and one setter for each field.
 */
package com.elvevan.yyml.helper;

public class Song {
    private String soundPath;
    private int soundDuration;
    private String uuid;

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public int getSoundDuration() {
        return soundDuration;
    }

    public void setSoundDuration(int soundDuration) {
        this.soundDuration = soundDuration;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
