/*
 * Collects a phone number as a country code field with an autocomplete dropdown and a separate
 * number field, and sends the two joined together to request a login code. Each edit goes to the
 * view model. Its phoneNumberValidator sends back the send button's enabled state, the country
 * code list, a default code, and a formatted number that is written back into the field. A 200 or
 * 201 response opens the code screen in LoginActivity with the entered number; any other response
 * shows an alert. App bar collapse, field focus and connectivity changes adjust the colors and the
 * send button.
 */
package com.weltatia.sp_reservations.fragments.join.phone_number

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.android.material.appbar.AppBarLayout
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.databinding.FragmentJoinPhoneNumberBinding
import com.weltatia.sp_reservations.extensions.getAlert
import com.weltatia.sp_reservations.extensions.hideKeyboard
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.models.CountryCode
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.superreservations.repositories.resources.Resource
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.abs

class JoinPhoneNumberFragment : BaseFragment<JoinPhoneNumberViewModel>() {

    companion object {
        const val TAG: String = "JoinPhoneNumberFragment"

        fun newInstance(): JoinPhoneNumberFragment {
            return JoinPhoneNumberFragment()
        }
    }

    override val screenTag: String = "Login: request code"

    private var _viewBinding: FragmentJoinPhoneNumberBinding? = null
    /**
     * Throws once onDestroyView has set _viewBinding to null, so callbacks that can run after that
     * use _viewBinding with safe calls instead.
     */
    private val viewBinding get() = _viewBinding!!

    override val mViewModel: JoinPhoneNumberViewModel by viewModel()

    private lateinit var countryCodeAdapter: CountryCodeAdapter

    private var fromJoinCodeFragment: Boolean = false

