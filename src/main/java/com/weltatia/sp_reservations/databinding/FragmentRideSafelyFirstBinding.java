/*
 * Binds the layout fragment_ride_safely_first to an object that keeps its root ConstraintLayout,
 * one ImageView and one TextView. The inflate overloads build the view tree and pass it to bind.
 * bind looks up both children by ID and throws as soon as one is absent.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class FragmentRideSafelyFirstBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final ImageView ivKickstart;
    public final TextView tvGoTitle;

    private FragmentRideSafelyFirstBinding(ConstraintLayout constraintlayout, ImageView imageview, TextView textview) {

        rootView = constraintlayout;
        ivKickstart = imageview;
        tvGoTitle = textview;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentRideSafelyFirstBinding inflate(LayoutInflater layoutinflater) {
        return inflate(layoutinflater, null, false);
    }

    /**
     * Passing false to the inflater makes it return the layout root, which bind needs. Attaching
     * is done here instead, and only when flag is true.
     */
    public static FragmentRideSafelyFirstBinding inflate(LayoutInflater layoutinflater, ViewGroup viewgroup, boolean flag) {
        View view = layoutinflater.inflate(R.layout.fragment_ride_safely_first, viewgroup, false);
        if (flag) {
            viewgroup.addView(view);
        }
        return bind(view);
    }

    public static FragmentRideSafelyFirstBinding bind(View view) {
        String resourceName;
        int i;
        // Lookups run in a fixed order, image then title. If the image is missing, the title is
        // never checked and the exception reports iv_kickstart.
        i = R.id.iv_kickstart;
        ImageView imageview = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageview != null) {
            i = R.id.tv_go_title;
            TextView textview = (TextView) ViewBindings.findChildViewById(view, i);
            if (textview != null) {
                // The argument is cast to ConstraintLayout, so bind must be given the layout's
                // root itself. Any other view type fails with ClassCastException.
                return new FragmentRideSafelyFirstBinding((ConstraintLayout) view, imageview, textview);
            }
        }
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
