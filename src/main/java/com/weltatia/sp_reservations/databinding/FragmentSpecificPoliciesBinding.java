/*
 * Binds the layout fragment_specific_policies, whose root is a LinearLayout holding an agree
 * button, a TabLayout and a ViewPager2. The inflate overloads create the views and pass them to
 * bind. bind resolves the three children by ID and returns the object only if all of them exist.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentSpecificPoliciesBinding implements ViewBinding {

    /**
     * Typed as LinearLayout because bind casts the root to it. A layout whose root element is
     * another type fails with ClassCastException.
     */
    private final LinearLayout rootView;
    public final ButtonWithLoader btnAgree;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    private FragmentSpecificPoliciesBinding(LinearLayout linearlayout, ButtonWithLoader buttonwithloader, TabLayout tablayout, ViewPager2 viewpager2) {

        rootView = linearlayout;
        btnAgree = buttonwithloader;
        tabLayout = tablayout;
        viewPager = viewpager2;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSpecificPoliciesBinding inflate(LayoutInflater layoutinflater) {
        return inflate(layoutinflater, null, false);
    }

    /**
     * The inflater is never asked to attach, so it returns the LinearLayout root. When flag is
     * true, that root is then added to viewgroup.
     */
    public static FragmentSpecificPoliciesBinding inflate(LayoutInflater layoutinflater, ViewGroup viewgroup, boolean flag) {
        View view = layoutinflater.inflate(R.layout.fragment_specific_policies, viewgroup, false);
        if (flag) {
            viewgroup.addView(view);
        }
        return bind(view);
    }

    public static FragmentSpecificPoliciesBinding bind(View view) {
        String resourceName;
        int i = R.id.btn_agree;
        ButtonWithLoader buttonwithloader = (ButtonWithLoader) ViewBindings.findChildViewById(view, i);
        if (buttonwithloader != null) {
            // These IDs are camel case, unlike btn_agree. They must match the layout's ID names
            // exactly, or the lookup returns null and bind throws.
            i = R.id.tabLayout;
            TabLayout tablayout = (TabLayout) ViewBindings.findChildViewById(view, i);
            if (tablayout != null) {
                i = R.id.viewPager;
                ViewPager2 viewpager2 = (ViewPager2) ViewBindings.findChildViewById(view, i);
                if (viewpager2 != null) {
                    return new FragmentSpecificPoliciesBinding((LinearLayout) view, buttonwithloader, tablayout, viewpager2);
                }
            }
        }
        // i still holds the ID whose lookup failed, so the message names that child.
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
