/*
 * Value object for one main-screen entry: a title and two int resource ids, one for a drawable and
 * one for audio, with getters and setters and no checks on the ids.
 */
package com.rallalio.bengali.bean;

public class MainBean {
    private String title;
    private int draRes;
    private int audioRes;

    public MainBean(String title, int draRes, int audioRes) {
        this.title = title;
        this.draRes = draRes;
        this.audioRes = audioRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDraRes() {
        return draRes;
    }

    public void setDraRes(int draRes) {
        this.draRes = draRes;
    }

    public int getAudioRes() {
        return audioRes;
    }

    public void setAudioRes(int audioRes) {
        this.audioRes = audioRes;
    }
}
