package com.rallalio.bengali.util;

import android.content.Context;

import com.rallalio.bengali.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

public class DataUtil {
    /**
     * Reads a lesson's phrases from its string-array, whose items are "中文|Bengali|audio_name".
     */
    public static List<DataBean> getData(Context context, int arrayRes) {
        List<DataBean> list = new ArrayList<>();
        for (String item : context.getResources().getStringArray(arrayRes)) {
            String[] parts = item.split("\\|");
            list.add(new DataBean(parts[0], parts[2], parts[1]));
        }
        return list;
    }

    /**
     * The id of the raw clip with that name, 0 if there is none.
     */
    public static int getResourceId(String audioName, Context context) {
        return context.getResources().getIdentifier(audioName, "raw", context.getPackageName());
    }
}
