/*
 * Binds the noPostsLayout field of a MixedGridFragment. The constructor finds R.id.noPostsFound in
 * the given view and requires it to be a LinearLayout, and unbind clears both that field and the
 * stored target.
 */
package com.galvira.era.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvira.era.R;

public class MixedGridFragment_ViewBinding implements Unbinder {
    private MixedGridFragment target;

    @UiThread
    public MixedGridFragment_ViewBinding(MixedGridFragment target, View source) {
        this.target = target;

        target.noPostsLayout = Utils.findRequiredViewAsType(source, R.id.noPostsFound, "field 'noPostsLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MixedGridFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noPostsLayout = null;
    }
}
