/*
 * Wraps the posts listing route. The setters only store values; each execute reads them to build a
 * fresh request, so a caller can page on by calling setPage and then execute again. Results reach
 * the listener through Retrofit's callback: the post list with the total counts from the reply
 * headers, or an error text.
 */
package com.galvira.era.network;

import android.content.Context;

import com.galvira.era.models.post.Post;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests one page of posts with the filters set on it; each execute sends a new request with the
 * current values, and the listener hears the result on the main thread.
 */
public class GetRecentPost {
    private final ApiInterface apiInterface;
    /**
     * Starts at page 1.
     */
    private int page = 1;
    /**
     * Kept as Integer so an unset value stays null and per_page is left out of the query; once set
     * it cannot be unset.
     */
    private Integer perPage;
    /**
     * Sent as the categories filter, e.g. "3"; null leaves the filter out.
     */
    private String category;
    private String search;
    private String excluded;
    private String tempdata;
    /**
     * Must be set before execute, since both callback paths call it without a null check.
     */
    private Listner listner;

    public GetRecentPost(ApiInterface apiInterface, Context context) {
        this.apiInterface = apiInterface;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setExcluded(String excluded) {
        this.excluded = excluded;
    }

    public void setTempdata(String tempdata) {
        this.tempdata = tempdata;
    }

    public void setOnCompleteListner(Listner listner) {
        this.listner = listner;
    }

    public void execute() {
        // The fields are read when this line runs, so changing them afterwards does not affect a
        // request already sent.
        apiInterface.getPosts(page, perPage, category, search, excluded).enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                if (response.isSuccessful()) {
                    // WordPress gives the number of matching posts and of pages in these headers.
                    listner.onSuccessful(response.body(), header(response, "X-WP-Total"), header(response, "X-WP-TotalPages"));
                } else {
                    // A non-2xx reply becomes its code and reason, e.g. "400 Bad Request".
                    listner.onError(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                // Failures such as no network pass the throwable's message, which may be null.
                listner.onError(t.getMessage());
            }
        });
    }

    /**
     * A missing header gives 0; a value such as "37" parses to 37, and a non-numeric value throws
     * NumberFormatException.
     */
    private static int header(Response<?> response, String name) {
        String value = response.headers().get(name);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public interface Listner {
        /**
         * Both counts are 0 when the reply lacks the WordPress total headers.
         */
        void onSuccessful(List<Post> posts, int postsCount, int totalPage);

        void onError(String error);
    }
}
