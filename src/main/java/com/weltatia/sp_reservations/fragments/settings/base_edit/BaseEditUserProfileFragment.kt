/*
 * Base screen for editing the user profile, driven by two one-shot events from its view model.
 * Once the view exists it observes the update result and validation errors. A successful update
 * calls profileUpdated, which by default pops back to the settings view screen, while a failure
 * shows a toast with the generic API error text.
 */
package com.weltatia.sp_reservations.fragments.settings.base_edit

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.fragments.settings.view.ViewSettingsFragment
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.FiveSecondsToast

abstract class BaseEditUserProfileFragment : BaseFragment<BaseEditUserProfileViewModel>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so both observers stop when the view is destroyed and are
        // attached again for a new view.
        mViewModel.updateProfileResultLiveData.observe(viewLifecycleOwner, updateProfileResultObserver)
        mViewModel.validationErrorLiveData.observe(viewLifecycleOwner, validationErrorObserver)
    }

    /**
     * The default ignores validation errors; subclasses override it to show them.
     */
    protected open fun showValidationError(@StringRes errorRes: Int) = Unit

    protected open fun showError(error: String) {
        FiveSecondsToast.showFailed(requireContext(), error, resources.getDimensionPixelSize(R.dimen.offset16))
    }

    protected open fun profileUpdated() {
        navigateToViewSettings()
    }

    /**
     * Flag 0 pops the entries above ViewSettingsFragment but keeps it. If no fragment has that
     * tag, or there is no activity, nothing happens.
     */
    protected open fun navigateToViewSettings() {
        activity?.let {
            val containsViewSettings = it.supportFragmentManager?.findFragmentByTag(ViewSettingsFragment::class.java.name)
            if (containsViewSettings != null) {
                it.supportFragmentManager.popBackStack(ViewSettingsFragment::class.java.name, 0)
            }
        }
    }

    private val updateProfileResultObserver: Observer<SingleEvent<Boolean>> = Observer { holder ->
        if (!holder.isValueWasHandled) {
            // A false value and a null value both count as failure.
            if (holder.value == true) {
                profileUpdated()
            } else {
                showError(getString(R.string.api_error_generic_message))
            }
        }
    }

    private val validationErrorObserver: Observer<SingleEvent<Int>> = Observer { holder ->
        if (!holder.isValueWasHandled) {
            // A null error resource falls back to the generic API error message.
            showValidationError(holder.value ?: R.string.api_error_generic_message)
        }
    }
}
