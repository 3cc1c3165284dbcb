/*
 * Room database for the posts saved for offline reading, created lazily on first request and kept
 * in a static field. PostConverters store each post's image and categories as text columns.
 */
package com.galvira.era.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.galvira.era.models.post.Post;

/**
 * The posts saved for offline reading; one instance serves the whole app.
 */
@Database(entities = {Post.class}, version = 1, exportSchema = false)
@TypeConverters(PostConverters.class)
public abstract class PostsDatabase extends RoomDatabase {
    private static PostsDatabase INSTANCE;

    public abstract PostsDao postsDao();

    // Synchronized so concurrent first calls build one database; the application context keeps the
    // static field from holding an activity. Version 1 has no migrations.
    public static synchronized PostsDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), PostsDatabase.class, "posts-database").build();
        }
        return INSTANCE;
    }
}
