/*
 * Holds typed references into the layout fragment_ride_safely_pass: its root ConstraintLayout, one
 * ImageView and three TextViews. inflate creates the views and hands them to bind. bind checks the
 * four children in the order disclaimer, image, rules list, description, and builds the object
 * only when every one is found.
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

public final class FragmentRideSafelyPassBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final TextView disclaimerTv;
    public final ImageView imageWatch;
    public final TextView rulesList;
    public final TextView textDescription;

    /**
     * The three TextView parameters are matched by position. Callers must pass them as disclaimer,
     * rules list, then description, or the fields point at the wrong views with no error.
     */
    private FragmentRideSafelyPassBinding(ConstraintLayout constraintlayout, TextView textview, ImageView imageview, TextView textview2, TextView textview3) {

        rootView = constraintlayout;
        disclaimerTv = textview;
        imageWatch = imageview;
        rulesList = textview2;
        textDescription = textview3;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentRideSafelyPassBinding inflate(LayoutInflater layoutinflater) {
        return inflate(layoutinflater, null, false);
    }

    /**
     * The inflater never attaches, so its return value is the layout root. When flag is true that
     * root is then added to viewgroup.
     */
    public static FragmentRideSafelyPassBinding inflate(LayoutInflater layoutinflater, ViewGroup viewgroup, boolean flag) {
        View view = layoutinflater.inflate(R.layout.fragment_ride_safely_pass, viewgroup, false);
        if (flag) {
            viewgroup.addView(view);
        }
        return bind(view);
    }

    public static FragmentRideSafelyPassBinding bind(View view) {
        String resourceName;
        int i;
        // Suppose disclaimer_tv and image_watch exist but rules_list does not. The third check
        // fails with i equal to rules_list, and text_description is never looked up, so only the
        // first gap is reported.
        i = R.id.disclaimer_tv;
        TextView textview = (TextView) ViewBindings.findChildViewById(view, i);
        if (textview != null) {
            i = R.id.image_watch;
            ImageView imageview = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageview != null) {
                i = R.id.rules_list;
                TextView textview2 = (TextView) ViewBindings.findChildViewById(view, i);
                if (textview2 != null) {
                    i = R.id.text_description;
                    TextView textview3 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textview3 != null) {
                        return new FragmentRideSafelyPassBinding((ConstraintLayout) view, textview, imageview, textview2, textview3);
                    }
                }
            }
        }
        // Every failure path reaches this point, and i identifies exactly which required child the
        // layout lacks.
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
