/*
 * Room access to the notifications table: insert a row, read all rows, delete a row.
 */
package com.galvira.era.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.galvira.era.models.Notification;

import java.util.List;

@Dao
public interface NotificationsDao {
    @Insert
    void insertNotification(Notification notification);

    /**
     * There is no ORDER BY, so the order of rows is left to SQLite.
     */
    @Query("SELECT * FROM notifications")
    List<Notification> getAll();

    @Delete
    void deleteNotification(Notification notification);
}
