/*
 * Binds a list of stored notifications into notification_row views, two text views per row. The
 * adapter keeps the caller's list itself, not a copy. `removeItem` removes the entry from that
 * list and tells the RecyclerView about it, so a caller that uses it must not also remove the
 * entry from the list.
 */
package com.galvira.era.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvira.era.R;
import com.galvira.era.models.Notification;

import java.util.List;

/**
 * Shows each stored notification: its text, or for a message its title and body, and when it came.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * Held by reference: changes the list's owner makes appear only after a notify call.
     */
    private final List<Notification> notifications;
    private final Context context;

    public NotificationAdapter(List<Notification> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the row itself.
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.notification_row, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        // Type 3 is a message: its own title and body say more than the push text.
        holder.text.setText(notification.getType() == 3
                ? notification.getMsgTitle() + "\n" + notification.getMsgBody()
                : notification.getTitle());
        // The timestamp is shown exactly as stored, with no formatting. For type 3, msgTitle "Hi"
        // and msgBody "Sale" display as two lines, "Hi" over "Sale".
        holder.time.setText(notification.getTimestamp());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * The position must be in range; after the removal, notifyItemRemoved animates the row out and
     * every later row moves up one position.
     */
    public void removeItem(int position) {
        notifications.remove(position);
        notifyItemRemoved(position);
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView time;

        NotificationViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.notificationText);
            time = view.findViewById(R.id.notificationTime);
        }
    }
}
