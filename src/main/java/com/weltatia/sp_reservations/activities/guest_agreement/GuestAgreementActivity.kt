/*
 * Shows a guest agreement screen where the guest enters a phone number as a country code plus a
 * number, ticks the terms, and confirms. The country code field filters a dropdown of codes from
 * the view model's phone number validator. Every code change, whether typed, picked from the menu
 * or applied as the default, goes through onCountryCodeChanged, which updates the shared states,
 * refilters the list and reports to the view model. The number field sends each edit to the view
 * model and displays whatever formatted number the validator's LiveData emits back. The joined
 * "code number" string flows up to the agree button, which returns it as the activity result.
 */
package com.weltatia.sp_reservations.activities.guest_agreement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import androidx.activity.compose.setContent
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.compose.RegularButton
import com.weltatia.sp_reservations.compose.SPTopBar
import com.weltatia.sp_reservations.compose.TermsAndConditionsAgreement
import com.weltatia.sp_reservations.compose.TextFieldWithDigitsEntering
import com.weltatia.sp_reservations.compose.midnight
import com.weltatia.sp_reservations.compose.safetyYellow
import com.weltatia.sp_reservations.compose.typography
import com.weltatia.sp_reservations.compose.white
import com.weltatia.sp_reservations.extensions.finishWithResult
import com.weltatia.sp_reservations.models.CountryCode
import com.weltatia.sp_reservations.models.LinkText
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The view model comes from Koin through viewModel(). Callers should build the launch intent with
 * getIntent, because the agree handler reads the group reservation id back under the same literal
 * key.
 */
class GuestAgreementActivity: BaseActivity<GuestAgreementViewModel>() {

    override val screenTag: String? = null

