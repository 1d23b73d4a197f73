/*
 * Shows a screen telling the user to check the inbox of the email passed in its arguments, and
 * changes its behaviour depending on whether LoginActivity or SettingsActivity hosts it. Tapping
 * the verify button opens an email-app chooser. After a 500 ms delay it then either finishes the
 * login activity with RESULT_OK or pops the settings back stack to ViewSettingsFragment. The
 * activity-scoped shared login view model gets finishProvideEmail on back press under
 * LoginActivity, or after opening the email app when a boolean argument is true. Create instances
 * through getInstance so the email argument is present.
 */
package com.weltatia.sp_reservations.fragments.settings.email_check

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.activities.login.SharedLoginViewModel
import com.weltatia.sp_reservations.activities.settings.SettingsActivity
import com.weltatia.sp_reservations.databinding.FragmentCheckEmailBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.fragments.settings.view.ViewSettingsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class CheckEmailFragment : BaseFragment<CheckEmailViewModel>(), View.OnClickListener {

    override val mViewModel: CheckEmailViewModel by viewModel<CheckEmailViewModel>()
    /**
     * Scoped to the host activity through activityViewModels, so finishProvideEmail reaches the
     * same instance the login flow observes, not a fragment-local copy.
     */
    private val mSharedViewModel: SharedLoginViewModel by activityViewModels()

    override val screenTag: String = "Check email"
    override fun getTitle(): Int = R.string.title_check_email

    private lateinit var binding: FragmentCheckEmailBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Back handling is replaced only under LoginActivity; the callback is enabled from the
        // start and tied to this fragment's lifecycle, so it is removed when the fragment goes
        // away.
        if (activity is LoginActivity) {
            requireActivity().onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        mSharedViewModel.finishProvideEmail()
                    }
                })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Assigned here and read later by initUi and the delayed click handler; being lateinit,
        // any access before onCreateView throws.
        binding = FragmentCheckEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_enter_code -> {
                // Only SettingsActivity handles entering a code; under any other host this tap
                // does nothing.
                if (activity is SettingsActivity) {
                    (activity as SettingsActivity).enterCode(arguments?.getString(EXTRA_EMAIL_KEY)!!)
                }
            }
            R.id.btn_verify_email -> {
                logAnalyticsEventUseCase.invoke("open_email_app")
                openEmailApp()
                // after emailApp opened -> close login screen or settings screen depends on which screen called this screen
                binding.root.postDelayed({

                    // Runs 500 ms after the chooser was started; the fragment may be detached by
                    // then, so activity is read through safe calls.
                    if (activity is LoginActivity) {
                        activity?.apply {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    } else {
                        val supportFragmentManager = activity?.supportFragmentManager
                        val prevViewSettingsFragment =
                            supportFragmentManager?.findFragmentByTag(ViewSettingsFragment::class.java.name)
                        // With flags 0, popBackStack keeps the ViewSettingsFragment entry and
                        // removes only what sits above it; nothing is popped when no fragment with
                        // that tag is found.
                        if (prevViewSettingsFragment != null) {
                            try {
                                supportFragmentManager?.popBackStack(
                                    ViewSettingsFragment::class.java.name, 0
                                )
                            } catch (e: IllegalStateException) {
                                // supportFragmentManager.popBackStack will throw exception if Activity state was already saved
                                // (for example if app was backgrounded and returned in that moment
                                // when user click on btn_verify_email)
                            }
                        }
                    }
                }, 500)
            }
            R.id.tv_resent_email -> {
                // Delegates to the view model; this fragment shows no feedback for the resend.
                mViewModel.resendEmail()
            }
        }
    }

    private fun initUi() {
        binding.tvTitle.text = getString(
            R.string.check_email_title,
            arguments?.getString(EXTRA_EMAIL_KEY)
        )

        binding.tvEnterCode.setOnClickListener(this)
        binding.tvResentEmail.setOnClickListener(this)
        binding.btnVerifyEmail.setOnClickListener(this)

        // Toolbar close icon and title colour are set only in the login host, which exposes these
        // setters.
        if (activity is LoginActivity) {
            (activity as LoginActivity).apply {
                setCloseIcon(R.drawable.ic_close_black)
                setTitleTextAndColor(
                    getString(R.string.title_check_email),
                    ContextCompat.getColor(this, R.color.midnight)
                )
            }
        }
    }

    private fun openEmailApp() {

        // ACTION_MAIN with CATEGORY_APP_EMAIL matches the launch entry of email apps, so the
        // chooser lists those apps; NEW_TASK starts the chosen app in its own task.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_APP_EMAIL)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(
            Intent.createChooser(
                intent,
                getString(R.string.open_email_app)
            )
        )

        // A missing flag or null arguments evaluates to false here, so finishProvideEmail runs
        // only when the argument was explicitly set true.
        if (arguments?.getBoolean(EXTRA_OPEN_COMPLETE_REGISTRATION) == true) {
            mSharedViewModel.finishProvideEmail()
        }

    }

    companion object {

        const val TAG = "CheckEmailFragment"
        private const val EXTRA_EMAIL_KEY =
            "com.weltatia.sp_reservations.EXTRA_EMAIL_KEY"
        private const val EXTRA_OPEN_COMPLETE_REGISTRATION =
            "com.weltatia.sp_reservations"

        /**
         * Stores just the email, which initUi and the enter-code click read back through
         * EXTRA_EMAIL_KEY.
         */
        fun getInstance(email: String): CheckEmailFragment {
            val checkEmailFragment = CheckEmailFragment()
            checkEmailFragment.arguments = Bundle().apply {
                putString(EXTRA_EMAIL_KEY, email)
            }
            return checkEmailFragment
        }

    }
}
