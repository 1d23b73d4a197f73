/*
 * Binds the trip-in-progress layout, giving callers typed access to its root ConstraintLayout and
 * fifteen children: a BatteryProgressView, a ButtonWithLoader, three ImageViews, two layout
 * containers, seven TextViews and a plain separator View. inflate creates the tree and hands it to
 * bind. bind resolves every child in a fixed order before constructing the object. A single
 * missing ID makes the whole bind fail with an exception naming that ID, so the layout must keep
 * every one of these IDs.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.BatteryProgressView;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentTripInProgressBinding implements ViewBinding {

    /**
     * The top-level view of the layout, returned by getRoot. lytTripDetails is a separate, nested
     * ConstraintLayout, not this one.
     */
    private final ConstraintLayout rootView;
    public final BatteryProgressView batteryView;
    public final ButtonWithLoader btnFinishTrip;
    public final ImageView ivLocationBtn;
    public final ImageView ivMenu;
    public final ImageView ivReportIssueBtn;
    public final LinearLayout lytInfo;
    public final ConstraintLayout lytTripDetails;
    public final TextView tripWarningTv;
    public final TextView tvBatteryDistance;
    public final TextView tvBatteryDistanceUnit;
    public final TextView tvDetails;
    public final TextView tvTotalAmount;
    public final TextView tvTripDuration;
    public final TextView tvVehicleShortcode;
    public final View viewSeparator;

    /**
     * The sixteen parameters are assigned by position only. The seven TextViews arrive as warning,
     * battery distance, distance unit, details, total amount, duration, shortcode. Swapping two in
     * a call compiles but binds the wrong text fields.
     */
    private FragmentTripInProgressBinding(ConstraintLayout constraintlayout, BatteryProgressView batteryprogressview, ButtonWithLoader buttonwithloader, ImageView imageview, ImageView imageview2, ImageView imageview3, LinearLayout linearlayout, ConstraintLayout constraintlayout2, TextView textview, TextView textview2, TextView textview3, TextView textview4, TextView textview5, TextView textview6, TextView textview7, View view) {

        rootView = constraintlayout;
        batteryView = batteryprogressview;
        btnFinishTrip = buttonwithloader;
        ivLocationBtn = imageview;
        ivMenu = imageview2;
        ivReportIssueBtn = imageview3;
        lytInfo = linearlayout;
        lytTripDetails = constraintlayout2;
        tripWarningTv = textview;
        tvBatteryDistance = textview2;
        tvBatteryDistanceUnit = textview3;
        tvDetails = textview4;
        tvTotalAmount = textview5;
        tvTripDuration = textview6;
        tvVehicleShortcode = textview7;
        viewSeparator = view;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentTripInProgressBinding inflate(LayoutInflater layoutinflater) {
        return inflate(layoutinflater, null, false);
    }

    /**
     * The inflater never attaches the view itself, so it returns the layout root that bind
     * expects. Attaching to viewgroup happens only when flag is true.
     */
    public static FragmentTripInProgressBinding inflate(LayoutInflater layoutinflater, ViewGroup viewgroup, boolean flag) {
        View view = layoutinflater.inflate(R.layout.fragment_trip_in_progress, viewgroup, false);
        if (flag) {
            viewgroup.addView(view);
        }
        return bind(view);
    }

    public static FragmentTripInProgressBinding bind(View view) {
        String resourceName;
        // i is set to each ID just before its lookup. Whichever lookup first returns null leaves
        // its ID in i, and control skips to the throw below.
        int i = R.id.battery_view;
        BatteryProgressView batteryprogressview = (BatteryProgressView) ViewBindings.findChildViewById(view, i);
        if (batteryprogressview != null) {
            i = R.id.btn_finish_trip;
            ButtonWithLoader buttonwithloader = (ButtonWithLoader) ViewBindings.findChildViewById(view, i);
            if (buttonwithloader != null) {
                i = R.id.iv_location_btn;
                ImageView imageview = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageview != null) {
                    i = R.id.iv_menu;
                    ImageView imageview2 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageview2 != null) {
                        i = R.id.iv_report_issue_btn;
                        ImageView imageview3 = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (imageview3 != null) {
                            // The lookups are nested, so every ID after the first missing one is
                            // never checked. For example, a layout lacking lytInfo fails here even
                            // if later IDs are also absent.
                            i = R.id.lytInfo;
                            LinearLayout linearlayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                            if (linearlayout != null) {
                                // This nested ConstraintLayout is found by ID like any child, and
                                // becomes the second ConstraintLayout argument of the constructor.
                                i = R.id.lyt_trip_details;
                                ConstraintLayout constraintlayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                if (constraintlayout != null) {
                                    i = R.id.trip_warning_tv;
                                    TextView textview = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textview != null) {
                                        i = R.id.tv_battery_distance;
                                        TextView textview2 = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textview2 != null) {
                                            i = R.id.tv_battery_distance_unit;
                                            TextView textview3 = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textview3 != null) {
                                                i = R.id.tv_details;
                                                TextView textview4 = (TextView) ViewBindings.findChildViewById(view, i);
                                                if (textview4 != null) {
                                                    i = R.id.tv_total_amount;
                                                    TextView textview5 = (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (textview5 != null) {
                                                        i = R.id.tv_trip_duration;
                                                        TextView textview6 = (TextView) ViewBindings.findChildViewById(view, i);
                                                        if (textview6 != null) {
                                                            i = R.id.tv_vehicle_shortcode;
                                                            TextView textview7 = (TextView) ViewBindings.findChildViewById(view, i);
                                                            if (textview7 != null) {
                                                                // The separator is looked up without a cast, so any
                                                                // view type with this ID is accepted.
                                                                i = R.id.view_separator;
                                                                View view2 = ViewBindings.findChildViewById(view, i);
                                                                if (view2 != null) {
                                                                    // Reached only when all fifteen lookups succeeded.
                                                                    // The root argument is cast to ConstraintLayout, so
                                                                    // bind must receive the layout's own root.
                                                                    return new FragmentTripInProgressBinding((ConstraintLayout) view, batteryprogressview, buttonwithloader, imageview, imageview2, imageview3, linearlayout, constraintlayout, textview, textview2, textview3, textview4, textview5, textview6, textview7, view2);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null lookup lands here with i holding its ID, so a layout missing tv_total_amount
        // yields a message ending in that ID's resource name.
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
