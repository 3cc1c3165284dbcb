/*
 * One class serves both as the Gson shape of a WordPress post and as a row of the posts table.
 * Title and content are embedded as prefixed columns. The image and category fields go through
 * PostConverters, so both the REST reply and the database fill the same getters that the screens
 * read.
 */
package com.galvira.era.models.post;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A WordPress post as the REST API gives it, and as the posts table keeps it for offline reading.
 */
@Entity(tableName = "posts")
public class Post {
    /**
     * The WordPress id, not a generated one, so saving the same post again replaces its row under
     * the DAO's REPLACE rule.
     */
    @PrimaryKey
    private int id;
    /**
     * Kept as the API's text and shown unparsed.
     */
    private String date;
    /**
     * Stored in a title_rendered column; in the JSON it is read from "title": {"rendered": ...}.
     */
    @Embedded(prefix = "title_")
    private Rendered title;
    @Embedded(prefix = "content_")
    private Rendered content;
    /**
     * JSON key "better_featured_image"; null when the reply has no such object.
     */
    @SerializedName("better_featured_image")
    private BetterFeaturedImage betterFeaturedImage;
    /**
     * In the JSON an array of category ids, e.g. [3,17]; in the table the text ",3,17,".
     */
    private List<Integer> categories;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Rendered getTitle() {
        return title;
    }

    public void setTitle(Rendered title) {
        this.title = title;
    }

    public Rendered getContent() {
        return content;
    }

    public void setContent(Rendered content) {
        this.content = content;
    }

    public BetterFeaturedImage getBetterFeaturedImage() {
        return betterFeaturedImage;
    }

    public void setBetterFeaturedImage(BetterFeaturedImage betterFeaturedImage) {
        this.betterFeaturedImage = betterFeaturedImage;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }
}
