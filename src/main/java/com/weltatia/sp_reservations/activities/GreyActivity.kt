/*
 * Hosts one of two full-screen fragments, chosen by a menu tag extra, under a toolbar with an up
 * button and an offline banner. getIntent packs the tag together with the caller's extras.
 * onCreate reads the tag back, and showFragment puts the matching fragment in the content
 * container with those same extras. Back presses and connectivity changes go to whichever
 * BaseFragment is showing; that fragment can block going back and decides how high the offline
 * banner sits. A global layout listener, registered in onCreate and removed in onDestroy,
 * reapplies that banner margin after every layout pass, such as when the keyboard opens.
 */
package com.weltatia.sp_reservations.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.databinding.ActivityContentGrayBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.fragments.parking_education.ParkingEducationFragment
import com.weltatia.sp_reservations.fragments.trip.end.EndTripFragment
import com.weltatia.sp_reservations.utils.replaceFragment
import org.koin.android.ext.android.get

class GreyActivity : BaseActivity<BaseViewModel>() {

    private lateinit var binding: ActivityContentGrayBinding

    override val mViewModel: BaseViewModel = BaseViewModel(get())
    override val screenTag: String?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContentGrayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarContainer.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Without a tag the container stays empty, because showFragment is only called when the
        // extra is present.
        val menuTag = intent.getStringExtra(MENU_ITEM_TAG)
        menuTag?.let {
            showFragment(it)
        }

        binding.toolbarContainer.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // A layout pass happens when the keyboard shows or hides, so the banner margin is
        // recomputed then.
        binding.rootLayout.viewTreeObserver
            .addOnGlobalLayoutListener(keyboardLayoutListener)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_container)
        // A BaseFragment can veto back navigation: when isBackPressAllowed is false, the press is
        // ignored entirely.
        if (fragment != null && fragment is BaseFragment<*>) {
            if (fragment.isBackPressAllowed) {
                // With one back stack entry left, popping it would leave an empty container, so
                // the activity finishes instead.
                if (supportFragmentManager.backStackEntryCount == 1) finish()
                else {
                    super.onBackPressed()
                }
            }
        } else {
            if (supportFragmentManager.backStackEntryCount == 1) finish()
            else {
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.rootLayout.viewTreeObserver
            .removeGlobalOnLayoutListener(keyboardLayoutListener)
    }


    // Keeps the offline banner at the bottom margin requested by the visible fragment
    private val keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object: ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val currentVisibleFragment = visibleFragment
            if (currentVisibleFragment is BaseFragment<*>) {
                val layoutParams = binding.offlineView.layoutParams as FrameLayout.LayoutParams
                // The margin is written into the banner's existing params object on every pass,
                // and its value always comes from the fragment that is visible now.
                layoutParams.bottomMargin = currentVisibleFragment.getMarginBottomForOfflineView()
            }

        }
    }

    fun setCloseVisibility(visibility: Int) {
        // Only GONE has an effect, removing the icon; any other value leaves the current icon as
        // it is.
        if (visibility == View.GONE) {
            binding.toolbarContainer.toolbar.navigationIcon = null
        }
    }

    fun setCloseIcon(@DrawableRes icon: Int) {
        binding.toolbarContainer.toolbar.setNavigationIcon(icon)
    }

    fun setStatusAndToolbarColor(@ColorInt color: Int) {
        // The status bar colour can only be set from Lollipop on; on older devices only the
        // toolbar is tinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        }
        binding.toolbarContainer.toolbar.setBackgroundColor(color)
    }

    fun showFragment(menuTag: String) {
        // An unrecognised tag shows nothing. Each tag string is also used as the fragment's tag in
        // the manager.
        when (menuTag) {
            "EndTripFragment" -> {
                replaceFragment(
                    R.id.content_container,
                    EndTripFragment().apply { arguments = intent.extras },
                    "EndTripFragment"
                )
            }
            "ParkingEducationFragment" -> {
                // The reservation id extra is required, and `!!` throws if it is absent. Both
                // boolean extras default to false.
                replaceFragment(
                    R.id.content_container,
                    ParkingEducationFragment.getInstance(intent.getStringExtra("com.weltatia.sp_reservations.RESERVATION_ID")!!,
                        intent.getBooleanExtra("com.weltatia.sp_reservations.IS_NEED_FINISH_REQUEST", false),
                        intent.getBooleanExtra("com.weltatia.sp_reservations.PARKING_PHOTO_REQUIRED", false)),
                    "ParkingEducationFragment"
                )
            }
        }
    }

    override fun onConnectionLost() {
        // Views may only be changed on the main thread, so the update is posted there. The banner
        // is shown and the fragment notified before its margin is applied.
        this.runOnUiThread(Runnable {
            binding.offlineView.visibility = View.VISIBLE

            val currentVisibleFragment = visibleFragment
            if (currentVisibleFragment is BaseFragment<*>) {
                currentVisibleFragment.onConnectionLost()
                val layoutParams = binding.offlineView.layoutParams as FrameLayout.LayoutParams
                layoutParams.bottomMargin = currentVisibleFragment.getMarginBottomForOfflineView()
            }
        })
    }

    override fun onConnectionAvailable() {
        this.runOnUiThread(Runnable {
            // The banner is hidden here, so its margin is left as it is.
            binding.offlineView.visibility = View.GONE

            val currentVisibleFragment = visibleFragment
            if (currentVisibleFragment is BaseFragment<*>) {
                currentVisibleFragment.onConnectionAvailable()
            }
        })
    }

    companion object {
        private const val MENU_ITEM_TAG = "com.weltatia.sp_reservations.MENU_ITEM_TAG"

        /**
         * putExtras runs after the tag is stored, so a MENU_ITEM_TAG key inside the bundle would
         * replace menuTag.
         */
        fun getIntent(context: Context, menuTag: String, bundle: Bundle): Intent {
            val intent = Intent(context, GreyActivity::class.java)
            intent.putExtra(MENU_ITEM_TAG, menuTag)
            intent.putExtras(bundle)
            return intent
        }
    }
}
