/*
 * Shows one post in four views: title, date, content and featured image. The intent extras fill
 * the views first through the string form of show. Then the full post arrives and both sources
 * feed `show(Post)`, which leads into the same string method. It comes either from a Retrofit
 * call, whose callbacks run on the main thread, or from a Room query run in an AsyncTask. Because
 * that method skips null arguments, a later call only overwrites the views it has values for.
 */
package com.galvira.era;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvira.era.database.PostsDatabase;
import com.galvira.era.models.post.Post;
import com.galvira.era.network.ApiClient;
import com.galvira.era.network.ApiInterface;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows one post. The extras ARG_TITLE, ARG_DATESTRING and ARG_IMAGE show at once; the post of
 * ARG_POSTID then comes from the site, or from the saved posts when ARG_OFFLINE is true.
 */
public class DetailActivity extends AppCompatActivity {
    private ImageView featImg;
    private TextView title;
    private TextView date;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the views inflated below take the
        // locale's direction.
        Config.switchLayoutDirection(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        featImg = findViewById(R.id.featImg);
        title = findViewById(R.id.detailTitle);
        date = findViewById(R.id.detailDate);
        content = findViewById(R.id.detailContent);

        // Content is passed as null, so the body stays empty until the full post arrives; a
        // missing extra is also null and leaves its view untouched.
        show(getIntent().getStringExtra("ARG_TITLE"), getIntent().getStringExtra("ARG_DATESTRING"), null,
                getIntent().getStringExtra("ARG_IMAGE"));
        // Without the extra the id is 0, which then goes to the site or the query like any other
        // id.
        int postId = getIntent().getIntExtra("ARG_POSTID", 0);
        if (getIntent().getBooleanExtra("ARG_OFFLINE", false)) {
            // Room does not allow queries on the main thread by default; the task runs the lookup
            // in the background and hands the result back on the main thread.
            new fetchFromDatabase().execute(postId);
        } else {
            ApiClient.getClient().create(ApiInterface.class).getPost(postId).enqueue(new Callback<Post>() {
                @Override
                public void onResponse(Call<Post> call, Response<Post> response) {
                    if (response.isSuccessful()) {
                        show(response.body());
                    } else {
                        // A non-2xx reply is sent to the same toast as a network failure, e.g. a
                        // 404 shows "Failed 404 Not Found".
                        onFailure(call, new Exception(response.code() + " " + response.message()));
                    }
                }

                @Override
                public void onFailure(Call<Post> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Failed " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Needs a non-null title and content; a post without a featured image passes a null URL, so
     * the image view keeps what it had.
     */
    private void show(Post post) {
        show(post.getTitle().getRendered(), post.getDate(), post.getContent().getRendered(),
                post.getBetterFeaturedImage() != null ? post.getBetterFeaturedImage().getSourceUrl() : null);
    }

    /**
     * Each null argument leaves its view as it was, so a partial call never blanks text shown
     * earlier.
     */
    private void show(String titleHtml, String dateString, String contentHtml, String image) {
        if (titleHtml != null) {
            title.setText(Html.fromHtml(titleHtml));
        }
        if (dateString != null) {
            date.setText(dateString);
        }
        if (contentHtml != null) {
            content.setText(Html.fromHtml(contentHtml));
        }
        if (image != null) {
            Picasso.get().load(image).into(featImg);
        }
    }

    private class fetchFromDatabase extends AsyncTask<Integer, Void, Post> {
        @Override
        protected Post doInBackground(Integer... ids) {
            // ids[0] is the id passed to execute; the query returns null when no saved post has
            // that id.
            return PostsDatabase.getAppDatabase(getApplicationContext()).postsDao().findPostById(ids[0]);
        }

        @Override
        protected void onPostExecute(Post post) {
            // When no saved post matches, the extras shown at start stay on screen.
            if (post != null) {
                show(post);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every text view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
