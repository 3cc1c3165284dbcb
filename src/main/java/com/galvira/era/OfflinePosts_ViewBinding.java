/*
 * ButterKnife binding for OfflinePosts. The constructor looks up the three @BindView views under a
 * root view, by default the window's decor view, and assigns them to the activity's fields; unbind
 * sets those fields back to null. findRequiredViewAsType throws when a view is missing or of the
 * wrong type, and a second unbind throws IllegalStateException.
 */
package com.galvira.era;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OfflinePosts_ViewBinding implements Unbinder {
  private OfflinePosts target;

  @UiThread
  public OfflinePosts_ViewBinding(OfflinePosts target) {
    // The decor view is searched, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflinePosts_ViewBinding(OfflinePosts target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.offlineRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.offlineSwipeToRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarOffline, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflinePosts target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
  }
}
