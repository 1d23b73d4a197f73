/*
 * Asks for the code sent to an email address, and enables the confirm button only while the code
 * field holds text. getInstance stores the address in the arguments under a fixed key, and setupUi
 * reads it back into the header. onCreateView must assign binding before setupUi runs.
 */
package com.weltatia.sp_reservations.fragments.settings.email_code

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.FragmentVerifyEmailCodeBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.views.ButtonWithLoader
import org.koin.androidx.viewmodel.ext.android.viewModel

class VerifyEmailCodeFragment : BaseFragment <VerifyEmailCodeViewModel> (){

	companion object {

		fun getInstance(email: String): VerifyEmailCodeFragment {

			val fragment = VerifyEmailCodeFragment()
			val bundle = Bundle()
			// This key must match the one read in setupUi. A fragment created without getInstance
			// has no arguments, so that lookup returns null.
			bundle.putString("com.weltatia.sp_reservations.EXTRA_EMAIL_KEY", email)
			fragment.arguments = bundle
			return fragment
		}
	}

	override fun getTitle(): Int {
		return R.string.title_enter_code
	}

	override val mViewModel: VerifyEmailCodeViewModel by viewModel()
	override val screenTag = "Enter email code"
	private lateinit var binding: FragmentVerifyEmailCodeBinding

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Inflate the layout for this fragment
		binding = FragmentVerifyEmailCodeBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// setupUi is called here because binding is assigned in onCreateView. Reading the lateinit
		// binding before then throws.
		setupUi()
	}

	private fun setupUi() {

		binding.tvHeader.text = getString(R.string.enter_the_code_we_sent, arguments?.getString(
			"com.weltatia.sp_reservations.EXTRA_EMAIL_KEY"))

		binding.etCode.addTextChangedListener(object : TextWatcher{
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
				//not needed
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// This runs on every edit, so deleting all text disables the button again. The
				// button is enabled only when at least one character is present.
				binding.btnConfirmCode.setButtonEnabled(s != null && s.isNotEmpty())
			}

			override fun afterTextChanged(s: Editable?) {
				//not needed
			}

		})

		binding.btnConfirmCode.buttonWithLoaderListener = object: ButtonWithLoader.IButtonWithLoaderListener{
			override fun buttonClicked() {
				binding.btnConfirmCode.currentState = 1
			}
		}
	}
}
