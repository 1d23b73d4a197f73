package com.weltatia.sp_reservations.activities.guest_agreement

import com.weltatia.sp_reservations.models.CountryCode

class PhoneNumberSectionCountryMenu(
    private val filteredCodesState: androidx.compose.runtime.MutableState<List<CountryCode>>,
    private val activity: GuestAgreementActivity,
    private val enteredCountryCodeState: androidx.compose.runtime.MutableState<String>,
    private val phoneNumberFocusRequester: androidx.compose.ui.focus.FocusRequester,
    private val onPhoneNumberChanged: (String) -> Unit,
    private val expanded: androidx.compose.runtime.MutableState<Boolean>,
    private val countryCodesState: androidx.compose.runtime.State<Array<CountryCode>>,
    private val enteredPhoneNumber: androidx.compose.runtime.MutableState<String>
) {
    // Content of the country code dropdown: one item per filtered country code
    @androidx.compose.runtime.Composable
    operator fun androidx.compose.foundation.layout.ColumnScope.invoke() {
        // An empty filtered list shows no items. A click closes the menu first, then passes the
        // activity the chosen code, the full list read at click time, the current phone number and
        // the states it may update.
        filteredCodesState.value?.forEach { code ->
            androidx.compose.material.DropdownMenuItem(
                onClick = {
                    expanded.value = false
                    activity.onCountryCodeChanged(
                        code,
                        enteredCountryCodeState,
                        filteredCodesState,
                        countryCodesState.value,
                        phoneNumberFocusRequester,
                        onPhoneNumberChanged,
                        enteredPhoneNumber.value
                    )
                }
            ) {
                // Long labels are cut to one line instead of wrapping.
                androidx.compose.material.Text(
                    text = code.codeWithCountry,
                    maxLines = 1
                )
            }
        }
    }
}
