/*
 * Lets the user edit their name. The factory stores the current name in the arguments, and initUi
 * prefills the field and wires the save button to EditNameViewModel. While a request runs, the
 * field stays locked. The view model's outcome callbacks (profileUpdated, showError and
 * showValidationError) unlock it and reset the button state. Connection callbacks from the base
 * fragment also toggle the field and the button.
 */
package com.weltatia.sp_reservations.fragments.settings.name_edit

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.FragmentEditUsernameBinding
import com.weltatia.sp_reservations.fragments.settings.base_edit.BaseEditUserProfileFragment
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.sp_reservations.views_utils.WhiteSpaceInputFilter
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditNameFragment : BaseEditUserProfileFragment() {

    companion object {
        private const val EXTRAS_USERNAME_KEY = "com.weltatia.sp_reservations.EXTRAS_EMAIL_KEY"

        fun getInstance(name: String?): EditNameFragment =
            EditNameFragment().apply {
                // A null name leaves the arguments unset. Nothing is prefilled, and the
                // unchanged-name check in buttonClicked compares against null, so it never matches
                // and every save sends a request.
                name?.let {
                    arguments = Bundle().apply {
                        putString(EXTRAS_USERNAME_KEY, it)
                    }
                }
            }
    }

    lateinit var binding: FragmentEditUsernameBinding

    override val screenTag = "Screen: Edit username"
    override val mViewModel: EditNameViewModel by viewModel()
    override fun getTitle(): Int = R.string.title_edit_username

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEditUsernameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    override fun onConnectionAvailable() {
        super.onConnectionAvailable()
        setUpViewAccess(true)
        // Save is re-enabled only when the field already holds text, which is the same rule the
        // text watcher applies.
        binding.btnSaveUsername.isEnabled = !binding.etName.text.isNullOrEmpty()
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        setUpViewAccess(false)
        // With no connection the button stays disabled whatever the field holds; typing can
        // re-enable it through the watcher only while the field is enabled.
        binding.btnSaveUsername.isEnabled = false
    }

    private fun setUpViewAccess(enable: Boolean) {
        binding.etName.isEnabled = enable
    }

    private fun initUi() {
        binding.mainView.setOnClickListener(getCloseKeyboardClickListener(binding.etName))
        binding.etName.filters = arrayOf(WhiteSpaceInputFilter())
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.btnSaveUsername.setButtonEnabled(!s.isNullOrEmpty())
                // A shown validation error and its error colour are cleared as soon as the user
                // edits the text again.
                if (binding.lytTextInput.error != null) {
                    binding.lytTextInput.error = null
                    binding.etName.setTextColor(ContextCompat.getColor(requireContext(), R.color.midnight))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun afterTextChanged(s: Editable?) = Unit
        })
        // Setting the text after the watcher is attached fires onTextChanged, so the save button
        // starts enabled when a non-empty name is prefilled.
        arguments?.getString(EXTRAS_USERNAME_KEY)?.let {
            binding.etName.setText(it)
        }
        binding.btnSaveUsername.buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // Unchanged name: nothing to save
                if (binding.etName.text.toString() == arguments?.getString(EXTRAS_USERNAME_KEY)) {
                    navigateToViewSettings()
                    return
                }
                // Button state 1 is set before the request, and each outcome callback below sets
                // state 2.
                binding.btnSaveUsername.currentState = 1
                mViewModel.updateName(binding.etName.text.toString())
                // The field stays locked until profileUpdated, showError or showValidationError
                // re-enables it.
                binding.etName.isEnabled = false
            }
        }
    }

    /**
     * The base class handles showing the error first; this override then restores the button and
     * the field for another attempt.
     */
    override fun showError(error: String) {
        super.showError(error)
        binding.btnSaveUsername.currentState = 2
        binding.etName.isEnabled = true
    }

    override fun showValidationError(errorRes: Int) {
        binding.lytTextInput.error = getString(errorRes)
        binding.etName.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_color))
        binding.btnSaveUsername.currentState = 2
        binding.etName.isEnabled = true
    }

    /**
     * The button and the field are reset before handing over to the base implementation.
     */
    override fun profileUpdated() {
        binding.btnSaveUsername.currentState = 2
        binding.etName.isEnabled = true
        super.profileUpdated()
    }
}
