package com.meldatia.sahara.database;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the process's one AppDatabase, in the file "Sierra.db" (SaharaApplication deletes it at
 * every launch). DatabaseManager calls the DAOs on the main thread, so Room is allowed to run
 * there.
 */
public class DatabaseClient {

    private static DatabaseClient instance;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, "Sierra.db")
                .allowMainThreadQueries()
                .build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseClient(context.getApplicationContext());
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
