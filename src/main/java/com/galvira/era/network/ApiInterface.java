package com.galvira.era.network;

import com.galvira.era.models.post.Post;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The WordPress REST routes the app reads; a null query value leaves that parameter out.
 */
public interface ApiInterface {
    /**
     * page counts from 1. The number of pages comes back in the X-WP-TotalPages header.
     */
    @GET("wp/v2/posts")
    Call<List<Post>> getPosts(@Query("page") int page, @Query("per_page") Integer perPage,
                              @Query("categories") String categories, @Query("search") String search,
                              @Query("exclude") String exclude);

    /**
     * Paths have no leading slash, so the /wp-json/ part of the base URL is kept.
     */
    @GET("wp/v2/posts/{id}")
    Call<Post> getPost(@Path("id") int id);
}
