/*
 * Binds PostListFragment's errorView to the noPostsFound view of the inflated layout and clears it
 * again on unbind. A second unbind throws.
 */
package com.galvira.era.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvira.era.R;

public class PostListFragment_ViewBinding implements Unbinder {
  private PostListFragment target;

  @UiThread
  public PostListFragment_ViewBinding(PostListFragment target, View source) {
    this.target = target;

    // Throws if the layout has no noPostsFound view or it is not a LinearLayout.
    target.errorView = Utils.findRequiredViewAsType(source, R.id.noPostsFound, "field 'errorView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the fragment reference here is what makes a repeated unbind fail the null check
    // above.
    this.target = null;

    target.errorView = null;
  }
}
