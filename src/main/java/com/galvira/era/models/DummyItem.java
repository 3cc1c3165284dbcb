/*
 * A FastAdapter item that shows one post as a post_row with its featured thumbnail, title and
 * date. Drag and swipe are both on by default and can be turned off per item with chained setters.
 * Its nested ViewHolder does the binding, so PostListAdapter can build and fill the same row
 * without going through FastAdapter.
 */
package com.galvira.era.models;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvira.era.R;
import com.galvira.era.models.post.Post;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter_extensions.drag.IDraggable;
import com.mikepenz.fastadapter_extensions.swipe.ISwipeable;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A post row (featured image, title, date) that can be dragged and swiped away.
 */
public class DummyItem extends AbstractItem<DummyItem, DummyItem.ViewHolder>
        implements IDraggable<DummyItem, IItem>, ISwipeable<DummyItem, IItem> {
    private final Post post;
    /**
     * FastAdapter tells item kinds apart by getType, so all rows made with the same type value
     * share recycled holders.
     */
    private final int type;
    private boolean draggable = true;
    private boolean swipeable = true;

    /**
     * @param type the adapter's view type for these rows
     */
    public DummyItem(Post post, Context context, int type) {
        this.post = post;
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getLayoutRes() {
        // The layout is always post_row, whatever type was given.
        return R.layout.post_row;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        // The base item applies its own binding before the post's fields are set.
        super.bindView(holder, payloads);
        holder.bind(post);
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public DummyItem withIsDraggable(boolean draggable) {
        // Returns this so calls chain, e.g. `new DummyItem(post, ctx, t).withIsSwipeable(false)`.
        this.draggable = draggable;
        return this;
    }

    @Override
    public boolean isSwipeable() {
        return swipeable;
    }

    @Override
    public DummyItem withIsSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
        return this;
    }

    /**
     * Holds a post_row; PostListAdapter uses it for its post rows too.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView featImg;
        private final TextView title;
        private final TextView date;

        public ViewHolder(View view) {
            super(view);
            featImg = view.findViewById(R.id.featImg);
            title = view.findViewById(R.id.postTitle);
            date = view.findViewById(R.id.postDate);
        }

        public void bind(Post post) {
            // The title's HTML becomes styled text, so entities such as &amp; show as &; the title
            // must not be null.
            title.setText(Html.fromHtml(post.getTitle().getRendered()));
            date.setText(post.getDate());
            // Loads the post-thumbnail size, or the full image when there is none; with no
            // featured image the path is null, and Picasso then cancels any earlier load into this
            // recycled view.
            Picasso.get().load(post.getBetterFeaturedImage() != null ? post.getBetterFeaturedImage().getPostThumbnail() : null).into(featImg);
        }
    }
}
