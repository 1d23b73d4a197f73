/*
 * Binds the activity_main layout into 29 typed child-view fields plus the ConstraintLayout root,
 * so activity code can reach buttons, fragment hosts, Compose hosts and the drawer without
 * findViewById. inflate creates the tree and passes its root to bind. bind resolves each child in
 * a fixed sequence and constructs the binding only when all 29 are present. The private
 * constructor only copies references, so bind is the sole path that guarantees non-null fields,
 * and one absent view aborts the whole bind with an exception naming it.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;
import com.weltatia.sp_reservations.views.CustomNavigationView;
import com.weltatia.sp_reservations.views.LaunchAnimatedView;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Private, unlike the child fields; reached through getRoot, which returns it typed as
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * Typed TextView, so only TextView and View methods are available through it without a cast;
     * bound from R.id.addCardButton.
     */
    public final TextView addCardButton;

    public final TextView btnFleetLearMore;

    public final TextView btnFleetOk;

    /**
     * ButtonWithLoader is a view class from com.weltatia.sp_reservations.views. Three fields use
     * it, btnGroupRide, btnMain and refreshMap, each cast from its lookup result.
     */
    public final ButtonWithLoader btnGroupRide;

    public final ButtonWithLoader btnMain;

    /**
     * First of three FragmentContainerView fields, with frGroupRideInProgress and
     * frTripInProgress; the binding keeps only the container views, never any fragment placed in
     * them.
     */
    public final FragmentContainerView container;

    /**
     * CustomNavigationView and LaunchAnimatedView (viewLaunch) are project view classes; the
     * binding holds them only as looked-up references.
     */
    public final CustomNavigationView customNavigationView;

    /**
     * The drawer is a child found by ID, not the root. A DrawerLayout cannot be the
     * ConstraintLayout in rootView, so getRoot() and drawerLayout are always different objects.
     */
    public final DrawerLayout drawerLayout;

    /**
     * The banner LinearLayout and its message TextView are bound as independent fields, so each
     * can be reached directly without walking down from the other.
     */
    public final LinearLayout firstBonusBanner;

    public final TextView firstBonusMessage;

    public final FragmentContainerView frGroupRideInProgress;

    public final FragmentContainerView frTripInProgress;

    /**
     * layoutBlock and layoutNegativeBalance are plain FrameLayouts; anything inside them is not
     * bound here and must be found through them.
     */
    public final FrameLayout layoutBlock;

    public final FrameLayout layoutNegativeBalance;

    /**
     * A ConstraintLayout child, distinct from the root ConstraintLayout returned by getRoot.
     */
    public final ConstraintLayout lytBtnsContainer;

    /**
     * lytFleetMessage, lytFleetMessageBtns and tvFleetMessage each get their own field, so code
     * reaches each directly whatever their nesting in the layout.
     */
    public final LinearLayout lytFleetMessage;

    public final LinearLayout lytFleetMessageBtns;

    /**
     * A CoordinatorLayout child found by R.id.main_view; like drawerLayout, it is separate from
     * the root.
     */
    public final CoordinatorLayout mainView;

    /**
     * ImageView bound from R.id.menuButton; listeners and images are set by callers, not by this
     * binding.
     */
    public final ImageView menuButton;

    public final TextView offlineView;

    public final ButtonWithLoader refreshMap;

    public final View shadow;

    public final Space spacer;

    public final TextView tvFleetMessage;

    /**
     * Four ComposeView fields, viewActivePass, viewPassOffer, viewReservationEndedByFaultWarning
     * and viewSidewalksWarning, host Jetpack Compose content inside this view layout; the binding
     * only locates them.
     */
    public final ComposeView viewActivePass;

    public final LaunchAnimatedView viewLaunch;

    public final ComposeView viewPassOffer;

    public final ComposeView viewReservationEndedByFaultWarning;

    public final ComposeView viewSidewalksWarning;

    /**
     * Private, so instances come only from inflate or bind. The parameter order matches the lookup
     * order in bind.
     */
    private ActivityMainBinding(ConstraintLayout rootView, TextView addCardButton,
            TextView btnFleetLearMore, TextView btnFleetOk, ButtonWithLoader btnGroupRide,
            ButtonWithLoader btnMain, FragmentContainerView container,
            CustomNavigationView customNavigationView, DrawerLayout drawerLayout,
            LinearLayout firstBonusBanner, TextView firstBonusMessage,
            FragmentContainerView frGroupRideInProgress, FragmentContainerView frTripInProgress,
            FrameLayout layoutBlock, FrameLayout layoutNegativeBalance,
            ConstraintLayout lytBtnsContainer, LinearLayout lytFleetMessage,
            LinearLayout lytFleetMessageBtns, CoordinatorLayout mainView, ImageView menuButton,
            TextView offlineView, ButtonWithLoader refreshMap, View shadow, Space spacer,
            TextView tvFleetMessage, ComposeView viewActivePass, LaunchAnimatedView viewLaunch,
            ComposeView viewPassOffer, ComposeView viewReservationEndedByFaultWarning,
            ComposeView viewSidewalksWarning) {
        this.rootView = rootView;
        this.addCardButton = addCardButton;
        this.btnFleetLearMore = btnFleetLearMore;
        this.btnFleetOk = btnFleetOk;
        this.btnGroupRide = btnGroupRide;
        this.btnMain = btnMain;
        this.container = container;
        this.customNavigationView = customNavigationView;
        this.drawerLayout = drawerLayout;
        this.firstBonusBanner = firstBonusBanner;
        this.firstBonusMessage = firstBonusMessage;
        this.frGroupRideInProgress = frGroupRideInProgress;
        this.frTripInProgress = frTripInProgress;
        this.layoutBlock = layoutBlock;
        this.layoutNegativeBalance = layoutNegativeBalance;
        this.lytBtnsContainer = lytBtnsContainer;
        this.lytFleetMessage = lytFleetMessage;
        this.lytFleetMessageBtns = lytFleetMessageBtns;
        this.mainView = mainView;
        this.menuButton = menuButton;
        this.offlineView = offlineView;
        this.refreshMap = refreshMap;
        this.shadow = shadow;
        this.spacer = spacer;
        this.tvFleetMessage = tvFleetMessage;
        this.viewActivePass = viewActivePass;
        this.viewLaunch = viewLaunch;
        this.viewPassOffer = viewPassOffer;
        this.viewReservationEndedByFaultWarning = viewReservationEndedByFaultWarning;
        // Every field is final and assigned once here, so a binding never starts pointing at a
        // different view; inflating again yields a new binding.
        this.viewSidewalksWarning = viewSidewalksWarning;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Delegates with a null parent and no attaching, so the addView step in the three-argument
     * form is never reached.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false even with a parent, because LayoutInflater would otherwise return
        // the parent, and bind needs the layout's own root. Attaching is then done explicitly
        // below.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; with null this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // id is overwritten before each of the 29 lookups, so after any failed null check it still
        // holds the ID just tried. The code after the nested checks uses it to name the missing
        // view.
        int id = R.id.addCardButton;
        // ViewBindings.findChildViewById searches the views under rootView, so a match may sit at
        // any depth inside the layout. A found view of the wrong class fails at this cast with
        // ClassCastException, not with the missing-view message.
        TextView addCardButton = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (addCardButton != null) {
            id = R.id.btn_fleet_lear_more;
            TextView btnFleetLearMore = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnFleetLearMore != null) {
                id = R.id.btn_fleet_ok;
                TextView btnFleetOk = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (btnFleetOk != null) {
                    id = R.id.btn_group_ride;
                    ButtonWithLoader btnGroupRide = (ButtonWithLoader) ViewBindings.findChildViewById(rootView, id);
                    if (btnGroupRide != null) {
                        id = R.id.btn_main;
                        ButtonWithLoader btnMain = (ButtonWithLoader) ViewBindings.findChildViewById(rootView, id);
                        if (btnMain != null) {
                            id = R.id.container;
                            // Lookups are sequential and stop at the first miss, so a layout
                            // lacking both container and spacer reports container only, and later
                            // views are never searched.
                            FragmentContainerView container = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                            if (container != null) {
                                id = R.id.customNavigationView;
                                CustomNavigationView customNavigationView = (CustomNavigationView) ViewBindings.findChildViewById(rootView, id);
                                if (customNavigationView != null) {
                                    id = R.id.drawerLayout;
                                    DrawerLayout drawerLayout = (DrawerLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (drawerLayout != null) {
                                        id = R.id.firstBonusBanner;
                                        LinearLayout firstBonusBanner = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (firstBonusBanner != null) {
                                            id = R.id.firstBonusMessage;
                                            TextView firstBonusMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (firstBonusMessage != null) {
                                                id = R.id.fr_group_ride_in_progress;
                                                FragmentContainerView frGroupRideInProgress = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                                                if (frGroupRideInProgress != null) {
                                                    id = R.id.fr_trip_in_progress;
                                                    FragmentContainerView frTripInProgress = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                                                    if (frTripInProgress != null) {
                                                        id = R.id.layout_block;
                                                        FrameLayout layoutBlock = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (layoutBlock != null) {
                                                            // Each nesting level adds one required view. None of
                                                            // the 29 is optional, so removing any of these IDs
                                                            // from the layout makes bind throw for every caller.
                                                            id = R.id.layout_negative_balance;
                                                            FrameLayout layoutNegativeBalance = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (layoutNegativeBalance != null) {
                                                                id = R.id.lyt_btns_container;
                                                                ConstraintLayout lytBtnsContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (lytBtnsContainer != null) {
                                                                    id = R.id.lyt_fleet_message;
                                                                    LinearLayout lytFleetMessage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (lytFleetMessage != null) {
                                                                        id = R.id.lyt_fleet_message_btns;
                                                                        LinearLayout lytFleetMessageBtns = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (lytFleetMessageBtns != null) {
                                                                            id = R.id.main_view;
                                                                            CoordinatorLayout mainView = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (mainView != null) {
                                                                                id = R.id.menuButton;
                                                                                ImageView menuButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (menuButton != null) {
                                                                                    // Uses the same R.id.offlineView ID as the launch
                                                                                    // and login bindings, but the search is limited to
                                                                                    // the tree under the rootView passed here.
                                                                                    id = R.id.offlineView;
                                                                                    TextView offlineView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (offlineView != null) {
                                                                                        id = R.id.refreshMap;
                                                                                        ButtonWithLoader refreshMap = (ButtonWithLoader) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (refreshMap != null) {
                                                                                            id = R.id.shadow;
                                                                                            // No cast, because shadow is declared as plain View;
                                                                                            // any view class under R.id.shadow is accepted.
                                                                                            View shadow = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (shadow != null) {
                                                                                                id = R.id.spacer;
                                                                                                Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (spacer != null) {
                                                                                                    id = R.id.tv_fleet_message;
                                                                                                    TextView tvFleetMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (tvFleetMessage != null) {
                                                                                                        id = R.id.view_active_pass;
                                                                                                        ComposeView viewActivePass = (ComposeView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (viewActivePass != null) {
                                                                                                            id = R.id.view_launch;
                                                                                                            LaunchAnimatedView viewLaunch = (LaunchAnimatedView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (viewLaunch != null) {
                                                                                                                id = R.id.view_pass_offer;
                                                                                                                ComposeView viewPassOffer = (ComposeView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (viewPassOffer != null) {
                                                                                                                    id = R.id.view_reservation_ended_by_fault_warning;
                                                                                                                    ComposeView viewReservationEndedByFaultWarning = (ComposeView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (viewReservationEndedByFaultWarning != null) {
                                                                                                                        id = R.id.view_sidewalks_warning;
                                                                                                                        // Last lookup; reaching the return below proves all
                                                                                                                        // 29 children were non-null.
                                                                                                                        ComposeView viewSidewalksWarning = (ComposeView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (viewSidewalksWarning != null) {
                                                                                                                            // The cast assumes the layout root is a
                                                                                                                            // ConstraintLayout, which is the type getRoot
                                                                                                                            // promises.
                                                                                                                            return new ActivityMainBinding((ConstraintLayout) rootView,
                                                                                                                                    addCardButton, btnFleetLearMore, btnFleetOk, btnGroupRide,
                                                                                                                                    btnMain, container, customNavigationView, drawerLayout,
                                                                                                                                    firstBonusBanner, firstBonusMessage, frGroupRideInProgress,
                                                                                                                                    frTripInProgress, layoutBlock, layoutNegativeBalance,
                                                                                                                                    lytBtnsContainer, lytFleetMessage, lytFleetMessageBtns,
                                                                                                                                    mainView, menuButton, offlineView, refreshMap, shadow,
                                                                                                                                    spacer, tvFleetMessage, viewActivePass, viewLaunch,
                                                                                                                                    viewPassOffer, viewReservationEndedByFaultWarning,
                                                                                                                                    viewSidewalksWarning);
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
        // Reached from any failed check. getResourceName turns the stored id into a
        // package:type/entry name; for example, a missing refreshMap view yields a message ending
        // in id/refreshMap. The exception is a NullPointerException even though nothing null was
        // dereferenced.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
