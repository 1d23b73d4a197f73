/*
 * Hosts the settings screens as fragments swapped into one container, starting with
 * ViewSettingsFragment and moving to the edit-email, check-email, verify-code and edit-name
 * fragments through the public navigation methods, each with a slide animation. A back-stack count
 * of 1 is treated as the root screen: back or the toolbar home button then finishes the activity
 * instead of popping. A back-stack listener switches the home icon between close and back and
 * refreshes the toolbar title from the current fragment's getTitle(). Connectivity callbacks show
 * or hide a banner on the UI thread.
 */
package com.weltatia.sp_reservations.activities.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.databinding.ActivitySettingsBinding
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.extensions.replaceFragmentWithAnimation
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.fragments.settings.email_check.CheckEmailFragment
import com.weltatia.sp_reservations.fragments.settings.email_code.VerifyEmailCodeFragment
import com.weltatia.sp_reservations.fragments.settings.email_edit.EditEmailFragment
import com.weltatia.sp_reservations.fragments.settings.name_edit.EditNameFragment
import com.weltatia.sp_reservations.fragments.settings.view.ViewSettingsFragment

import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsActivity : BaseActivity<SettingsViewModel>() {

    companion object {
        fun getIntent(context: Context): Intent =
            Intent(context, SettingsActivity::class.java)
    }

    private lateinit var bindings: ActivitySettingsBinding
    override val mViewModel: SettingsViewModel by viewModel()

    override val screenTag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(bindings.root)
        initUi()

        // Only on a fresh start, because after recreation the fragment manager restores the
        // container's fragment and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(
                container = R.id.settings_container,
                fragment = ViewSettingsFragment.getInstance(),
                stackTag = ViewSettingsFragment::class.java.name
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button goes through the same back logic, so on the root screen it
        // closes the activity.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Popping the last entry would leave the container empty, so the activity is finished
        // instead.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onConnectionLost() {
        // Views must be changed on the main thread, so the update is posted there whatever thread
        // the callback arrives on.
        runOnUiThread {
            // Connectivity callbacks may arrive before the layout is inflated
            if (::bindings.isInitialized) {
                bindings.tvConnectionLost.visibility = View.VISIBLE
            }
        }
    }

    override fun onConnectionAvailable() {
        runOnUiThread {
            if (::bindings.isInitialized) {
                bindings.tvConnectionLost.visibility = View.GONE
            }
        }
    }

    fun editEmail(email: String?, isMarketingMaterialsAccepted: Boolean) =
        replaceFragmentWithAnimation(
            container = R.id.settings_container,
            fragment = EditEmailFragment.getInstance(email, isMarketingMaterialsAccepted),
            stackTag = EditEmailFragment::class.java.name,
            animationEnterRes = R.anim.slide_in_right,
            animationExitRes = android.R.anim.slide_out_right
        )

    fun checkEmail(email: String) =
        replaceFragmentWithAnimation(
            container = R.id.settings_container,
            fragment = CheckEmailFragment.getInstance(email),
            stackTag = CheckEmailFragment::class.java.name,
            animationEnterRes = R.anim.slide_in_right,
            animationExitRes = android.R.anim.slide_out_right
        )

    fun enterCode(email: String) =
        replaceFragmentWithAnimation(
            container = R.id.settings_container,
            fragment = VerifyEmailCodeFragment.getInstance(email),
            stackTag = VerifyEmailCodeFragment::class.java.name,
            animationEnterRes = R.anim.slide_in_right,
            animationExitRes = android.R.anim.slide_out_right
        )

    fun editName(name: String?) =
        replaceFragmentWithAnimation(
            container = R.id.settings_container,
            fragment = EditNameFragment.getInstance(name),
            stackTag = EditNameFragment::class.java.name,
            animationEnterRes = R.anim.slide_in_right,
            animationExitRes = android.R.anim.slide_out_right
        )

    private fun initUi() {
        setSupportActionBar(bindings.toolbarContainer.toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        supportFragmentManager.addOnBackStackChangedListener {
            val countEntries = supportFragmentManager.backStackEntryCount
            // For example, one entry gives the close icon, and two or more (after editName, say)
            // give the back arrow.
            supportActionBar?.setHomeAsUpIndicator(if (countEntries == 1) R.drawable.ic_close_big else R.drawable.ic_back)
            setTitle()
        }
        // At a fresh start this runs before the first fragment is added, so it sets a title only
        // when a fragment is already in the container, as after recreation.
        setTitle()
    }

    private fun setTitle() {
        // An empty container or a fragment that is not a BaseFragment leaves the current title
        // unchanged.
        val mFragment = supportFragmentManager.findFragmentById(R.id.settings_container) as? BaseFragment<*>
        mFragment?.let {
            bindings.toolbarContainer.tvScreenTitle.setText(it.getTitle())
        }
    }

}
