/*
 * Room database for the notifications table, created lazily on first request and kept in a static
 * field.
 */
package com.galvira.era.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.galvira.era.models.Notification;

/**
 * The received push notifications; one instance serves the whole app.
 */
@Database(entities = {Notification.class}, version = 1, exportSchema = false)
public abstract class NotificationsDatabase extends RoomDatabase {
    private static NotificationsDatabase INSTANCE;

    public abstract NotificationsDao notificationsDao();

    // Synchronized so two threads asking at once cannot build two databases. The application
    // context keeps the static field from holding an activity. The returned DAO's calls must run
    // off the main thread.
    public static synchronized NotificationsDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            // Version 1 with no migrations registered.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), NotificationsDatabase.class, "notifications-database").build();
        }
        return INSTANCE;
    }
}