    private val onOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
        if (abs(verticalOffset) - viewBinding.appBar.totalScrollRange == 0) {
            setStatusAndToolbarColor(R.color.pale_gray)
        } else {
            setStatusAndToolbarColor(R.color.neon_yellow)
        }
    }

    private val sendCodeResultObserver = Observer<SingleEvent<Resource<*>>> { it ->
        if (it.isValueWasHandled)
            return@Observer
        // Set before branching, so the button leaves state 1, which sendCode set, whatever the
        // response is.
        viewBinding.sendCode.currentState = 2

        val response = it.value
        // A null response has no httpCode and goes to the else branch, so showSendCodeError also
        // receives null.
        when (response?.httpCode) {
            200, 201 -> {

                val bundle = Bundle()
                // Uses the same concatenation of the code field and the number field as sendCode,
                // with no separator between them.
                bundle.putString(
                    "com.weltatia.sp_reservations.ENTERED_PHONE_NUMBER",
                    "${viewBinding.tvCountryCode.text}${viewBinding.etPhoneNumber.text}"
                )
                // 201 means the account was just created
                bundle.putBoolean("com.weltatia.sp_reservations.FIRST_USER", response.httpCode == 201)

                (activity as? LoginActivity)?.showFragment(
                    "JoinCodeFragment",
                    bundle
                )

                fromJoinCodeFragment = true
            }
            else -> showSendCodeError(response)
        }
    }

    private val mainBtnStateObserver = Observer<Boolean> { enabled ->
        viewBinding.sendCode.setButtonEnabled(enabled)
    }

    private val countryCodesObserver = Observer<Array<CountryCode>> {
        // Context is null while the fragment is detached; the list is then dropped and no adapter
        // is built.
        val context = this.context ?: return@Observer

        countryCodeAdapter = CountryCodeAdapter(
            context,
            R.layout.country_code_view,
            it
        )

        viewBinding.tvCountryCode.apply {
            // The dropdown starts filtering after one typed character.
            threshold = 1

            setAdapter(countryCodeAdapter)
            setOnItemClickListener { parent, _, position, _ ->
                val countryCode = parent?.getItemAtPosition(position) as? CountryCode ?: return@setOnItemClickListener
                showCountryCode(countryCode)

                mViewModel.onPhoneNumberChanged(
                    countryCode = countryCode.countryCode,
                    phoneNumber = viewBinding.etPhoneNumber.text?.toString() ?: ""
                )

                // Moving focus to the number field also collapses the app bar through
                // phoneNumberFocusChangeListener.
                viewBinding.etPhoneNumber.requestFocus()
            }
        }
    }

    private val defaultCountryCodeObserver = Observer<CountryCode?> {
        it?.let {
            showCountryCode(countryCode = it)
        }
    }

    private val phoneNumberFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus)
            // Collapsing the bar fires onOffsetChangedListener, which switches to pale gray once
            // the bar is fully collapsed.
            _viewBinding?.appBar?.setExpanded(false)
    }

    private val countryCodeFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus)
            _viewBinding?.appBar?.setExpanded(false)

        viewBinding.tvCountryCode.apply {
            if (hasFocus) {
                showDropDown()
                // While the field has focus, the text is centered and the arrow removed. On blur,
                // the text is start-aligned and the down arrow is put back at the end.
                gravity = Gravity.CENTER
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                gravity = Gravity.START
                setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(context, R.drawable.ic_down_arrow_filled), null)
            }

        }
    }

    private val phoneNumberTextWatcher = object : TextWatcher {
        override fun afterTextChanged(text: Editable?) {}

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            // The current country code text is read on every keystroke, so the view model always
            // receives the code and the number as a pair.
            val countryCode = viewBinding.tvCountryCode.text?.toString()

            if (countryCode != null && text != null) {
                mViewModel.onPhoneNumberChanged(countryCode = countryCode, phoneNumber = text.toString())
            }
        }
    }

    private val formattedPhoneNumberObserver = Observer<String> { text ->

        viewBinding.etPhoneNumber.apply {
            // Without removing the watcher, setText would fire onTextChanged, which calls
            // onPhoneNumberChanged. That could emit another formatted value and loop back into
            // this observer.
            removeTextChangedListener(phoneNumberTextWatcher)

            setText(text)
            // Puts the cursor after the last character of the rewritten text.
            setSelection(text.length)

            addTextChangedListener(phoneNumberTextWatcher)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        _viewBinding = FragmentJoinPhoneNumberBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so these observers stop when the view is destroyed, even
        // though the fragment itself may live on.
        mViewModel.sendCodeResult.observe(viewLifecycleOwner, sendCodeResultObserver)
        mViewModel.phoneNumberValidator.observeValidation(viewLifecycleOwner, mainBtnStateObserver)
        mViewModel.phoneNumberValidator.observeCountryCodes(viewLifecycleOwner, countryCodesObserver)
        mViewModel.phoneNumberValidator.observeDefaultCountryCode(
            viewLifecycleOwner,
            defaultCountryCodeObserver
        )
        mViewModel.phoneNumberValidator.observeFormattedPhoneNumber(
            viewLifecycleOwner,
            formattedPhoneNumberObserver
        )
        // The list arrives through countryCodesObserver, which builds the adapter for the code
        // field.
        mViewModel.getCountryCodes()

        viewBinding.closeView.setOnClickListener {
            activity?.onBackPressed()
        }

        viewBinding.mainView.setOnClickListener(
            getCloseKeyboardClickListener(viewBinding.etPhoneNumber)
        )

        viewBinding.etPhoneNumber.addTextChangedListener(phoneNumberTextWatcher)

        viewBinding.tvCountryCode.onFocusChangeListener = countryCodeFocusChangeListener
        viewBinding.etPhoneNumber.onFocusChangeListener = phoneNumberFocusChangeListener

        // Clicks on the custom button arrive through its listener interface rather than a plain
        // click listener.
        viewBinding.sendCode.buttonWithLoaderListener =
            object : ButtonWithLoader.IButtonWithLoaderListener {

                override fun buttonClicked() {
                    sendCode()
                }
            }

        viewBinding.appBar.addOnOffsetChangedListener(onOffsetChangedListener)
    }

    override fun onResume() {
        super.onResume()

        (activity as? LoginActivity)?.also {
            it.setToolbarVisibility(View.GONE)
            // Each resume starts with neon yellow, the color used while the bar is not fully
            // collapsed.
            it.setStatusAndToolbarColor(ContextCompat.getColor(it, R.color.neon_yellow))
        }
    }

    override fun onDestroyView() {
        // Removed while the binding still exists, because the binding is set to null right after
        // super.
        _viewBinding?.appBar?.removeOnOffsetChangedListener(onOffsetChangedListener)
        super.onDestroyView()
        _viewBinding = null
    }

    override fun onDestroy() {
        _viewBinding?.appBar?.removeOnOffsetChangedListener(onOffsetChangedListener)
        _viewBinding?.tvCountryCode?.onFocusChangeListener = null
        _viewBinding?.etPhoneNumber?.onFocusChangeListener = null
        super.onDestroy()
    }

    private fun setStatusAndToolbarColor(@ColorRes colorRes: Int) {
        (activity as? LoginActivity)?.setStatusAndToolbarColor(
            ContextCompat.getColor(requireActivity(), colorRes)
        )
    }

    private fun sendCode() {
        // Takes the displayed code and number exactly as shown, including any formatting applied
        // by formattedPhoneNumberObserver.
        val phoneNumber = "${viewBinding.tvCountryCode.text}${viewBinding.etPhoneNumber.text}"

        viewBinding.sendCode.currentState = 1

        mViewModel.sendCode(phoneNumber)

        // logAnalyticsEventUseCase comes from BaseFragment.
        logAnalyticsEventUseCase.invoke("get_code_clicked")
    }

    private fun showSendCodeError(resources: Resource<*>?) {
        hideKeyboard()

        val errorBody = mViewModel.getErrorBody(resources)
        // When getErrorBody returns null, no alert is shown at all. A missing title or details
        // text falls back to the generic strings.
        errorBody?.let {
            val title = it.title ?: getString(R.string.generic_error_short_code_title)
            val message = it.details ?: getString(R.string.generic_error_short_code_message)
            getAlert(
                title,
                message
            )?.show()
        }
    }

    override fun onConnectionAvailable() {
        super.onConnectionAvailable()

        val binding = _viewBinding ?: return
        // Re-enables the button based only on the number field being non-empty, not on the last
        // validation result delivered to mainBtnStateObserver.
        binding.sendCode.setButtonEnabled(binding.etPhoneNumber.text?.isNotEmpty() == true)
    }

    override fun onConnectionLost() {
        super.onConnectionLost()

        _viewBinding?.sendCode?.setButtonEnabled(false)
    }

    override fun getMarginBottomForOfflineView(): Int {
        return resources.getDimensionPixelSize(R.dimen.offline_join_phone_number_margin_bottom)
    }

    private fun showCountryCode(countryCode: CountryCode) {
        // The ISO code goes to the view model first, so the number sent again at the end is
        // handled under the newly chosen country.
        mViewModel.onCountryCodeChanged(locale = countryCode.iso)

        viewBinding.tvCountryCode.apply {
            setText(countryCode.countryCode)
            // Places the cursor at the end of the inserted code.
            setSelection(countryCode.countryCode.length)
        }

        val code = viewBinding.tvCountryCode.text?.toString() ?: ""
        val number = viewBinding.etPhoneNumber.text?.toString() ?: ""
        mViewModel.onPhoneNumberChanged(code, number)
    }
}
