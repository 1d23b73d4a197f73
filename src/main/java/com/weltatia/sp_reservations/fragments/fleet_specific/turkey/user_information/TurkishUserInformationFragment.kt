/*
 * Collects a user's full name, gender, document type and ID or passport number during the login
 * flow and submits them through the view model. initUi wires every listener. The document-type
 * radio group reconfigures the ID field's filters, input type and validation. A popup menu fills
 * in the gender. Text watchers and the agreement checkbox feed enableNext, which gates the Next
 * button. Submission and validation results arrive as LiveData events whose observers reset the
 * button. profileUpdated passes this fragment's arguments on to the policies screen through
 * LoginActivity.
 */
package com.weltatia.sp_reservations.fragments.fleet_specific.turkey.user_information

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.databinding.FragmentUserInformationBinding
import com.weltatia.sp_reservations.extensions.hideKeyboard
import com.weltatia.sp_reservations.fragments.settings.base_edit.BaseEditUserProfileFragment
import com.weltatia.sp_reservations.models.Gender
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.sp_reservations.views_utils.SpecialCharactersInputFilter
import com.weltatia.sp_reservations.views_utils.WhiteSpaceInputFilter
import org.koin.androidx.viewmodel.ext.android.viewModel

class TurkishUserInformationFragment : BaseEditUserProfileFragment() {
    override val screenTag: String = "Turkey user details"

    /**
     * Resolved lazily through Koin's viewModel delegate, so it is created on first access.
     */
    override val mViewModel: TurkishUserInformationViewModel by viewModel()

