/*
 * Binds the activity_history layout into typed fields: a LinearLayout root holding a FrameLayout
 * container and a toolbar. inflate builds the tree, and bind resolves both children, wrapping the
 * toolbar in its own LayoutToolbarBinding.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ActivityHistoryBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final FrameLayout historyContainer;

    public final LayoutToolbarBinding toolbarContainer;

    private ActivityHistoryBinding(LinearLayout rootView, FrameLayout historyContainer,
            LayoutToolbarBinding toolbarContainer) {
        this.rootView = rootView;
        this.historyContainer = historyContainer;
        this.toolbarContainer = toolbarContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ActivityHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout parameters. Attaching is done by addView below, so
        // bind receives the inflated root, not the parent.
        View root = inflater.inflate(R.layout.activity_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Stops at the first missing child, and id still holds that child's ID when the error is
     * built. For example, a layout lacking history_container reports that ID without the toolbar
     * ever being looked up.
     */
    public static ActivityHistoryBinding bind(View rootView) {
        int id = R.id.history_container;
        FrameLayout historyContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (historyContainer != null) {
            id = R.id.toolbar_container;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView != null) {
                LayoutToolbarBinding toolbarContainer = LayoutToolbarBinding.bind(toolbarView);
                return new ActivityHistoryBinding((LinearLayout) rootView, historyContainer,
                        toolbarContainer);
            }
        }
        // getResourceName gives the readable name of the failed ID for the message.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
