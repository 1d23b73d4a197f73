/*
 * Builds a face-capture start screen by wrapping an inflated MotionLayout in a code-built
 * RelativeLayout, and reacts to presenter callbacks by toggling progress, the guide animation,
 * retry state and error dialogs. onCreateView binds every view and creates the animator before
 * calling applyCustomizations, which tints those views and adds the landscape overlay.
 * onViewCreated then calls updateOrientation, which reads that overlay, so this order has to hold.
 * The start button disables itself, shows progress and calls startJallelor, which forwards to the
 * presenter. Subclasses supply showRetryScreen, and the animator and alertDialog fields are shared
 * by the callbacks and onDestroy.
 */
package com.ixrerex.jallelor.view.fragment

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat

import com.ixrerex.analytics.IxrerexAnalytics
import com.ixrerex.analytics.MetaInfo
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.analytics.Screen
import com.ixrerex.analytics.UserAction
import com.ixrerex.commons.log.Log
import com.ixrerex.jallelor.R
import com.ixrerex.jallelor.presentation.JallelorPresenter
import com.ixrerex.jallelor.view.interactors.JallelorView
import com.ixrerex.sdk.exception.IxrerexError
import com.ixrerex.sdk.exception.IxrerexErrorDialog
import com.ixrerex.sdk.face.FaceLandscape
import com.ixrerex.sdk.models.CredentialsModel
import com.ixrerex.sdk.view.fragment.BaseFragment
import com.ixrerex.sdk.view.fragment.IBaseFragmentCallback
import ixrerex.jallelor.MotionAnimator

/**
 * Subclasses fix the presenter and callback types and must implement showRetryScreen, which
 * onShowRetry calls after it resets the button.
 */
