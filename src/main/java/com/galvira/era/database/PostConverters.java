/*
 * Room type converters that turn a post's featured image and category list into single text
 * columns. The image is stored as Gson JSON. The categories are stored as ids wrapped in commas,
 * which lets the category LIKE query match whole ids only.
 */
package com.galvira.era.database;

import androidx.room.TypeConverter;

import com.galvira.era.models.post.BetterFeaturedImage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * How the posts table keeps a post's featured image (its JSON) and categories (",id,id,").
 */
public class PostConverters {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromImage(BetterFeaturedImage image) {
        // Gson writes a null image as "null", which toImage reads back as null, so a post without
        // an image round-trips.
        return GSON.toJson(image);
    }

    @TypeConverter
    public static BetterFeaturedImage toImage(String json) {
        return GSON.fromJson(json, BetterFeaturedImage.class);
    }

    @TypeConverter
    public static String fromCategories(List<Integer> categories) {
        if (categories == null) {
            return null;
        }
        // E.g. [3, 17] becomes ",3,17," and an empty list becomes ",". The comma on each side
        // means a search for ",3," never matches inside 13 or 31.
        StringBuilder joined = new StringBuilder(",");
        for (Integer category : categories) {
            joined.append(category).append(',');
        }
        return joined.toString();
    }

    @TypeConverter
    public static List<Integer> toCategories(String joined) {
        if (joined == null) {
            return null;
        }
        List<Integer> categories = new ArrayList<>();
        // For ",3,17," the split gives "", "3", "17", and the leading empty part is skipped; ","
        // splits to nothing and gives an empty list.
        for (String category : joined.split(",")) {
            if (!category.isEmpty()) {
                // A part that is not a whole number throws NumberFormatException.
                categories.add(Integer.valueOf(category));
            }
        }
        return categories;
    }
}
