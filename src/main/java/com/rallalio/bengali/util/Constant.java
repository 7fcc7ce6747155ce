package com.rallalio.bengali.util;

public class Constant {
    /**
     * Set while a phrase's speak-and-play chain runs; shared by the lesson and collect screens.
     */
    public static boolean isPlaying;
}
