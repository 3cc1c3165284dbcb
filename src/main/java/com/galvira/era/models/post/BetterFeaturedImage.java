package com.galvira.era.models.post;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A post's featured image: its full-size URL and the sizes WordPress made of it.
 */
public class BetterFeaturedImage {
    @SerializedName("source_url")
    private String sourceUrl;
    @SerializedName("media_details")
    private MediaDetails mediaDetails;

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * The URL of the "post-thumbnail" size, or of the full image where WordPress made none.
     */
    public String getPostThumbnail() {
        // A missing level at any point (media_details, its sizes, or the "post-thumbnail" key)
        // falls back to the full image.
        Size thumbnail = mediaDetails == null || mediaDetails.sizes == null ? null : mediaDetails.sizes.get("post-thumbnail");
        return thumbnail != null ? thumbnail.sourceUrl : sourceUrl;
    }

    /**
     * The field names match the JSON keys, so these need no SerializedName.
     */
    static class MediaDetails {
        Map<String, Size> sizes;
    }

    static class Size {
        @SerializedName("source_url")
        String sourceUrl;
    }
}
