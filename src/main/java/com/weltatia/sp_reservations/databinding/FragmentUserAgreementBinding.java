/*
 * Binds the layout fragment_user_agreement to an object holding its root ConstraintLayout, an
 * agree button, a footer, a title and a LinearLayout used as an items container. inflate creates
 * the views and passes them to bind. bind checks the children in the order button, footer, items
 * container, title, and throws on the first one missing.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentUserAgreementBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final ButtonWithLoader btnAgree;
    public final TextView footer;
    /**
     * bind finds this container but adds nothing to it. Any child rows are the caller's to add.
     */
    public final LinearLayout itemsContainer;
    public final TextView title;

    /**
     * The two TextView parameters are positional, footer before title. Passing them the other way
     * round would silently swap the two fields.
     */
    private FragmentUserAgreementBinding(ConstraintLayout constraintlayout, ButtonWithLoader buttonwithloader, TextView textview, LinearLayout linearlayout, TextView textview2) {

        rootView = constraintlayout;
        btnAgree = buttonwithloader;
        footer = textview;
        itemsContainer = linearlayout;
        title = textview2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentUserAgreementBinding inflate(LayoutInflater layoutinflater) {
        return inflate(layoutinflater, null, false);
    }

    /**
     * The inflater is told not to attach, so it returns the layout root. viewgroup receives that
     * root only when flag is true.
     */
    public static FragmentUserAgreementBinding inflate(LayoutInflater layoutinflater, ViewGroup viewgroup, boolean flag) {
        View view = layoutinflater.inflate(R.layout.fragment_user_agreement, viewgroup, false);
        if (flag) {
            viewgroup.addView(view);
        }
        return bind(view);
    }

    public static FragmentUserAgreementBinding bind(View view) {
        String resourceName;
        // i always holds the ID currently being looked up. After a failed lookup, that ID is the
        // one the exception reports.
        int i = R.id.btn_agree;
        ButtonWithLoader buttonwithloader = (ButtonWithLoader) ViewBindings.findChildViewById(view, i);
        if (buttonwithloader != null) {
            i = R.id.footer;
            TextView textview = (TextView) ViewBindings.findChildViewById(view, i);
            if (textview != null) {
                i = R.id.items_container;
                LinearLayout linearlayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (linearlayout != null) {
                    // title is checked last, so a layout missing both footer and title reports
                    // footer only.
                    i = R.id.title;
                    TextView textview2 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textview2 != null) {
                        // The root is cast to ConstraintLayout, so bind needs the layout's own
                        // root view. Any other type fails with ClassCastException.
                        return new FragmentUserAgreementBinding((ConstraintLayout) view, buttonwithloader, textview, linearlayout, textview2);
                    }
                }
            }
        }
        // Converts the failing ID in i to its resource name for the exception message.
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
