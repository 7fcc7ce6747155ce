package com.rallalio.bengali.util;

public class BuildConfigUtil {
    /**
     * The paid gate on the home grid's categories. It is in force on every start.
     */
    public static boolean isShowTime() {
        return true;
    }
}
