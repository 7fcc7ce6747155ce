/*
 * Room database holding only the DataBean table in the file Bengali.db, at schema version 1.
 * getInstance builds it once under a lock from the application context, so a passed Activity is
 * not retained, and it allows queries on the main thread, which the click handlers in the adapters
 * depend on.
 */
package com.rallalio.bengali.dao;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.rallalio.bengali.bean.DataBean;

@Database(entities = {DataBean.class}, version = 1, exportSchema = false)
public abstract class BengaliDatabase extends RoomDatabase {
    private static BengaliDatabase INSTANCE;
    private static final Object sLock = new Object();

    public abstract CollectDao getCollectDao();

    public static BengaliDatabase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                                BengaliDatabase.class, "Bengali.db")
                        .allowMainThreadQueries()
                        .build();
            }
            return INSTANCE;
        }
    }
}
