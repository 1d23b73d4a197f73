/*
 * Wraps the layout fragment_request_location_access in an object that holds typed references to
 * its root ConstraintLayout and three child views, so callers don't have to look them up again.
 * Both inflate overloads turn the layout into a view tree and pass it to bind. bind finds each
 * required child by ID and builds the object. bind can also be called on a view that was inflated
 * elsewhere.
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
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentRequestLocationAccessBinding implements ViewBinding {

    /**
     * Kept private and handed out through getRoot, which is the one accessor the ViewBinding
     * interface requires.
     */
    private final ConstraintLayout rootView;
    public final ButtonWithLoader buttonAllowAccess;
    public final ImageView imageAccessLocation;
    public final TextView textDescription;

    private FragmentRequestLocationAccessBinding(ConstraintLayout constraintlayout, ButtonWithLoader buttonwithloader, ImageView imageview, TextView textview) {

        rootView = constraintlayout;
        buttonAllowAccess = buttonwithloader;
        imageAccessLocation = imageview;
        textDescription = textview;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentRequestLocationAccessBinding inflate(LayoutInflater layoutinflater) {
        return inflate(layoutinflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so it returns the layout's own root rather than
     * the parent. viewgroup still supplies layout parameters for that root, and the view is added
     * to viewgroup only when flag is true.
     */
    public static FragmentRequestLocationAccessBinding inflate(LayoutInflater layoutinflater, ViewGroup viewgroup, boolean flag) {
        View view = layoutinflater.inflate(R.layout.fragment_request_location_access, viewgroup, false);
        if (flag) {
            viewgroup.addView(view);
        }
        return bind(view);
    }

    public static FragmentRequestLocationAccessBinding bind(View view) {
        String resourceName;
        // i is overwritten with each ID just before that ID is looked up, so a failed lookup falls
        // out of the nested ifs with i naming that child. For example, a layout without the image
        // leaves i at image_access_location.
        int i = R.id.button_allow_access;
        ButtonWithLoader buttonwithloader = (ButtonWithLoader) ViewBindings.findChildViewById(view, i);
        if (buttonwithloader != null) {
            i = R.id.image_access_location;
            ImageView imageview = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageview != null) {
                i = R.id.text_description;
                TextView textview = (TextView) ViewBindings.findChildViewById(view, i);
                if (textview != null) {
                    return new FragmentRequestLocationAccessBinding((ConstraintLayout) view, buttonwithloader, imageview, textview);
                }
            }
        }
        // getResourceName turns the numeric ID into its package:type/name form, so the exception
        // message names the missing view.
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
