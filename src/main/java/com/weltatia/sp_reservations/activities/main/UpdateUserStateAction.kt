/*
 * Refreshes the model from the given profile and rider, stores the resolved payment method, then
 * posts one main-button state in priority order: payment method required, age verification
 * required, trip in progress, otherwise scan allowed. A null profile or rider skips only its own
 * update, while the payment check and the age setup still receive the possibly null values.
 */
package com.weltatia.sp_reservations.activities.main

import com.weltatia.sp_reservations.models.IxrerexLevel
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.response.UserProfileResponse

/*
Checks if the user needs to provide a payment method,
 complete age verification,
 or if the scan button should be blocked for another reason (ie an ongoing ride)
 */
class UpdateUserStateAction(
    private val currentProfile: UserProfileResponse?,
    private val currentRider: Rider?,
    private val model: MainViewModel
) {
    suspend operator fun invoke() {
        currentProfile?.apply { model.updateUserInfo(this) }
        currentRider?.apply { model.checkRiderState(this) }

        // Stored on the model before branching, so the branch below reads the same result that
        // other model code later sees.
        model.activeAndDefaultPaymentMethod = model.checkPaymentMethod(currentRider)

        when {
            model.activeAndDefaultPaymentMethod == null -> {
                model._mainButtonStateLiveData.postValue(MainButtonState.PaymentMethodRequired)
            }

            else -> {
                val ixrerexLevel = model.setupAgeVerification(currentProfile, model.ageVerificationData)
                when {
                    // A null level or NONE means no verification is needed; for example, NONE
                    // while the rider is in a trip posts TripInProgress.
                    ixrerexLevel != null && ixrerexLevel != IxrerexLevel.NONE -> {
                        model._mainButtonStateLiveData.postValue(MainButtonState.AgeVerificationRequired(ixrerexLevel))
                    }
                    model.isRiderInATrip() -> {
                        model._mainButtonStateLiveData.postValue(MainButtonState.TripInProgress)
                    }
                    else -> {
                        model._mainButtonStateLiveData.postValue(MainButtonState.ScanAllowed)
                    }
                }
            }
        }
    }
}
