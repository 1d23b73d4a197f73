/*
 * Base activity that wires a view model's error and connectivity streams to the screen and logs
 * the current screen for analytics. In onCreate it optionally sets up the toolbar, subscribes the
 * private observers to the subclass-supplied mViewModel, registers that view model as a lifecycle
 * observer and launches initStateFlow. Each onResume records screenTag as the current analytics
 * screen. Subclasses supply mViewModel and screenTag and may override the connection callbacks and
 * initStateFlow.
 */
package com.weltatia.sp_reservations.activities.base

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.extensions.showToastLong
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import com.weltatia.superreservations.use_cases.log_analytics_screen.ILogAnalyticsScreenUseCase
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {

    private var toolbarContainer: FrameLayout? = null

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar is optional: if the layout has no toolbar_container, no action bar is set
        // and setTitle later does nothing.
        toolbarContainer = findViewById<FrameLayout?>(R.id.toolbar_container)?.also { toolbarContainer ->
            setSupportActionBar(toolbarContainer.findViewById<Toolbar?>(R.id.toolbar))
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }

        //Setup observers
        mViewModel.errorRes.observe(this, errorResObserver)
        mViewModel.errorString.observe(this, errorStringObserver)
        mViewModel.wifiApiError.observe(this, wifiApiErrorObserver)
        mViewModel.observeConnectionStatus(this, connectionStatusObserver)
        //Connect lifecycle to viewmodel
        lifecycle.addObserver(mViewModel)
        // Runs in lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch { initStateFlow() }
    }

    protected open suspend fun initStateFlow() {}

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen logs it again.
        logScreenTag(screenTag)
    }

    open fun onConnectionAvailable(){}
    open fun onConnectionLost(){}

    protected val visibleFragment: Fragment?
        get() {
            val fragments: List<Fragment> = supportFragmentManager.fragments
            // Takes the last fragment in the manager's list; an empty list gives null.
            return if (fragments.isEmpty()) null else fragments[fragments.size - 1]
        }

    protected abstract val mViewModel: VM

    override fun setTitle(titleId: Int) {
        toolbarContainer?.findViewById<TextView?>(R.id.tv_screen_title)?.setText(titleId)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after the default back handling, even when that finishes the activity.
        mViewModel.onBackPressed()
    }

    protected abstract val screenTag: String?

    val logAnalyticsEventUseCase by inject<ILogAnalyticsEventUseCase>()
    val logAnalyticsScreenUseCase by inject<ILogAnalyticsScreenUseCase>()

    private val connectionStatusObserver = Observer<InternetHandler.ConnectionStatus> {
        if (it.isConnected()) onConnectionAvailable()
        else onConnectionLost()
    }

    private val errorResObserver = Observer<Int> {
        // The emitted Int is passed as the message, shown with toast_bottom_padding as the bottom
        // offset.
        FiveSecondsToast.showFailed(
            this,
            it,
            resources.getDimensionPixelOffset(R.dimen.toast_bottom_padding)
        )
    }

    private val errorStringObserver = Observer<String> { msg -> showToastLong(msg) }

    private val wifiApiErrorObserver = Observer<Int> {
        // The emitted Int is used as a string resource id.
        showAlert(getString(it))
    }

    private fun logScreenTag(screenTag: String?) {
        SegmentHelper.currentScreen = screenTag
        // A null tag still clears SegmentHelper.currentScreen but logs no screen event.
        screenTag?.let { logAnalyticsScreenUseCase(it, intent) }
    }
}
