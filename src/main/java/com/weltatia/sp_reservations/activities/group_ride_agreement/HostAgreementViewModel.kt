/*
 * Builds the rows for the host agreement screen and logs the acceptance click. onCreate must run
 * before descriptionItemsState holds anything; until then observers see an empty list.
 */
package com.weltatia.sp_reservations.activities.group_ride_agreement

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class HostAgreementViewModel(
    private val hostAgreementUseCases: HostAgreementUseCases,
    val prefsHelper: PreferencesHelper,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * The mutable flow stays private so only this class changes it; the getter below exposes it
     * typed as a read-only StateFlow.
     */
    private val _descriptionItemsState = MutableStateFlow<List<HostAgreementDescription>>(emptyList())
    val descriptionItemsState: StateFlow<List<HostAgreementDescription>>
        get() = _descriptionItemsState

    fun onAgreeButtonClick() {
        hostAgreementUseCases.logAnalyticsEventUseCase.invoke("click_host_agreement_acceptance")
    }

    fun onCreate() {
        // Fills the string's format placeholder with the current fleet's group limit, for example
        // a limit of 3 gives the text with 3; with no fleet or no limit it shows 0.
        val maxPerGroup = hostAgreementUseCases.getResStringUseCase.invoke(R.string.max_rides_per_group).format(
            prefsHelper.getCurrentFleet()?.maxActiveReservationsPerGroup ?: 0
        )

        val list = listOf(
            HostAgreementDescription(
                drawable = R.drawable.ic_account,
                text = maxPerGroup
            ),
            HostAgreementDescription(
                drawable = R.drawable.ic_pass_crossed,
                text = hostAgreementUseCases.getResStringUseCase.invoke(R.string.passes_and_promos_do_not_apply)
            )
        )
        // Replaces the whole list rather than appending, so a repeated onCreate sets an equal list
        // and StateFlow emits nothing new.
        _descriptionItemsState.update { list }
    }
}
