/*
 * One home section from the saved settings. MainActivity turns each one into a pager page, titled
 * with the section title and built from its post count, category id and type.
 */
package com.galvira.era.models.settings;

/**
 * A home section saved in the settings: a page of posts of one category.
 */
public class SectionsItem {
    private String title;
    private String image;
    /**
     * Passed unchanged to PostListFragment.newInstance.
     */
    private int type;
    private int postCount;
    /**
     * Turned into text for the category filter, e.g. 12 becomes "12".
     */
    private int categoryId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
