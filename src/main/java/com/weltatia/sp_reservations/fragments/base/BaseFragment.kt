package com.weltatia.sp_reservations.fragments.base

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.extensions.showToastLong
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.hideKeyboard
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import com.weltatia.superreservations.use_cases.log_analytics_screen.ILogAnalyticsScreenUseCase
import org.koin.android.ext.android.inject

/**
 * Base for screens with a view model. It ties error, wifi and connection observers to the view
 * lifecycle and logs the screen on every resume.
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment() {

    protected abstract val mViewModel: VM

    var isBackPressAllowed = true

    protected open val errorResObserver = Observer<Int> { resId -> showToastLong(resId) }
    protected open val errorStringObserver = Observer<String> { showToastLong(it) }
    protected val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase by inject()
    protected val logAnalyticsScreenUseCase: ILogAnalyticsScreenUseCase by inject()

    private val connectionStatusObserver = Observer<InternetHandler.ConnectionStatus> {
        if (it.isConnected()) {
            onConnectionAvailable()
        } else {
            onConnectionLost()
        }
    }

    private val wifiApiErrorObserver = Observer<Int> { stringId ->
        onWifiApiError(stringId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.apply {
            // The view lifecycle owner removes these observers in onDestroyView, so a view rebuilt
            // from the back stack does not get a second set of subscriptions.
            errorRes.observe(viewLifecycleOwner, errorResObserver)
            errorString.observe(viewLifecycleOwner, errorStringObserver)
            wifiApiError.observe(viewLifecycleOwner, wifiApiErrorObserver)
            observeConnectionStatus(viewLifecycleOwner, connectionStatusObserver)
            // Inside apply, this is the view model, so the view model itself is registered as the
            // lifecycle observer.
            lifecycle.addObserver(this)
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back from another screen logs the screen again.
        logScreenTag(screenTag)
    }

    // Screens opened for a reservation log their arguments; others log the activity intent.
    private fun logScreenTag(screenTag: String?) {
        // The current screen is updated even for a null tag. Only the use-case logging below is
        // skipped.
        SegmentHelper.setCurrentScreen(screenTag)

        if (screenTag == null) return

        val hasReservationInArgs =
            arguments?.containsKey("com.weltatia.sp_reservations.RESERVATION_ID") == true ||
                arguments?.containsKey("com.weltatia.sp_reservations.RESERVATION") == true
        if (hasReservationInArgs) {
            logAnalyticsScreenUseCase(screenTag, arguments)
        } else {
            logAnalyticsScreenUseCase(screenTag, activity?.intent)
        }
    }

    protected abstract fun getScreenTag(): String?

    open fun getTitle(): Int {
        // -1 is the default for screens that give no title resource.
        return -1
    }

    open fun onConnectionLost() {}

    open fun onConnectionAvailable() {}

    open fun getMarginBottomForOfflineView(): Int = 0

    open fun onWifiApiError(stringId: Int) {
        activity?.showAlert(getString(stringId))
    }

    open fun onBackPressed(): Boolean = false

    protected fun getCloseKeyboardClickListener(editText: EditText) = View.OnClickListener {
        editText.hideKeyboard()
    }
}
