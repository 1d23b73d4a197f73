/*
 * Binds the layout fragment_ride_safely_second. The object keeps its root ConstraintLayout, two
 * image views, a RecyclerView and a description TextView. inflate builds the tree and defers to
 * bind. bind resolves the children in order helmet, rectangle, list, description, and throws on
 * the first that is missing.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class FragmentRideSafelySecondBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    /**
     * bind casts this child to AppCompatImageView, while the rectangle only needs to be an
     * ImageView. The view with ID image_helmet must therefore be an AppCompatImageView or a
     * subclass, or a ClassCastException is thrown.
     */
    public final AppCompatImageView imageHelmet;
    public final ImageView imageRectangle;
    public final RecyclerView rulesRv;
    public final TextView textDescription;

    private FragmentRideSafelySecondBinding(ConstraintLayout constraintlayout, AppCompatImageView appcompatimageview, ImageView imageview, RecyclerView recyclerview, TextView textview) {

        rootView = constraintlayout;
        imageHelmet = appcompatimageview;
        imageRectangle = imageview;
        rulesRv = recyclerview;
        textDescription = textview;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentRideSafelySecondBinding inflate(LayoutInflater layoutinflater) {
        return inflate(layoutinflater, null, false);
    }

    /**
     * flag controls attaching; the inflater call itself never attaches, so the value handed to
     * bind is the layout's root, not viewgroup.
     */
    public static FragmentRideSafelySecondBinding inflate(LayoutInflater layoutinflater, ViewGroup viewgroup, boolean flag) {
        View view = layoutinflater.inflate(R.layout.fragment_ride_safely_second, viewgroup, false);
        if (flag) {
            viewgroup.addView(view);
        }
        return bind(view);
    }

    public static FragmentRideSafelySecondBinding bind(View view) {
        String resourceName;
        // i tracks the ID currently being looked up. After a null result it still holds that ID,
        // which the message below reports.
        int i = R.id.image_helmet;
        AppCompatImageView appcompatimageview = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
        if (appcompatimageview != null) {
            i = R.id.image_rectangle;
            ImageView imageview = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageview != null) {
                i = R.id.rules_rv;
                // bind only locates the RecyclerView and sets neither adapter nor layout manager
                // on it. The caller has to supply both before any rows can appear.
                RecyclerView recyclerview = (RecyclerView) ViewBindings.findChildViewById(view, i);
                if (recyclerview != null) {
                    i = R.id.text_description;
                    TextView textview = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textview != null) {
                        return new FragmentRideSafelySecondBinding((ConstraintLayout) view, appcompatimageview, imageview, recyclerview, textview);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the exception carries the resource name of ID
        // i.
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
