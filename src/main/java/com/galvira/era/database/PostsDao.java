package com.galvira.era.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.galvira.era.models.post.Post;

import java.util.List;

@Dao
public interface PostsDao {
    @Query("SELECT * FROM posts")
    List<Post> getAll();

    /**
     * Posts of one category: categories are kept as ",id,id," (see PostConverters).
     */
    @Query("SELECT * FROM posts WHERE categories LIKE '%,' || :category || ',%'")
    List<Post> findPostsByTag(String category);

    /**
     * Returns null when no post with that id is saved; DetailActivity then keeps what the extras
     * showed.
     */
    @Query("SELECT * FROM posts WHERE id = :id")
    Post findPostById(int id);

    /**
     * A post saved before is replaced by the newer copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(Post... posts);

    /**
     * Room matches the row by id only.
     */
    @Delete
    void delete(Post post);
}
