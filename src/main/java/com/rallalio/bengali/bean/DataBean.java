/*
 * One phrase entry and one row of the table named Bengali: a Chinese title, a foreign-language
 * name and an audio name, plus the playing and collected flags that the adapters read to draw
 * state. Both flags are persisted as columns, so whatever values a bean holds when it is inserted
 * are stored with it.
 */
package com.rallalio.bengali.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Bengali")
public class DataBean {

    /**
     * A value of 0 means not yet stored: the insert turns 0 into NULL, so SQLite picks the next
     * key.
     */
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public long uuid;
    private boolean isPlaying;
    private boolean isCollect;
    private String chineseTitle;
    private String audioName;
    private String foreignName;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    /**
     * Room rebuilds rows through this constructor, then sets uuid and both flags afterwards.
     */
    public DataBean(String chineseTitle, String audioName, String foreignName) {
        this.chineseTitle = chineseTitle;
        this.audioName = audioName;
        this.foreignName = foreignName;
    }

    public String getChineseTitle() {
        return chineseTitle;
    }

    public void setChineseTitle(String chineseTitle) {
        this.chineseTitle = chineseTitle;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getForeignName() {
        return foreignName;
    }

    public void setForeignName(String foreignName) {
        this.foreignName = foreignName;
    }
}
