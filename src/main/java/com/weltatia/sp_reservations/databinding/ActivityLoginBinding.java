/*
 * Binds the activity_login layout. inflate builds a LinearLayout-rooted tree, and bind resolves a
 * FrameLayout content container, the offlineView TextView and a toolbar wrapped in
 * LayoutToolbarBinding, then stores them with the root. Every field of a built instance is
 * non-null, since the private constructor is only reached after all lookups pass.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ActivityLoginBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final FrameLayout contentContainer;

    public final TextView offlineView;

    /**
     * Same object as the private rootView: bind fills both from the one root, so getRoot() and
     * rootLayout are interchangeable.
     */
    public final LinearLayout rootLayout;

    public final LayoutToolbarBinding toolbarContainer;

    private ActivityLoginBinding(LinearLayout rootView, FrameLayout contentContainer,
            TextView offlineView, LinearLayout rootLayout, LayoutToolbarBinding toolbarContainer) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.offlineView = offlineView;
        this.rootLayout = rootLayout;
        this.toolbarContainer = toolbarContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching, so the layout root, not the parent, reaches bind.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLoginBinding bind(View rootView) {
        int id = R.id.content_container;
        FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (contentContainer != null) {
            id = R.id.offlineView;
            TextView offlineView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (offlineView != null) {
                // No lookup here: the root itself becomes rootLayout, so this step cannot fail,
                // and id is left unchanged until the toolbar lookup.
                LinearLayout rootLayout = (LinearLayout) rootView;
                id = R.id.toolbar_container;
                View toolbarView = ViewBindings.findChildViewById(rootView, id);
                if (toolbarView != null) {
                    LayoutToolbarBinding toolbarContainer = LayoutToolbarBinding.bind(toolbarView);
                    return new ActivityLoginBinding((LinearLayout) rootView, contentContainer, offlineView,
                            rootLayout, toolbarContainer);
                }
            }
        }
        // id holds the ID whose lookup just failed; for example, it is toolbar_container when the
        // first two views were found.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