    override val mViewModel: GuestAgreementViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With the resize mode the window shrinks when the keyboard opens, so the agree button,
        // pushed to the bottom by the weighted spacer, can stay above the keyboard instead of
        // being covered.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setContent {
            HostAgreementContent()
        }

        mViewModel.onCreateView()
    }

    companion object {

        /**
         * The extra is only added when the id is non-null. For a null id the agree handler's
         * getString returns null, and onAgreeButtonClick receives null. The key string here must
         * stay identical to the one read in the button's onClick.
         */
        fun getIntent(context: Context, groupReservationId: String?): Intent {
            val intent = Intent(context, GuestAgreementActivity::class.java)

            groupReservationId?.let {
                intent.putExtra("com.weltatia.sp_reservations.EXTRA_GROUP_RESERVATION_ID", groupReservationId)
            }

            return intent
        }
    }

    @Composable
    fun HostAgreementContent() {
        // The column stacks the title, the phone section and the terms agreement at the top. A
        // weighted spacer then pushes the agree button to the bottom of the screen.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                SPTopBar(
                    backgroundColor = safetyYellow,
                    title = stringResource(R.string.guest_agreement),
                    navigationAction = {
                        @Suppress("DEPRECATION")
                        onBackPressedDispatcher.onBackPressed()
                    }
                )
            },
            content = { padding ->
                Column(
                    modifier = Modifier
                        .padding(padding)
                        .padding(24.dp)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        modifier = Modifier.padding(top = 4.dp),
                        text = stringResource(R.string.guest_agreement_title),
                        style = typography.body1
                    )
                    // This holds the joined code and number reported by PhoneNumberSection. The
                    // initial "+" is replaced on the section's first composition, because the
                    // section calls the callback each time it composes.
                    val enteredPhoneNumber = remember { mutableStateOf("+") }
                    PhoneNumberSection() {
                        enteredPhoneNumber.value = it
                    }
                    val userAgreed = remember { mutableStateOf(false) }
                    // The list is rebuilt on every composition, since it is not remembered. Each
                    // LinkText pairs a localized string with a tag that is passed to
                    // TermsAndConditionsAgreement.
                    val links = mutableListOf(
                        LinkText(
                            stringResource(R.string.terms_and_conditions_key),
                            "terms_and_conditions_tag"
                        ),
                        LinkText(
                            stringResource(R.string.privacy_policy_key),
                            "privacy_policy_tag"
                        )
                    )
                    // The agreement composable receives userAgreed as its checked state, so
                    // ticking it there changes the button's enabled flag here.
                    TermsAndConditionsAgreement(
                        text = stringResource(
                            R.string.guest_agreement_body
                        ),
                        links = links,
                        modifier = Modifier.padding(top = 20.dp),
                        checkedState = userAgreed
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // Before the validator's LiveData emits, the value is null. The button treats
                    // null as not valid.
                    val phoneNumberIsValid = mViewModel.phoneNumberValidator.isPhoneNumberValidLD.observeAsState()
                    // The button is enabled only when both conditions hold. For example, if the
                    // box is ticked but the LiveData holds false or nothing yet, the button stays
                    // disabled. On click, the view model is told first, then the activity finishes
                    // with the latest joined phone string.
                    RegularButton(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth(),
                        title = R.string.i_agree,
                        enabled = userAgreed.value && phoneNumberIsValid.value == true,
                        onClick = {
                            mViewModel.onAgreeButtonClick(
                                intent.extras?.getString("com.weltatia.sp_reservations.EXTRA_GROUP_RESERVATION_ID")
                            )
                            finishWithResult(enteredPhoneNumber.value)
                        }
                    )
                }
            }
        )
    }

    /**
     * Both the code field and the number field use these values, so their white boxes and bottom
     * lines sit at the same height.
     */
    private val phoneNumberHeight = 41.dp
    private val phoneNumberVerticalPadding = 7.dp

    @Composable
    fun PhoneNumberSection(onPhoneNumberChanged: (String) -> Unit) {

        Row(
            modifier = Modifier
                .padding(top = 3.dp)
                .fillMaxWidth()
                .height(44.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // The phone requester moves focus to the number field after a code is picked or the
            // default is applied. The code requester pulls focus back to the code field while the
            // menu is open.
            val phoneNumberFocusRequester =  remember { FocusRequester() }
            val countryCodeFocusRequester =  remember { FocusRequester() }

            val expanded = remember { mutableStateOf(false) }

            val countryCodes = mViewModel.phoneNumberValidator.countryCodesLD.observeAsState()
            val defaultCountryCode = mViewModel.phoneNumberValidator.defaultCountryCodesLD.observeAsState()
            // The initial value is taken once, on first composition, and is null if the codes have
            // not loaded yet. After that it changes only through onCountryCodeChanged.
            val filteredList = remember { mutableStateOf(countryCodes.value?.toList()) }
            val enteredCountryCode =
                remember { mutableStateOf(plus) }

            // This becomes true on the first typed or picked code. Nothing shown sets it back, so
            // from then on the default code no longer overrides what the user entered.
            val enteredByUser = remember { mutableStateOf(false) }

            val enteredPhoneNumber =
                remember { mutableStateOf("") }

            val phoneNumberLD = mViewModel.phoneNumberValidator.formattedPhoneNumberLD.observeAsState()
            // The field shows the validator's formatted number when there is one. It keeps the
            // previous text while the LiveData is still empty.
            enteredPhoneNumber.value = phoneNumberLD.value ?: enteredPhoneNumber.value

            // The code and number are joined with one space. With the starting values this is "+
            // ".
            onPhoneNumberChanged(enteredCountryCode.value + " " + enteredPhoneNumber.value)

            // Apply the default country code until the user types one
            defaultCountryCode.value?.let { countryCodeItem ->
                if (!enteredByUser.value)
                onCountryCodeChanged(
                    countryCodeItem,
                    enteredCountryCode,
                    filteredList,
                    countryCodes.value,
                    phoneNumberFocusRequester,
                    onPhoneNumberChanged,
                    enteredPhoneNumber.value
                )
            }

            // While the menu is open, each recomposition requests focus for the code field, so
            // typing keeps filtering the list.
            if (expanded.value) {
                countryCodeFocusRequester.requestFocus()
            }

            Box {

                // The cursor is always placed at the end of the code. The TextFieldValue is
                // rebuilt from the state on every composition, so a cursor moved elsewhere does
                // not persist.
                val codeCursorPosition = enteredCountryCode.value.length

                // A typed change passes null for both the item and the focus requester. This makes
                // onCountryCodeChanged use the raw text and leave focus in the code field. The
                // menu then opens only when the refiltered list has entries. For example, clearing
                // the field stores "+" and shows the full list once codes are loaded.
                TextFieldWithDigitsEntering(
                    focusRequester = countryCodeFocusRequester,
                    value = TextFieldValue(
                        enteredCountryCode.value,
                        TextRange(codeCursorPosition)
                    ),
                    onValueChange = { value ->
                        enteredByUser.value = true
                        onCountryCodeChanged(
                            null,
                            enteredCountryCode,
                            filteredList,
                            countryCodes.value,
                            null,
                            onPhoneNumberChanged,
                            enteredPhoneNumber.value,
                            value.text
                        )
                        expanded.value = !filteredList.value.isNullOrEmpty()
                    },
                    decorationBox = { innerTextField ->
                        Column(modifier = Modifier
                            .height(phoneNumberHeight)
                            .width(75.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Box(modifier = Modifier
                                .background(white)
                                .padding(
                                    vertical = phoneNumberVerticalPadding
                                )
                                .fillMaxWidth(),
                                contentAlignment = Alignment.CenterStart
                            ) {

                                innerTextField()

                                Spacer(modifier = Modifier.width(8.dp))
                                Icon(
                                    modifier = Modifier
                                        .padding(horizontal = 5.dp)
                                        .align(Alignment.CenterEnd)
                                        .clickable {
                                            // Opening the menu here also pulls focus to the code
                                            // field through the check above.
                                            // Flips whatever the current value is, so repeated calls alternate between open and
                                            // closed.
                                            expanded.value = !expanded.value
                                        },
                                    painter = painterResource(R.drawable.ic_black_arrow),
                                    contentDescription = "contentDescription",
                                )
                            }
                            BottomLine()
                        }
                    }
                )

                // Because the popup is not focusable, keyboard input stays with the code field
                // while the list is shown.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    modifier = Modifier
                        .width(200.dp)
                        .heightIn(max = 200.dp),
                    properties = PopupProperties(focusable = false),
                ) {
                    // Content of the country code dropdown: one item per filtered country code
                    // While the codes are not loaded the list is null, and the menu shows no
                    // items.
                    // An empty filtered list shows no items. A click closes the menu first, then passes the
                    // activity the chosen code, the full list read at click time, the current phone number and
                    // the states it may update.
                    filteredList.value?.forEach { code ->
                        DropdownMenuItem(
                            onClick = {
                                expanded.value = false
                                enteredByUser.value = true
                                onCountryCodeChanged(
                                    code,
                                    enteredCountryCode,
                                    filteredList,
                                    countryCodes.value,
                                    phoneNumberFocusRequester,
                                    onPhoneNumberChanged,
                                    enteredPhoneNumber.value
                                )
                            }
                        ) {
                            Text(
                                text = code.codeWithCountry,
                                maxLines = 1
                            )
                        }
                    }
                }
            }

            // The number field gets the current code so that each edit can be sent to the view
            // model together with it.
            PhoneNumberField(
                phoneNumberFocusRequester,
                enteredPhoneNumber.value,
                enteredCountryCode.value
            )
        }
    }

    @Composable
    fun PhoneNumberField(
        phoneNumberFocusRequester: FocusRequester,
        enteredPhoneNumber: String,
        enteredCountryCode: String
    ) {
        Column(
            modifier = Modifier.padding(start = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // An edit does not change the displayed text directly. It goes to the view model, and
            // the field updates only when formattedPhoneNumberLD emits and the parent recomposes.
            // The cursor is pinned to the end, as in the code field.
            TextFieldWithDigitsEntering(
                focusRequester = phoneNumberFocusRequester,
                value = TextFieldValue(enteredPhoneNumber, TextRange(enteredPhoneNumber.length)),
                onValueChange = {
                    mViewModel.onPhoneNumberChanged(
                        countryCode = enteredCountryCode,
                        phoneNumber = it.text
                    )
                },
                decorationBox = { innerTextField ->

                    Column(modifier = Modifier
                        .height(phoneNumberHeight)
                    ) {
                        Box(modifier = Modifier
                            .background(white)
                            .padding(
                                horizontal = 12.dp,
                                vertical = phoneNumberVerticalPadding
                            ), contentAlignment = Alignment.CenterStart) {
                            // The hint is drawn in the same box as the inner text field and
                            // appears only while the number is empty.
                            if (enteredPhoneNumber.isEmpty()) {
                                Text(
                                    text = stringResource(R.string.join_phone_number_hint),
                                    style = typography.caption
                                )
                            }
                            innerTextField()
                        }

                        BottomLine()
                    }
                }
            )
        }
    }

    @Composable
    fun BottomLine() {
        // A 2 dp line spans the width of the column it is placed in, under each of the two fields.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = midnight,
            thickness = 2.dp
        )
    }

    /**
     * The code text is chosen in order: first the picked item's code, then the typed text, then
     * "+". After storing it, the list is refiltered against the stored value, the view model is
     * told, and the parent gets the joined string. Focus moves to the number field only when a
     * requester is passed.
     */
    private fun onCountryCodeChanged(
        countryCodeItem: CountryCode?,
        enteredCountryCode: MutableState<String>,
        filteredList: MutableState<List<CountryCode>?>,
        countryCodes: Array<CountryCode>?,
        focusRequester: FocusRequester?,
        onPhoneNumberChanged: (String) -> Unit,
        enteredPhoneNumber: String,
        countryCodeValue: String? = null
    ) {
        val code = countryCodeItem?.countryCode

        val text: String? =
            if (countryCodeItem != null && code != null) {
                code
            } else if (countryCodeValue != null) {
                countryCodeValue
            } else plus

        // An empty code falls back to "+"
        val fixedCode: String = text?.let {
            it.ifEmpty { plus }
        } ?: plus

        // The filter is applied to the value just stored, so an empty typed code filters as "+"
        // and yields the full list.
        enteredCountryCode.value = fixedCode

        filteredList.value = getFilteredList(countryCodes, enteredCountryCode.value)

        // The ISO code is sent only when an item was picked or applied as the default. For typed
        // codes it is null.
        mViewModel.onPhoneNumberChanged(
            countryCodeItem?.iso,
            enteredCountryCode.value,
            enteredPhoneNumber
        )
        // The parent is updated here as well as on the next composition, so the stored result
        // reflects the new code right away.
        onPhoneNumberChanged(enteredCountryCode.value + " " + enteredPhoneNumber)

        focusRequester?.requestFocus()
    }

    /**
     * A null array gives a null list, which leaves the menu empty and keeps it closed on typing.
     */
    private fun getFilteredList(
        countryCodes: Array<CountryCode>?,
        countryCode: String
    ): List<CountryCode>? =
        when {
            // The filter is a substring match against each item's countryCode. A bare "+" or empty
            // text returns every code unfiltered.
            countryCode.isNotEmpty() && countryCode != plus -> {
                countryCodes?.filter { it.countryCode.contains(countryCode) }
            }
            else -> countryCodes?.toList()
        }

    /**
     * The phone string goes into a fresh result intent. RESULT_OK and that intent are then passed
     * to the imported finishWithResult extension, which has a different parameter list from this
     * private helper.
     */
    private fun finishWithResult(guestPhoneNumber: String) {
        val intent = Intent().apply {
            putExtra("com.weltatia.sp_reservations.EXTRA_GUEST_PHONE_NUMBER", guestPhoneNumber)
        }
        finishWithResult(RESULT_OK, intent)
    }

    /**
     * This is the fallback and starting code text. It is used for the initial state, for empty
     * input, and as the marker for no filtering.
     */
    val plus = "+"
}