internal abstract class JallelorFragment<P : JallelorPresenter, C : IBaseFragmentCallback<*>> :
    BaseFragment<P, C>(), JallelorView {

    /**
     * The root view holds the MotionLayout first and the landscape overlay second, so the overlay
     * is drawn on top when visible.
     */
    private lateinit var rootLayout: RelativeLayout

    /**
     * Only applyCustomizations assigns this, and updateOrientation, displayRotated and
     * onConfigurationChanged read it, so it must run before any of them.
     */
    private lateinit var landscapeLayoutFace: LinearLayout

    private lateinit var startButton: Button
    private lateinit var progressCircular: ProgressBar
    private lateinit var tvUserConsent: AppCompatTextView
    private lateinit var descriptionText: AppCompatTextView

    private lateinit var faceImage: ImageView
    private lateinit var faceOvalImage: ImageView

    private lateinit var checkmarkImage: ImageView
    private lateinit var checkmarkCircleImage: ImageView

    private lateinit var crosshairTopLeft: ImageView
    private lateinit var crosshairTopRight: ImageView
    private lateinit var crosshairBottomLeft: ImageView
    private lateinit var crosshairBottomRight: ImageView

    private lateinit var motionLayout: MotionLayout
    /**
     * It is created in onCreateView, and every use goes through a safe call, so a null animator
     * turns stop, reset and start into no-ops.
     */
    private var animator: MotionAnimator? = null

    /**
     * It keeps the dialog last shown by onError so that onDestroy can dismiss it.
     */
    var alertDialog: AlertDialog? = null

    /**
     * Each customization lookup falls back on its own: a null map or a missing key gives white
     * text, a black background and a white image tint.
     */
    private fun applyCustomizations() {
        val customizations = getPresenter()?.getCustomizations(context)

        val textColor = customizations?.get(R.attr.jallelor_helpText) ?: Color.WHITE
        val bgColor = customizations?.get(R.attr.jallelor_helpBackground) ?: Color.BLACK
        val imageTint = customizations?.get(R.attr.jallelor_helpImage) ?: Color.WHITE

        tvUserConsent.setLinkTextColor(textColor)
        tvUserConsent.setTextColor(textColor)
        descriptionText.setTextColor(textColor)
        motionLayout.setBackgroundColor(bgColor)

        // apply progress bar tint
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the spinner is tinted through DrawableCompat with the platform
            // holo_green_light colour, so the livenessTintColor customization applies only from
            // API 21 up; context!! throws if the fragment is detached.
            var drawable = DrawableCompat.wrap(progressCircular.indeterminateDrawable)
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context!!, android.R.color.holo_green_light))
            progressCircular.indeterminateDrawable = DrawableCompat.unwrap(drawable)
        } else {
            // SRC_IN keeps the spinner's alpha shape and replaces its colour with the
            // livenessTintColor customization, or with white when it is absent.
            progressCircular.indeterminateDrawable.colorFilter = PorterDuffColorFilter(
                customizations?.get(R.attr.jallelor_livenessTintColor)
                    ?: Color.WHITE, PorterDuff.Mode.SRC_IN
            )
        }

        // From API 21 the oval mask is inflated with a theme built from the customization style,
        // so colours it takes from theme attributes follow that style; older versions load ic_oval
        // and tint it with imageTint instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var theme = context?.theme
            var value = TypedValue()
            val defaultCustomizationStyleResId = R.style.Jallelor_Customization
            // If the theme sets jallelor_customization, that value is used as the style for the oval
            // mask; otherwise the default customization style applies.
            val customizationStyleResId = if (theme != null && theme.resolveAttribute(R.attr.jallelor_customization, value, true)) {
                // With resolveRefs set to true, value.data is used as the style resource id for
                // the ContextThemeWrapper below.
                value.data
            } else {
                defaultCustomizationStyleResId
            }

            val contextThemeWrapper = ContextThemeWrapper(context, customizationStyleResId);
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_face_oval_mask, contextThemeWrapper.theme)
            faceOvalImage.setImageDrawable(drawable)
        } else {
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_oval, context?.theme)
            faceOvalImage.setImageDrawable(drawable)
            DrawableCompat.setTint(faceOvalImage.drawable, imageTint)
        }

        // All four crosshairs are given the same drawable instance, so this one tint colours every
        // corner.
        DrawableCompat.setTint(crosshairTopLeft.drawable, imageTint)
        crosshairBottomLeft.setImageDrawable(crosshairTopLeft.drawable)
        crosshairBottomRight.setImageDrawable(crosshairTopLeft.drawable)
        crosshairTopRight.setImageDrawable(crosshairTopLeft.drawable)
        DrawableCompat.setTint(faceImage.drawable, imageTint)
        DrawableCompat.setTint(checkmarkImage.drawable, imageTint)
        DrawableCompat.setTint(checkmarkCircleImage.drawable, imageTint)

        // setup landscape face pose
        var instance = FaceLandscape(context)
        instance.setContentDescription(getString(R.string.face_helpview_landscape_description))
        instance.setImageColor(textColor)
        instance.setSeperatorColor(textColor)
        instance.setTitle(HtmlCompat.fromHtml(getString(R.string.face_helpview_landscape_header), 0), textColor)
        instance.setInstruction(getString(R.string.face_helpview_landscape_description), textColor)
        // The overlay starts hidden, fills the root and is added after the MotionLayout so it
        // covers it; every call of this method adds one more overlay.
        landscapeLayoutFace = instance.layout

        landscapeLayoutFace.visibility = View.INVISIBLE
        landscapeLayoutFace.setBackgroundColor(bgColor)

        landscapeLayoutFace.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootLayout.addView(landscapeLayoutFace)
    }

    fun hideProgress() {
        progressCircular.visibility = View.GONE
    }

    /**
     * A reset followed by start restarts the guide animation from its beginning; nothing happens
     * when no animator exists.
     */
    private fun resetAnimator() {
        animator?.let {
            it.reset(motionLayout, false)
            it.start()
        }
    }

    /**
     * Setting VISIBILITY_MODE_IGNORE on all five constraint sets stops MotionLayout transitions
     * from reapplying the spinner visibility stored in each set.
     */
    protected fun showProgress() {
        // let the motion states ignore the view's own visibility
        motionLayout.getConstraintSet(R.id.start).getConstraint(progressCircular.id).propertySet.mVisibilityMode =
            ConstraintSet.VISIBILITY_MODE_IGNORE

        motionLayout.getConstraintSet(R.id.appear).getConstraint(progressCircular.id).propertySet.mVisibilityMode =
            ConstraintSet.VISIBILITY_MODE_IGNORE

        motionLayout.getConstraintSet(R.id.align).getConstraint(progressCircular.id).propertySet.mVisibilityMode =
            ConstraintSet.VISIBILITY_MODE_IGNORE

        motionLayout.getConstraintSet(R.id.focus).getConstraint(progressCircular.id).propertySet.mVisibilityMode =
            ConstraintSet.VISIBILITY_MODE_IGNORE

        motionLayout.getConstraintSet(R.id.success).getConstraint(progressCircular.id).propertySet.mVisibilityMode =
            ConstraintSet.VISIBILITY_MODE_IGNORE

        // Since the five sets now ignore visibility, this VISIBLE value stays in place while
        // MotionLayout moves between states.
        progressCircular.visibility = View.VISIBLE
    }

    override fun onSuccess() {

    }

    override fun onError(error: Throwable) {
        // The dialog is built on the UI thread; activity!! throws if the fragment is no longer
        // attached.
        activity!!.runOnUiThread {
            // The error must be a IxrerexError, otherwise this cast throws.
            val ixrerexError = error as IxrerexError
            // The dialog is kept in alertDialog for onDestroy, and the retry and cancel actions
            // both wrap the same error so its code reaches analytics.
            alertDialog = IxrerexErrorDialog.getAlertDialogBuilder(context, ixrerexError, RetryErrorAction(ixrerexError), CancelErrorAction(ixrerexError)).show()
        }
    }

    /**
     * Any progress report halts the guide animation, whatever the percentage or message.
     */
    override fun onProgress(percentage: Int, message: String) {
        animator?.stop()
    }

    override fun onConnecting() {
        // intentionally kept empty.
    }

    /**
     * Unlike updateOrientation, this shows the overlay without sending a page-view event.
     */
    override fun displayRotated() {
        animator?.stop()
        landscapeLayoutFace.visibility = View.VISIBLE
    }

    /**
     * Portrait restarts the animation, hides the overlay and spinner and re-enables the start
     * button; landscape stops the animation, logs a HELP page view tagged DeviceRotation and shows
     * the overlay.
     */
    private fun updateOrientation(isPortrait: Boolean) {
        if (isPortrait) {
            resetAnimator()
            landscapeLayoutFace.visibility = View.INVISIBLE
            hideProgress()
            startButton.isEnabled = true
        } else {
            animator?.stop()
            val info = MetaInfo().apply {
                put("additionalData", "DeviceRotation")
            }
            IxrerexAnalytics.add(MobileEvents.pageView(IxrerexAnalytics.getSessionId(), Screen.HELP, info))
            landscapeLayoutFace.visibility = View.VISIBLE
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        // Tablets always count as portrait here, so a configuration change never shows the overlay
        // on a tablet.
        updateOrientation(configuration.orientation == Configuration.ORIENTATION_PORTRAIT || rotationManager.isTablet)
    }

    override fun onConnected() {
        animator?.stop()
        hideProgress()
    }

    /**
     * The button is re-enabled and relabelled Retry before the subclass draws its retry screen,
     * and the animation restarts; for example, a null reason reaches showRetryScreen as the text
     * "null", while a null message becomes "".
     */
    override fun onShowRetry(reason: String?, message: String?) {
        startButton.isEnabled = true
        Log.i(presenterName, "onShowRetry: reason: $reason , message: $message")

        startButton.text = context?.resources?.getString(R.string.ixrerex_button_retry)
        showRetryScreen(reason.toString(), message ?: "")
        resetAnimator()
    }

    override fun onUserCancelled() {
        // A user cancel takes the retry path with the fixed reason "CANCELLED".
        onShowRetry("CANCELLED", "User cancelled")
    }

    /**
     * callback!! throws if no callback is attached when the presenter asks for credentials.
     */
    override fun getCredentialsModel(): CredentialsModel = callback!!.getCredentials()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        rootLayout = RelativeLayout(context)
        rootLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The layout is inflated with attachToRoot false and added to rootLayout further down, so
        // the returned view is rootLayout and not the container.
        motionLayout = inflater.inflate(R.layout.fragment_jallelor, container, false) as MotionLayout
        startButton = motionLayout.findViewById(R.id.btn_start)
        progressCircular = motionLayout.findViewById(R.id.progress_circular)
        tvUserConsent = motionLayout.findViewById(R.id.tv_consent)
        tvUserConsent.setOnClickListener {
            getPresenter()?.consentClicked()
        }
        descriptionText = motionLayout.findViewById(R.id.tv_description)

        faceImage = motionLayout.findViewById(R.id.iv_face)
        faceOvalImage = motionLayout.findViewById(R.id.iv_face_oval)
        crosshairBottomLeft = motionLayout.findViewById(R.id.iv_crosshair_bl)
        crosshairBottomRight = motionLayout.findViewById(R.id.iv_crosshair_br)
        crosshairTopLeft = motionLayout.findViewById(R.id.iv_crosshair_tl)
        crosshairTopRight = motionLayout.findViewById(R.id.iv_crosshair_tr)
        checkmarkImage = motionLayout.findViewById(R.id.iv_checkmark)
        checkmarkCircleImage = motionLayout.findViewById(R.id.iv_checkmark_circle)

        // The button disables itself so repeated taps cannot start twice; onShowRetry or a
        // portrait updateOrientation enables it again.
        startButton.setOnClickListener {
            it.isEnabled = false
            showProgress()
            startJallelor()
        }

        // The animator is created here but not started; the first start comes from resetAnimator
        // when onViewCreated applies a portrait orientation.
        animator = MotionAnimator(context)

        rootLayout.addView(motionLayout)

        // This must follow the findViewById calls above, because it tints those views and needs
        // rootLayout to attach the overlay.
        applyCustomizations()
        setActionbarTitle(R.string.face_helpview_upfront_title)

        return rootLayout
    }

    /**
     * Starting while the consent text is visible is logged as an ACCEPT action; overrides that
     * skip super never reach presenter.startJallelor.
     */
    protected open fun startJallelor() {
        if (tvUserConsent.visibility == View.VISIBLE) {
            IxrerexAnalytics.add(
                MobileEvents.userAction(IxrerexAnalytics.getSessionId(), Screen.HELP, UserAction.ACCEPT)
            )
        }

        getPresenter()?.startJallelor()
    }

    protected abstract fun showRetryScreen(reason: String, message: String)

    override fun showUserConsent(userConsent: Spanned) {
        // Non-empty consent is logged as a "bipa" alert and shown with LinkMovementMethod so its
        // links respond to taps; empty consent hides the view with GONE, which takes up no space.
        if (userConsent.isNotEmpty()) {
            IxrerexAnalytics.add(
                MobileEvents.customAlert(
                    IxrerexAnalytics.getSessionId(),
                    "bipa", null
                )
            )
            tvUserConsent.text = userConsent
            tvUserConsent.movementMethod = LinkMovementMethod.getInstance()
            // let all animation states ignore the view's own visibility
            motionLayout.getConstraintSet(R.id.start).getConstraint(tvUserConsent.id).propertySet.mVisibilityMode =
                ConstraintSet.VISIBILITY_MODE_IGNORE

            motionLayout.getConstraintSet(R.id.appear).getConstraint(tvUserConsent.id).propertySet.mVisibilityMode =
                ConstraintSet.VISIBILITY_MODE_IGNORE

            motionLayout.getConstraintSet(R.id.align).getConstraint(tvUserConsent.id).propertySet.mVisibilityMode =
                ConstraintSet.VISIBILITY_MODE_IGNORE

            motionLayout.getConstraintSet(R.id.focus).getConstraint(tvUserConsent.id).propertySet.mVisibilityMode =
                ConstraintSet.VISIBILITY_MODE_IGNORE

            motionLayout.getConstraintSet(R.id.success).getConstraint(tvUserConsent.id).propertySet.mVisibilityMode =
                ConstraintSet.VISIBILITY_MODE_IGNORE

            tvUserConsent.visibility = View.VISIBLE
        } else {
            tvUserConsent.visibility = View.GONE
        }
    }

    /**
     * Applying the orientation only once the view exists means the overlay and animator are ready
     * when updateOrientation starts the first animation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateOrientation(getRotationManager().isScreenPortrait || getRotationManager().isTablet)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The dialog is dismissed and the animation stopped before super.onDestroy runs.
        alertDialog?.dismiss()
        animator?.stop()
        super.onDestroy()
    }

    private inner class RetryErrorAction(private val error: IxrerexError) :
        IxrerexErrorDialog.ErrorInterface {
        /**
         * Retry asks the presenter to start again, brings the spinner back and logs RETRY with the
         * error code as a string, or null when the error has no code.
         */
        override fun getAction() {
            getPresenter()?.retry()
            showProgress()
            IxrerexAnalytics.add(
                MobileEvents.userAction(
                    IxrerexAnalytics.getSessionId(),
                    Screen.ERROR,
                    UserAction.RETRY,
                    error.errorCode?.toString()
                )
            )
        }

        override fun getCaption(): Int {
            return R.string.ixrerex_button_retry
        }
    }

    private inner class CancelErrorAction(private val error: IxrerexError) :
        IxrerexErrorDialog.ErrorInterface {
        override fun getAction() {
            // Cancel passes the original error to the presenter, then logs CANCEL with the same
            // error code.
            getPresenter()?.cancel(error)
            IxrerexAnalytics.add(
                MobileEvents.userAction(
                    IxrerexAnalytics.getSessionId(),
                    Screen.ERROR,
                    UserAction.CANCEL,
                    error.errorCode?.toString()
                )
            )
        }

        override fun getCaption(): Int {
            return R.string.ixrerex_button_cancel
        }
    }

    companion object {
        /**
         * The log tag is the simple name of JallelorPresenter itself, not of the concrete
         * presenter subclass in use.
         */
        val presenterName: String = JallelorPresenter::class.java.simpleName
    }
}
