/*
 * Hosts the join and login flow: it shows one fragment at a time in content_container, chosen by a
 * string tag that comes from the launching intent or from later showFragment calls. LoginViewModel
 * handles the authorization check, and SharedLoginViewModel carries events raised by the hosted
 * fragments. Observers on both view models are registered in onCreate and react to those events by
 * closing the activity, returning a result to the caller or moving to the email step. Toolbar,
 * status bar and offline-banner helpers are public so that hosted fragments can style the shared
 * chrome.
 */
package com.weltatia.sp_reservations.activities.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.databinding.ActivityLoginBinding
import com.weltatia.sp_reservations.extensions.finishWithResult
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.extensions.replaceFragmentWithAnimation
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.fragments.fleet_specific.turkey.specific_policies.SpecificPoliciesFragment
import com.weltatia.sp_reservations.fragments.fleet_specific.turkey.user_information.TurkishUserInformationFragment
import com.weltatia.sp_reservations.fragments.join.code.JoinCodeFragment
import com.weltatia.sp_reservations.fragments.join.data_collection.DataCollectionFragment
import com.weltatia.sp_reservations.fragments.join.education.EducationFragment
import com.weltatia.sp_reservations.fragments.join.email.CollectEmailFragment
import com.weltatia.sp_reservations.fragments.join.phone_number.JoinPhoneNumberFragment
import com.weltatia.sp_reservations.fragments.join.user_agreement.UserAgreementFragment
import com.weltatia.sp_reservations.fragments.settings.email_check.CheckEmailFragment
import com.weltatia.sp_reservations.models.EndResult
import com.weltatia.sp_reservations.use_cases.fragment_back_pressed.IFragmentBackPressedUseCase
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.response.UserProfileResponse
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity<LoginViewModel>() {
    private lateinit var binding: ActivityLoginBinding
    override val mViewModel: LoginViewModel by viewModel()
    private val mSharedViewModel: SharedLoginViewModel by viewModel()
    /**
     * Left null, so this activity supplies no screen tag to BaseActivity.
     */
    override val screenTag: String? = null
    private val fragmentBackPressedUseCase: IFragmentBackPressedUseCase by inject()

    // Re-applies the offline banner margin whenever the layout changes (e.g. keyboard shown/hidden)
    private val keyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        setBottomMarginForOfflineView()
    }

    companion object {
        private const val MENU_ITEM_TAG = "com.weltatia.sp_reservations.MENU_ITEM_TAG"

        /**
         * The tag goes under MENU_ITEM_TAG and the bundle is merged into the same extras. onCreate
         * therefore finds both in intent.extras: getIntent(ctx, "JoinPhoneNumberFragment", b)
         * leads to JoinPhoneNumberFragment being shown and checkUserState being called.
         */
        fun getIntent(context: Context, menuTag: String, bundle: Bundle): Intent {
            return Intent(context, LoginActivity::class.java).apply {
                putExtra(MENU_ITEM_TAG, menuTag)
                putExtras(bundle)
            }
        }
    }

    /**
     * When the view model reports an authorized user, the activity is finished without setting any
     * result intent; a false value is ignored.
     */
    private val authorizationObserver = Observer<Boolean> {
        if (!it) return@Observer
        finish()
    }

    /**
     * Events already marked as handled are skipped. When the end result carries an intent, the
     * reservation ID, the reservation URL and the reservation type are copied from the launching
     * intent into it, so the caller gets them back. When it carries no intent, the result is sent
     * with a null intent and nothing is copied.
     */
    private val finishActivityObserver = Observer<SingleEvent<EndResult>> {
        if (it.isValueWasHandled) return@Observer
        val endResult = it.value ?: return@Observer
        val resultCode = endResult.resultCode
        val intentForResult = endResult.intent?.apply {
            putExtra(
                "com.weltatia.sp_reservations.RESERVATION_ID",
                intent.getStringExtra("com.weltatia.sp_reservations.RESERVATION_ID")
            )
            putExtra(
                "com.weltatia.sp_reservations.EXTRA_RESERVATION_URL",
                intent.getStringExtra("com.weltatia.sp_reservations.EXTRA_RESERVATION_URL")
            )
            ReservationType.getAsExtra(intent).putAsExtra(this)
        }
        this.finishWithResult(resultCode, intentForResult)
    }

    /**
     * The event is marked handled before the fragment is shown, so a later redelivery to the
     * observer does not open the email screen twice. FIRST_USER is false when the launching intent
     * lacks it.
     */
    private val secondLoginObserver = Observer<SingleEvent<Unit>> {
        if (it.isValueWasHandled) return@Observer
        it.isValueWasHandled = true
        showFragment("CollectEmailFragment", Bundle().apply {
            putParcelable("USER_INFO", null)
            putBoolean(
                "com.weltatia.sp_reservations.FIRST_USER",
                intent?.extras?.getBoolean("com.weltatia.sp_reservations.FIRST_USER") == true
            )
            putBoolean("com.weltatia.sp_reservations.SHOW_CLOSE_ICON", true)
        })
    }

    /**
     * The pair holds the rider first and the profile second; they are passed in reverse order to
     * match the private finishWithResult signature.
     */
    private val userAuthorizedObserver =
        Observer<SingleEvent<Pair<Rider, UserProfileResponse>>> {
            if (it.isValueWasHandled) return@Observer
            it.value?.let { value -> finishWithResult(value.second, value.first) }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        mViewModel.isAuthorizedUser.observe(this, authorizationObserver)
        mSharedViewModel.finishActivity.observe(this, finishActivityObserver)
        mSharedViewModel.secondLoginLiveData.observe(this, secondLoginObserver)
        mSharedViewModel.isAuthorizedUser.observe(this, userAuthorizedObserver)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On recreation the fragment manager restores the current fragment itself, so the start
        // fragment is shown only on first creation to avoid replacing the restored screen.
        if (savedInstanceState == null) {
            intent?.getStringExtra(MENU_ITEM_TAG)?.let { showFragment(it, intent?.extras) }
        }
        // By default the toolbar arrow forwards to the back dispatcher; the CollectEmailFragment
        // branch of showFragment replaces this action.
        setOnBackPressedAction { onBackPressedDispatcher.onBackPressed() }
        binding.rootLayout.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
        // The user-state check runs only on first creation, and only when the flow starts at
        // phone-number entry.
        if (savedInstanceState == null && intent?.getStringExtra(MENU_ITEM_TAG) == "JoinPhoneNumberFragment"){
            mViewModel.checkUserState()
        }
    }

    private fun setOnBackPressedAction(action: () -> Unit) {
        binding.toolbarContainer.toolbar.setNavigationOnClickListener { action() }
    }

    /**
     * The back press is handed to the use case along with a fallback. In that fallback, while
     * CollectEmailFragment fills the container, back ends the email step through the shared view
     * model instead of popping the screen.
     */
    override fun onBackPressed() {
        fragmentBackPressedUseCase.invoke(this, onBackPressed = {
            if (supportFragmentManager.findFragmentById(R.id.content_container) is CollectEmailFragment) {
                mSharedViewModel.finishProvideEmail()
            }else {
                onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This removes the layout listener that onCreate added to the same root view.
        binding.rootLayout.viewTreeObserver.removeGlobalOnLayoutListener(keyboardLayoutListener)
    }

    /**
     * Only GONE has an effect, and it clears the icon; any other value leaves the toolbar
     * unchanged. setCloseIcon puts an icon back.
     */
    fun setCloseVisibility(visibility: Int) {
        if (visibility == View.GONE)
            binding.toolbarContainer.toolbar.navigationIcon = null
    }

    fun setToolbarVisibility(visibility: Int) {
        binding.toolbarContainer.toolbarContainer.visibility = visibility
    }

    fun setCloseIcon(icon: Int) {
        binding.toolbarContainer.toolbar.setNavigationIcon(icon)
    }

    fun setTitleTextAndColor(text: String, @ColorInt color: Int) {
        binding.toolbarContainer.tvScreenTitle.text = text
        binding.toolbarContainer.tvScreenTitle.setTextColor(color)
    }

    /**
     * The status bar colour only takes effect while the window draws system bar backgrounds, so
     * the flag is added first.
     */
    fun setStatusAndToolbarColor(@ColorInt color: Int) {
        val window: Window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        binding.toolbarContainer.toolbar.setBackgroundColor(color)
    }

    /**
     * Each known tag replaces whatever is in content_container, and an unknown tag does nothing.
     * Most branches slide the new screen in; JoinPhoneNumberFragment is shown without animation
     * and ignores the bundle.
     */
    fun showFragment(menuTag: String, bundle: Bundle? = null) {
        when (menuTag) {
            "DataCollectionFragment" -> {
                replaceFragmentWithAnimation(
                    R.id.content_container,
                    DataCollectionFragment.newInstance(bundle),
                    "DataCollectionFragment",
                    R.anim.slide_in_right,
                    android.R.anim.slide_out_right
                )
            }

            "JoinPhoneNumberFragment" -> {
                replaceFragment(
                    R.id.content_container,
                    JoinPhoneNumberFragment.newInstance(),
                    "JoinPhoneNumberFragment"
                )
            }

            "JoinCodeFragment" -> {
                // A missing phone number becomes an empty string, and a missing FIRST_USER flag
                // becomes false, both with no error.
                replaceFragmentWithAnimation(
                    R.id.content_container,
                    JoinCodeFragment.newInstance(
                        bundle?.getString("com.weltatia.sp_reservations.ENTERED_PHONE_NUMBER") ?: "",
                        bundle?.getBoolean("com.weltatia.sp_reservations.FIRST_USER", false) ?: false),
                    "JoinCodeFragment",
                    R.anim.slide_in_right,
                    android.R.anim.slide_out_right
                )
            }

            "UserAgreementFragment" -> {
                // The third-policy flag is true only when the bundle holds it as true; a null
                // bundle or an absent key gives false.
                replaceFragmentWithAnimation(
                    R.id.content_container,
                    UserAgreementFragment.getInstance(
                        bundle,
                        bundle?.getBoolean("com.weltatia.sp_reservations.EXTRAS_THIRD_POLICY_FLEET") == true
                    ),
                    "UserAgreementFragment",
                    R.anim.slide_in_right,
                    android.R.anim.slide_out_right
                )
            }

            "EducationFragment" -> {
                replaceFragmentWithAnimation(
                    R.id.content_container,
                    EducationFragment.getInstance(bundle),
                    "EducationFragment",
                    R.anim.slide_in_right,
                    android.R.anim.slide_out_right
                )
            }

            "SpecificPoliciesFragment" -> {
                replaceFragmentWithAnimation(
                    R.id.content_container,
                    SpecificPoliciesFragment.getInstance(bundle),
                    "SpecificPoliciesFragment",
                    R.anim.slide_in_right,
                    android.R.anim.slide_out_right
                )
            }

            "CollectEmailFragment" -> {
                // This toolbar action stays in place until setOnBackPressedAction is called again,
                // including after the user leaves the email screen.
                setOnBackPressedAction { mSharedViewModel.finishProvideEmail() }
                replaceFragmentWithAnimation(
                    R.id.content_container,
                    CollectEmailFragment.getInstance(bundle),
                    "CollectEmailFragment",
                    R.anim.slide_in_right,
                    android.R.anim.slide_out_right
                )
            }

            "CheckEmailFragment" -> {
                // A null bundle or a missing EMAIL key yields an empty email.
                val email = bundle?.getString("EMAIL", "") ?: ""
                replaceFragmentWithAnimation(
                    R.id.content_container,
                    CheckEmailFragment.getInstance(email),
                    "CheckEmailFragment",
                    R.anim.slide_in_right,
                    android.R.anim.slide_out_right
                )
            }

            "TurkishUserInformationFragment" -> {
                // Unlike the other branches, the stack tag here is the fully qualified class name
                // rather than the short literal.
                replaceFragmentWithAnimation(
                    container = R.id.content_container,
                    fragment = TurkishUserInformationFragment.getInstance(bundle),
                    stackTag = TurkishUserInformationFragment::class.java.name,
                    animationEnterRes = R.anim.slide_in_right,
                    animationExitRes = android.R.anim.slide_out_right
                )
            }
        }
    }

    /**
     * The banner margin comes from the visible fragment. When that fragment is not a BaseFragment,
     * the previous margin is kept.
     */
    private fun setBottomMarginForOfflineView() {
        val fragment = this.visibleFragment as? BaseFragment<*>
        if (fragment != null) {
            val layoutParams = binding.offlineView.layoutParams as FrameLayout.LayoutParams
            layoutParams.bottomMargin = fragment.getMarginBottomForOfflineView()
        }
    }

    override fun onConnectionLost() {
        // The view changes are posted to the UI thread, so this callback can be delivered from any
        // thread.
        runOnUiThread {
            binding.offlineView.visibility = View.VISIBLE
            setBottomMarginForOfflineView()
        }
    }

    override fun onConnectionAvailable() {
        runOnUiThread { binding.offlineView.visibility = View.GONE }
    }

    /**
     * A null rider or null profile is simply left out of the extras, and the result code is
     * RESULT_OK in every case.
     */
    private fun finishWithResult(userProfile: UserProfileResponse?, rider: Rider?) {
        val intent = Intent().apply {
            rider?.let {
                putExtra("com.weltatia.sp_reservations.EXTRA_RIDER", it)
            }
            userProfile?.let {
                putExtra("com.weltatia.sp_reservations.EXTRA_USER_PROFILE", it)
            }
        }
        this.finishWithResult(Activity.RESULT_OK, intent)
    }
}
