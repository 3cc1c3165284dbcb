/*
 * A FastAdapter grid cell that shows one post's full-size featured image above its HTML title. Its
 * view type comes from the id of the image view, so grid cells get their own recycled holders.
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
import com.mikepenz.fastadapter.items.AbstractItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A grid cell: the post's featured image over its title.
 */
public class GridItem extends AbstractItem<GridItem, GridItem.ViewHolder> {
    private final Post post;

    public GridItem(Post post, Context context) {
        this.post = post;
    }

    @Override
    public int getType() {
        // The id resource serves only as a unique int that keeps grid cells apart from other kinds
        // of items.
        return R.id.gridImage;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.grid_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // The title's HTML is rendered to styled text; a post must have a title.
        holder.title.setText(Html.fromHtml(post.getTitle().getRendered()));
        // Uses the full-size source URL rather than the thumbnail the post rows use; with no
        // featured image the path is null and the image view is not filled.
        Picasso.get().load(post.getBetterFeaturedImage() != null ? post.getBetterFeaturedImage().getSourceUrl() : null).into(holder.image);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.gridImage);
            title = view.findViewById(R.id.gridTitle);
        }
    }
}
