package com.galvira.era.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvira.era.R;
import com.galvira.era.models.DummyItem;
import com.galvira.era.models.post.Post;

import java.util.List;

/**
 * Shows the posts of a list as post rows, and any other object in it (an ad) as a plain ad row.
 * The view type of a row is its layout.
 */
public class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Object> items;

    public PostListAdapter(List<Object> items) {
        this.items = items;
    }

    /**
     * Using the layout id as the view type lets onCreateViewHolder inflate it directly and keeps
     * the two row kinds apart.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Post ? R.layout.post_row : R.layout.add_items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Ad rows are never bound, so an empty anonymous holder is enough.
        return viewType == R.layout.post_row ? new DummyItem.ViewHolder(view) : new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only post rows are bound; ad rows keep their inflated content.
        if (holder instanceof DummyItem.ViewHolder) {
            ((DummyItem.ViewHolder) holder).bind((Post) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
