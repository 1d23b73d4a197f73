/*
 * Binds the activity_launch layout, which has one required child, offlineView, under a
 * ConstraintLayout root. inflate creates the tree, and bind checks that child before building the
 * instance.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ActivityLaunchBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView offlineView;

    private ActivityLaunchBinding(ConstraintLayout rootView, TextView offlineView) {
        this.rootView = rootView;
        this.offlineView = offlineView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityLaunchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ActivityLaunchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that bind gets the layout root. Attaching, when asked for,
        // is done by addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_launch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLaunchBinding bind(View rootView) {
        int id = R.id.offlineView;
        TextView offlineView = (TextView) ViewBindings.findChildViewById(rootView, id);
        // With a single lookup there is no chain: a missing offlineView throws at once, named
        // through its resource name.
        if (offlineView == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }
        // The cast assumes a ConstraintLayout root; another root type throws ClassCastException.
        return new ActivityLaunchBinding((ConstraintLayout) rootView, offlineView);
    }
}