    /**
     * Assigned in onCreateView, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentUserInformationBinding
    /**
     * Focus, touch-down and click can all fire for one tap on the gender field, so this flag keeps
     * at most one popup open until it is dismissed.
     */
    private var popupShown = false
    companion object {
        const val TAG = "TurkishUserInformationFragment"
        /**
         * The bundle becomes the fragment's arguments, which profileUpdated later forwards
         * unchanged.
         */
        fun getInstance(bundle: Bundle? = null): TurkishUserInformationFragment {
            val fragment = TurkishUserInformationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUserInformationBinding.inflate(layoutInflater, container, false)
        // This changes the host activity's window, so panning instead of resizing stays in effect
        // after this fragment leaves.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the observers are removed when the view is destroyed
        // rather than when the fragment is.
        mViewModel.updateProfileResultLiveData.observe(viewLifecycleOwner, submitProfileObserver)
        mViewModel.validationErrorLiveData.observe(viewLifecycleOwner, validationObserver)
        initUi()
    }

    /**
     * Whatever errorRes is, this shows the invalid-ID message in red on the ID field. The next
     * edit clears it through idValidatorTextWatcher.
     */
    override fun showValidationError(errorRes: Int) {
        binding.tilIdNo.isErrorEnabled = true
        binding.tilIdNo.error = getString(R.string.error_invalid_id)
        binding.etIdNo.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_color))
    }

    override fun profileUpdated() {
        (activity as? LoginActivity)?.showFragment(
            "SpecificPoliciesFragment",
            arguments
        )
    }

    override fun onBackPressed(): Boolean = false

    @Suppress("DuplicatedCode")
    private fun initUi() = with(binding) {
        (activity as? LoginActivity)?.run {
            setCloseVisibility(View.GONE)
            setToolbarVisibility(View.VISIBLE)
            setTitleTextAndColor(
                getString(R.string.screen_profile),
                ContextCompat.getColor(this, R.color.neon_yellow)
            )
            setStatusAndToolbarColor(ContextCompat.getColor(this, R.color.midnight))
        }
        // Tapping the background dismisses the keyboard and validates a non-blank ID.
        root.setOnClickListener {
            hideKeyboard()
            if (!etIdNo.text.isNullOrBlank()) {
                validateTurkishID()
            }
        }
        btnNext.setButtonEnabled(true)
        btnNext.buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // The state stays 1 until one of the two observers sets it to 2.
                btnNext.currentState = 1
                mViewModel.submitProfile(
                    etFullName.text.toString(),
                    rbtnTurkishId.isChecked,
                    etIdNo.text.toString()
                )
            }
        }
        etGender.apply {
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    showPopupAndDismissKeyboard(this)
                }
            }
            addTextChangedListener(fieldsFilledTextWatcher)
            // Returning false lets the touch continue to normal focus and click handling, which
            // also call the popup method; popupShown collapses these calls into one.
            setOnTouchListener { _, motionEvent ->
                if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                    showPopupAndDismissKeyboard(this)
                }
                false
            }
            setOnClickListener {
                showPopupAndDismissKeyboard(this)
            }
        }
        etFullName.apply {
            addTextChangedListener(fieldsFilledTextWatcher)
            // Assigning filters replaces any filters set earlier on the field, for example from
            // the layout.
            filters = arrayOf(WhiteSpaceInputFilter(), SpecialCharactersInputFilter())
        }
        rgDocumentType.setOnCheckedChangeListener { _, checkedId ->
            etIdNo.addTextChangedListener(fieldsFilledTextWatcher)
            etIdNo.addTextChangedListener(idValidatorTextWatcher)
            // The old number may not fit the new document's filters or input type, so it is
            // cleared. The clear also runs both watchers, which removes any error and re-evaluates
            // Next.
            etIdNo.setText("")
            when (checkedId) {
                R.id.rbtn_passport -> {
                    etIdNo.setupForPassport()
                    tilIdNo.hint = getString(R.string.hint_assport_no)
                }
                R.id.rbtn_turkish_id -> {
                    etIdNo.setupForTurkishId()
                    tilIdNo.hint = getString(R.string.hint_turkish_id_no)
                }
                else -> return@setOnCheckedChangeListener
            }
            etIdNo.setupIdValidation()
        }
        // If this button was not already checked, this runs the listener above, so the ID field is
        // set up before the user touches it.
        rgDocumentType.check(R.id.rbtn_turkish_id)
        chbAgree.setOnCheckedChangeListener { _, checked ->
            enableNext(checked)
        }
    }

    private fun EditText.setupForTurkishId() {
        // A Turkish ID number has 11 digits
        filters = arrayOf(InputFilter.LengthFilter(11))
        inputType = InputType.TYPE_CLASS_NUMBER
    }

    private fun EditText.setupForPassport() {
        filters = arrayOf(SpecialCharactersInputFilter())
        inputType = InputType.TYPE_CLASS_TEXT
    }

    /**
     * Pressing Enter validates and consumes the key. Leaving the field with non-blank text also
     * validates.
     */
    private fun EditText.setupIdValidation() {
        setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                validateTurkishID()
                return@setOnKeyListener true
            }
            false
        }
        setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (!binding.etIdNo.text.isNullOrBlank()) {
                    validateTurkishID()
                }
            }
        }
    }

    private fun showPopupAndDismissKeyboard(editText: EditText) {
        if (!popupShown) {
            popupShown = true
            // The arrow points up while the menu is open and reverts on dismiss, which also
            // re-arms popupShown.
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up, 0)
            context?.let { ctx ->
                val wrapper = ContextThemeWrapper(ctx, R.style.CustomPopupMenu)
                // The menu is anchored to viewForMenu, not to the gender field.
                val popup = PopupMenu(wrapper, binding.viewForMenu, Gravity.END)
                popup.menuInflater.inflate(R.menu.menu_gender, popup.menu)
                popup.setOnDismissListener {
                    popupShown = false
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down, 0)
                }
                popup.setOnMenuItemClickListener { item ->
                    editText.setText(item.title)
                    binding.etIdNo.requestFocus()
                    mViewModel.gender =
                        when (item.itemId) {
                            R.id.item_male -> Gender.MALE
                            R.id.item_female -> Gender.FEMALE
                            R.id.item_other -> Gender.PREFER_NOT_TO_SAY
                            else -> return@setOnMenuItemClickListener true
                        }
                    true
                }
                popup.show()
                // Showing the popup can bring up the keyboard for the focused field, so the
                // keyboard is hidden afterwards.
                hideKeyboard()
            }
        }
    }

    /**
     * The second argument tells the view model which rules apply, Turkish ID or passport.
     */
    private fun validateTurkishID() {
        if (!mViewModel.validate(
                binding.etIdNo.text.toString(),
                binding.rbtnTurkishId.isChecked
            )
        ) {
            // postValue delivers on the main thread later, and validationObserver then resets the
            // button.
            mViewModel._validationError.postValue(SingleEvent(0))
        }
    }

    /**
     * Example: name "Ali", gender "Male", ID "12345678901" and an unchecked box give false.
     * Checking the box re-runs this and enables Next.
     */
    private fun enableNext(isAgeConfirmed: Boolean) = with(binding) {
        btnNext.setButtonEnabled(etFullName.text?.isNotEmpty() == true &&
                etGender.text?.isNotEmpty() == true &&
                etIdNo.text?.toString()?.isNotEmpty() == true && isAgeConfirmed
        )
    }

    private val fieldsFilledTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The checkbox's current state is read here because text changes carry no agreement
            // value.
            enableNext(binding.chbAgree.isChecked)
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    // The base class's observer reads the result: profileUpdated moves on, a failure is shown.
    private val submitProfileObserver = Observer<SingleEvent<Boolean>> {
        // The button is reset whatever the event holds.
        binding.btnNext.currentState = 2
    }

    private val validationObserver = Observer<SingleEvent<Int>> {
        binding.btnNext.currentState = 2
    }

    private val idValidatorTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Any edit undoes showValidationError: the error is removed and the text goes back to
        // midnight.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            binding.tilIdNo.isErrorEnabled = false
            binding.tilIdNo.error = ""
            binding.etIdNo.setTextColor(ContextCompat.getColor(requireContext(), R.color.midnight))
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
