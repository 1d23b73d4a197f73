/*
 * Collects a rider's email during the login flow, pre-filling the field and marketing consent
 * checkbox from a UserProfileResponse passed in the arguments. onViewCreated styles the
 * LoginActivity toolbar, then installs the skip menu and the UI listeners. A submit click puts the
 * button into loading state 1 and calls submitEmail on the view model; profileUpdated,
 * showValidationError and showError each put it back to state 2, and only profileUpdated moves on
 * to CheckEmailFragment. Skip and back both end the step through the activity-scoped shared view
 * model. The binding lives only between onCreateView and onDestroyView, so late callbacks check
 * _binding first.
 */
package com.weltatia.sp_reservations.fragments.join.email

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.activities.login.SharedLoginViewModel
import com.weltatia.sp_reservations.databinding.FragmentCollectEmailBinding
import com.weltatia.sp_reservations.extensions.hideKeyboard
import com.weltatia.sp_reservations.fragments.settings.base_edit.BaseEditUserProfileFragment
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.superreservations.extensions.getParcelableArg
import com.weltatia.superreservations.response.UserProfileResponse
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * This [BaseEditUserProfileFragment] handles the email validation and marketing consent from the rider
 *
 */
class CollectEmailFragment : BaseEditUserProfileFragment() , ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Throws if read after onDestroyView has nulled _binding, which is why the layout and
     * connection callbacks return early on null.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentCollectEmailBinding? = null

    override val mViewModel: CollectEmailViewModel by viewModel()
    /**
     * Activity-scoped, so this is the same instance the LoginActivity and its other fragments see;
     * skip and back both call finishProvideEmail on it.
     */
    private val mSharedViewModel by activityViewModels<SharedLoginViewModel>()

    override val screenTag = "Collect email"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCollectEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener added in setupUi keeps onGlobalLayout from firing for a view that
        // is being torn down.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.apply {
            setTitle(R.string.collect_email_screen_title)
        }

        // setup toolbar for login activity
        (activity as? LoginActivity)?.apply {
            // A default only: setupUi replaces this text with verify_email or next when a profile
            // argument is present.
            binding.btnSubmit.text = getString(R.string.verify_email)
            setCloseVisibility(View.VISIBLE)
            setToolbarVisibility(View.VISIBLE)
            setCloseIcon(R.drawable.ic_close_black)
            setTitleTextAndColor(
                getString(R.string.collect_email_screen_title),
                ContextCompat.getColor(this, R.color.midnight)
            )
            setStatusAndToolbarColor(ContextCompat.getColor(this, R.color.neon_yellow))
        }

        setupOptionMenuMenu()
        setupUi()
    }

    /**
     * Runs on every layout pass, not only when the keyboard opens, and scrolls to the input's y
     * offset truncated to whole pixels, e.g. 420.7 becomes 420.
     */
    override fun onGlobalLayout() {
        // on the keyboard appearance, scroll the view to show the email input
        if (_binding == null) return
        binding.lytScroll.smoothScrollTo(0, binding.tilEmail.y.toInt())
    }

    override fun onConnectionAvailable() {
        super.onConnectionAvailable()
        if (_binding == null) return
        // Null text counts as empty because of the == true comparison, so the button is enabled
        // only when the field has at least one character.
        binding.btnSubmit.setButtonEnabled(binding.etEmail.text?.toString()?.isNotEmpty() == true)
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        if (_binding == null) return
        binding.btnSubmit.setButtonEnabled(false)
    }

    /**
     * Setup the menu for the fragment and it's logic
     *
     */
    private fun setupOptionMenuMenu() {
        // Bound to viewLifecycleOwner at RESUMED, so the skip item exists only while the fragment
        // is resumed and is removed along with the view.
        activity?.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Add menu items here
                menuInflater.inflate(R.menu.menu_skip, menu)
                menu.findItem(R.id.item_skip).isVisible = true
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.item_skip -> {
                        // Handle "skip" button
                        logAnalyticsEventUseCase.invoke("email_skip")
                        // Skip ends the email step without submitting anything.
                        mSharedViewModel.finishProvideEmail()
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun onBackPressed(): Boolean {
        // skip the flow from here
        mSharedViewModel.finishProvideEmail()
        return false
    }

    private fun setupUi() {
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)
        // When the arguments or this entry are missing, all pre-filling is skipped, but the
        // listeners below are still installed.
        val userProfileResponse =
            arguments?.getParcelableArg(USER_INFO, UserProfileResponse::class.java)

        if (userProfileResponse != null) {
            // set marketing consent visibilities
            if (userProfileResponse.isMarketingEmailAccepted == true) {
                binding.boxConsent.isVisible = false
                binding.textConsent.isVisible = false
            } else {
                binding.boxConsent.isVisible = true
                binding.textConsent.isVisible = true
            }

            // set submit button text
            binding.btnSubmit.text = if (userProfileResponse.isTcAccepted)
                getString(R.string.verify_email)
            else
                getString(R.string.next)

            // set email text
            binding.etEmail.setText(userProfileResponse.unverifiedEmail ?: "")

            // pre-check the consent box depending on whether an email is already entered
            if (binding.boxConsent.isVisible) {
                if(!TextUtils.isEmpty(binding.etEmail.text))
                    binding.boxConsent.isChecked = userProfileResponse.isMarketingEmailAccepted != false
                else
                    binding.boxConsent.isChecked = userProfileResponse.isMarketingEmailAccepted == true
            }


            // Acceptance true has already hidden the box, so this only sets the hidden box's
            // checked value, which is still passed to submitEmail on submit.
            if (TextUtils.isEmpty(userProfileResponse.email)) {
                if (userProfileResponse.isMarketingEmailAccepted == true)
                    binding.boxConsent.isChecked = true
            }

            // enable/disable btn
            binding.btnSubmit.setButtonEnabled(binding.etEmail.text?.toString()?.isNotEmpty() == true)
        }

        // set listener for submit button
        binding.btnSubmit.buttonWithLoaderListener = object :
            ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // Nothing is submitted when the text is null; the button stays in loading state
                // until one of the result overrides resets it.
                binding.etEmail.text?.toString()?.let { enteredEmail ->
                    // 1 = loading state
                    binding.btnSubmit.currentState = 1
                    mViewModel.submitEmail(enteredEmail, binding.boxConsent.isChecked)
                    logAnalyticsEventUseCase.invoke("join_email_clicked")
                }
            }
        }

        // set listener for email input
        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // reset error on input change
                binding.tilEmail.error = ""
                binding.etEmail.setTextColor(
                    ContextCompat.getColor(binding.etEmail.context, R.color.midnight)
                )

                // enable/disable submit button based on entered value
                binding.btnSubmit.setButtonEnabled(
                    binding.etEmail.text?.toString()?.isNotEmpty() == true
                )
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // hide keyboard on touch anywhere
        binding.mainView.setOnClickListener {
            // Tapping the background closes the soft keyboard.
            hideKeyboard()
        }
    }

    private fun showNextScreen() {
        (activity as? LoginActivity)?.apply {
            // Bundle.getBoolean returns false for a missing key, so the ?: defaults (true for the
            // close flag, false for first user) apply only when this fragment has no arguments
            // bundle at all.
            val arguments = Bundle().apply {
                putString(EMAIL, binding.etEmail.text?.toString() ?: "")
                putBoolean(
                    KEY_FROM_COLLECT_EMAIL,
                    this@CollectEmailFragment.arguments?.getBoolean("com.weltatia.sp_reservations.SHOW_CLOSE_ICON")
                        ?: true
                )
                putBoolean(
                    "com.weltatia.sp_reservations.FIRST_USER",
                    this@CollectEmailFragment.arguments?.getBoolean("com.weltatia.sp_reservations.FIRST_USER")
                        ?: false
                )
            }
            logAnalyticsEventUseCase.invoke("email_next")
            // The consent state is logged as one of two separate events rather than as a
            // parameter.
            if (binding.boxConsent.isChecked)
                logAnalyticsEventUseCase.invoke("email_checkbox_true")
            else
                logAnalyticsEventUseCase.invoke("email_checkbox_false")
            // Navigation goes through the LoginActivity by fragment name; nothing happens if the
            // host is another activity.
            showFragment("CheckEmailFragment", arguments)
        }
    }

    override fun profileUpdated() {
        // if receiving a successful email update, move to the next screen
        // 2 = default state
        binding.btnSubmit.currentState = 2
        showNextScreen()
    }

    override fun showValidationError(errorRes: Int) {
        // if error is invalid email, show a message over the input to indicate the error
        binding.btnSubmit.currentState = 2
        binding.tilEmail.error = requireContext().getString(R.string.error_invalid_email)
        binding.etEmail.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_color))
        // The button stays disabled until the text watcher re-enables it on the next edit.
        binding.btnSubmit.setButtonEnabled(false)
    }

    override fun showError(error: String) {
        // Base handling runs first; then the button leaves loading state so the rider can retry,
        // and the failure is logged.
        super.showError(error)
        binding.btnSubmit.currentState = 2
        logAnalyticsEventUseCase.invoke("save_rider_email_error")
    }

    companion object {
        const val EMAIL = "EMAIL"
        const val KEY_FROM_COLLECT_EMAIL = "com.weltatia.sp_reservations"
        const val TAG = "CollectEmailFragment"
        const val USER_INFO = "USER_INFO"

        /**
         * Callers supply USER_INFO for pre-filling and, optionally, the SHOW_CLOSE_ICON and
         * FIRST_USER flags that showNextScreen forwards.
         */
        fun getInstance(arguments: Bundle? = null): CollectEmailFragment {
            val instance = CollectEmailFragment()
            instance.arguments = arguments
            return instance
        }
    }
}
