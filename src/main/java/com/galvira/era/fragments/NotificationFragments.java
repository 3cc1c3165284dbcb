/*
 * Lists stored notifications from a local database in a vertical list, with pull-to-refresh and
 * swipe-left to delete. Rows are read by a background AsyncTask and appended to notificationsList,
 * which is handed to the NotificationAdapter. A swipe removes the row from the adapter first and
 * then deletes it from the database in another AsyncTask. View creation and pull-to-refresh both
 * empty the list before loading again.
 */
package com.galvira.era.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvira.era.R;
import com.galvira.era.adapters.NotificationAdapter;
import com.galvira.era.database.NotificationsDatabase;
import com.galvira.era.models.Notification;
import com.galvira.era.others.RecyclerItemTouchHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NotificationFragments#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NotificationFragments extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Passed to the adapter's constructor. Refresh and fetch change this list and then notify the
     * adapter of the change.
     */
    private List<Notification> notificationsList = new ArrayList<>();

    public NotificationFragments() {

    }

    public static NotificationFragments newInstance() {

        return new NotificationFragments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_notification_fragments, container, false);
        recyclerView = view.findViewById(R.id.notificationRecycler);
        swipeRefreshLayout = view.findViewById(R.id.notificationSwipeToRefresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.md_green_500),
                getResources().getColor(R.color.md_deep_purple_500),
                getResources().getColor(R.color.md_deep_orange_500),
                getResources().getColor(R.color.md_yellow_500));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the fetch means the later range insert starts at
                // position 0.
                notificationsList.clear();
                adapter.notifyDataSetChanged();
                new fetchNotificationsFromDatabase().execute();
            }

        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_from_bottom);
        // Rows animate in from the bottom when the list is laid out.
        recyclerView.setLayoutAnimation(layoutAnimationController);
        adapter = new NotificationAdapter(notificationsList, getActivity());
        recyclerView.setAdapter(adapter);

        // No drag directions and left-swipe only; each swipe is reported to this fragment's
        // onSwiped.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);

        // Runs on every view creation. notificationsList is a field that outlives the view, so it
        // is emptied first and re-creating the view does not append the database rows again.
        notificationsList.clear();
        new fetchNotificationsFromDatabase().execute();


        return view;
    }

    /**
     * Declared here but assigned in onCreateView, which runs before the refresh listener or any
     * swipe can use it.
     */
    private NotificationAdapter adapter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
            // item to delete from the database
            Notification notification = notificationsList.get(position);
            // remove the item from recycler view
            adapter.removeItem(viewHolder.getAdapterPosition());
            // The row disappears from the screen before the background delete runs.
            new removeNotificationFromDatabase().execute(notification);
        }
    }

    private class fetchNotificationsFromDatabase extends AsyncTask<Void, Void, List<Notification>> {

        @Override
        protected List<Notification> doInBackground(Void... voids) {
            // Runs off the main thread; the rows are handed to onPostExecute on the main thread.
            return NotificationsDatabase.getAppDatabase(getContext())
                    .notificationsDao()
                    .getAll();
        }

        @Override
        protected void onPostExecute(List<Notification> notifications) {
            super.onPostExecute(notifications);
            notificationsList.addAll(notifications);
            for (Notification notification : notificationsList)
                Log.e("Notification", "ID: " + notification.getId());
            // Reports only the newly appended range as inserted, using the list size before and
            // after addAll. Example: 3 existing rows plus 4 fetched gives a start of 3 and a count
            // of 4.
            adapter.notifyItemRangeInserted(notificationsList.size() - notifications.size(), notifications.size());

            // Only a pull-to-refresh leaves the spinner running, so the spinner is stopped here
            // only in that case.
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    private class removeNotificationFromDatabase extends AsyncTask<Notification, Void, Void> {

        @Override
        protected Void doInBackground(Notification... notifications) {
            // Only the first argument is deleted, which matches the single notification passed to
            // execute.
            NotificationsDatabase.getAppDatabase(getContext())
                    .notificationsDao()
                    .deleteNotification(notifications[0]);
            return null;
        }
    }
}
