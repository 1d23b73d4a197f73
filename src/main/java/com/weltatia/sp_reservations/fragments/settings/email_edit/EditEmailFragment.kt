/*
 * Lets the user change their email address and their marketing-consent choice, and passes both to
 * the view model for updating. The starting email and consent come in as fragment arguments built
 * by getInstance. setupUI uses them to fill the field and the checkbox, and the verify button
 * sends the current values to updateEmail. Overridden hooks react to outcomes and connectivity:
 * profileUpdated, showError, showValidationError, and the connection callbacks that lock or unlock
 * input. The fragment registers itself as a global layout listener in setupUI and removes that
 * listener again in onDestroyView.
 */
package com.weltatia.sp_reservations.fragments.settings.email_edit

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.settings.SettingsActivity
import com.weltatia.sp_reservations.databinding.FragmentEditEmailBinding
import com.weltatia.sp_reservations.fragments.settings.base_edit.BaseEditUserProfileFragment
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.sp_reservations.views_utils.WhiteSpaceInputFilter
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditEmailFragment : BaseEditUserProfileFragment(), CompoundButton.OnCheckedChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
        const val EXTRAS_EMAIL_KEY = "com.weltatia.sp_reservations.EXTRA_EMAIL_KEY"
        private const val EXTRAS_IS_MARKETING_MATERIALS_ACCEPTED = "com.weltatia.sp_reservations.EXTRAS_IS_MARKETING_MATERIALS_ACCEPTED"
        /**
         * A null email means the field starts empty, and the consent controls stay visible
         * whatever the consent flag is.
         */
        fun getInstance(email: String?, isMarketingMaterialsAccepted: Boolean): EditEmailFragment {
            val fragment = EditEmailFragment()
            val bundle = Bundle()
            bundle.putString(EXTRAS_EMAIL_KEY, email)
            bundle.putBoolean(EXTRAS_IS_MARKETING_MATERIALS_ACCEPTED, isMarketingMaterialsAccepted)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: FragmentEditEmailBinding
    override val mViewModel: EditEmailViewModel by viewModel()

    override val screenTag = "Edit email"
    override fun getTitle() = R.string.title_edit_email

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEditEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * This runs on every layout pass of the root view, so the scroll view keeps returning to the
     * input's vertical offset, for example when the keyboard resizes the layout.
     */
    override fun onGlobalLayout() {
        binding.lytScroll.smoothScrollTo(0, binding.lytTextInput.y.toInt())
    }

    override fun profileUpdated() {
        // The host activity is cast to SettingsActivity, so any other host would throw a
        // ClassCastException. It receives the text currently in the field.
        activity?.let { (it as SettingsActivity).checkEmail(binding.etEmail.text.toString()) }
    }

    override fun showError(error: String) {
        super.showError(error)
        // The button is set to the same state used for validation errors, which moves it out of
        // state 1 set on click.
        binding.btnVerifyEmail.currentState = 2
    }

    override fun showValidationError(errorRes: Int) {
        binding.lytTextInput.error = getString(errorRes)
        binding.etEmail.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_color))
        binding.btnVerifyEmail.currentState = 2
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        mViewModel.updateEmailConsent(isChecked)
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        setUpViewAccess(false)
        binding.btnVerifyEmail.isEnabled = false
    }

    override fun onConnectionAvailable() {
        super.onConnectionAvailable()
        setUpViewAccess(true)
        // This applies the same rule as the text watcher: the button is enabled only when the
        // field holds text.
        binding.btnVerifyEmail.isEnabled = (binding.etEmail.text?.isNotEmpty() == true)
    }

    private fun setUpViewAccess(enable: Boolean) {
        binding.etEmail.isEnabled = enable
        binding.chbEmailConsent.isEnabled = enable
    }

    private fun setupUI() {
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)

        binding.lytParent.setOnClickListener(getCloseKeyboardClickListener(binding.etEmail))
        binding.etEmail.let { editText ->
            editText.filters = arrayOf<InputFilter>(WhiteSpaceInputFilter())
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // do nothing
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // do nothing
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // The error is cleared only when one is shown, which undoes the error colour
                    // applied by showValidationError without resetting the colour on every
                    // keystroke.
                    if (binding.lytTextInput.error != null) {
                        binding.lytTextInput.error = null
                        binding.etEmail.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.midnight
                            )
                        )
                    }
                    // The field's filter blocks whitespace, so a non-empty field here always holds
                    // at least one non-space character.
                    binding.btnVerifyEmail.setButtonEnabled(s != null && s.isNotEmpty())
                }
            })
        }
        // setText fires the watcher attached above, so a prefilled email enables the verify
        // button. This is why the watcher has to be attached before this line.
        arguments?.apply { getString(EXTRAS_EMAIL_KEY)?.let { email -> binding.etEmail.setText(email) } }

        binding.chbEmailConsent.let {
            // The checked state is set before the listener is attached, so restoring the initial
            // value does not call updateEmailConsent.
            it.isChecked = arguments?.getBoolean(EXTRAS_IS_MARKETING_MATERIALS_ACCEPTED) ?: false
            it.setOnCheckedChangeListener(this)
        }
        // Consent controls are hidden once an email exists and consent is already given
        if (arguments?.getString(EXTRAS_EMAIL_KEY) != null && binding.chbEmailConsent.isChecked) {
            binding.chbEmailConsent.visibility = View.GONE
            binding.textConsent.visibility = View.GONE
        } else {
            binding.chbEmailConsent.visibility = View.VISIBLE
            binding.textConsent.visibility = View.VISIBLE
        }
        binding.btnVerifyEmail.buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // State 1 is set before the request is sent. Both error paths later set it to 2.
                binding.btnVerifyEmail.currentState = 1
                binding.etEmail.text.toString().let { email ->
                    mViewModel.updateEmail(email, binding.chbEmailConsent.isChecked)
                }
            }
        }
    }
}
