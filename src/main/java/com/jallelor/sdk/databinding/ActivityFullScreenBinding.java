package com.jallelor.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallelor.sdk.R;
import com.jallelor.sdk.graphics.jallelor.OpenGLRenderer;
import com.jallelor.sdk.ui.views.HovalayView;
import com.jallelor.sdk.ui.views.LivenessDebugOverlay;
import com.jallelor.sdk.ui.views.ShimmeringImageView;

/**
 * Binding for R.layout.activity_full_screen. Every view field is non-null once built, because bind
 * throws rather than leave one unset.
 */
public final class ActivityFullScreenBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final SwitchCompat debugOverlaySwitch;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final HovalayView hovalView;

    @NonNull
    public final ImageView imageHistogramPreview;

    @NonNull
    public final ShimmeringImageView jallelorLogo;

    @NonNull
    public final LivenessDebugOverlay livenessDebugOverlay;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final TextView promptText;

    @NonNull
    public final OpenGLRenderer rendererView;

    @NonNull
    public final AppCompatTextView debugText;

    @NonNull
    public final AppCompatTextView titleText;

    private ActivityFullScreenBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
            @NonNull SwitchCompat debugOverlaySwitch, @NonNull FrameLayout frame,
            @NonNull LinearLayout header, @NonNull HovalayView hovalView,
            @NonNull ImageView imageHistogramPreview, @NonNull ShimmeringImageView jallelorLogo,
            @NonNull LivenessDebugOverlay livenessDebugOverlay, @NonNull ImageView logoImage,
            @NonNull TextView promptText, @NonNull OpenGLRenderer rendererView,
            @NonNull AppCompatTextView debugText, @NonNull AppCompatTextView titleText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.debugOverlaySwitch = debugOverlaySwitch;
        this.frame = frame;
        this.header = header;
        this.hovalView = hovalView;
        this.imageHistogramPreview = imageHistogramPreview;
        this.jallelorLogo = jallelorLogo;
        this.livenessDebugOverlay = livenessDebugOverlay;
        this.logoImage = logoImage;
        this.promptText = promptText;
        this.rendererView = rendererView;
        this.debugText = debugText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and returns a root that is not attached to anything.
     */
    @NonNull
    public static ActivityFullScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFullScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the root afterwards, so attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_full_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFullScreenBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a break it names the first
        // view that was not found.
        int id;
        // Any missing view leaves this block and ends in the exception below. The return inside is
        // the only success path.
        missingId: {
            // Set id before each lookup, not after, or the message would name the previous
            // resource.
            id = R.id.jallelor__closeButtonImageView;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.jallelor__debugOverlaySwitch;
            SwitchCompat debugOverlaySwitch = ViewBindings.findChildViewById(rootView, id);
            if (debugOverlaySwitch == null) {
                break missingId;
            }

            // The root itself serves as frame, so frame and getRoot() are the same view. A root
            // that is not a FrameLayout fails here with ClassCastException.
            FrameLayout frame = (FrameLayout) rootView;

            id = R.id.jallelor__header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.jallelor__hovalView;
            HovalayView hovalView = ViewBindings.findChildViewById(rootView, id);
            if (hovalView == null) {
                break missingId;
            }

            id = R.id.jallelor__imageHistogramPreView;
            ImageView imageHistogramPreview = ViewBindings.findChildViewById(rootView, id);
            if (imageHistogramPreview == null) {
                break missingId;
            }

            id = R.id.jallelor__jallelorLogoImageView;
            ShimmeringImageView jallelorLogo = ViewBindings.findChildViewById(rootView, id);
            if (jallelorLogo == null) {
                break missingId;
            }

            id = R.id.jallelor__liveness_debug_overlay;
            LivenessDebugOverlay livenessDebugOverlay = ViewBindings.findChildViewById(rootView, id);
            if (livenessDebugOverlay == null) {
                break missingId;
            }

            id = R.id.jallelor__logoImageView;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.jallelor__promptTextView;
            TextView promptText = ViewBindings.findChildViewById(rootView, id);
            if (promptText == null) {
                break missingId;
            }

            id = R.id.jallelor__rendererView;
            OpenGLRenderer rendererView = ViewBindings.findChildViewById(rootView, id);
            if (rendererView == null) {
                break missingId;
            }

            id = R.id.jallelor__textViewDebug;
            AppCompatTextView debugText = ViewBindings.findChildViewById(rootView, id);
            if (debugText == null) {
                break missingId;
            }

            id = R.id.jallelor__titleTextView;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new ActivityFullScreenBinding((FrameLayout) rootView, closeButton,
                    debugOverlaySwitch, frame, header, hovalView, imageHistogramPreview,
                    jallelorLogo, livenessDebugOverlay, logoImage, promptText, rendererView,
                    debugText, titleText);
        }
        // Turns the numeric id into its resource name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
