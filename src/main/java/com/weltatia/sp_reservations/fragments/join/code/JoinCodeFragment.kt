/*
 * Runs the screen where the user enters the verification code sent to a phone number, passing the
 * code to JoinCodeViewModel and reacting to its results through LiveData observers. The arguments
 * supply the phone number and a first-user flag. When the view is created, the screen fills in the
 * description, opens the keyboard, registers the observers and copies the last known location into
 * the view model. join() shows a progress dialog, and most result observers dismiss it. Those
 * results either finish login through the activity-scoped SharedLoginViewModel, route to another
 * login screen, offer a retry dialog or show an error alert.
 */
package com.weltatia.sp_reservations.fragments.join.code

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.activities.login.SharedLoginViewModel
import com.weltatia.sp_reservations.databinding.FragmentJoinCodeBinding
import com.weltatia.sp_reservations.extensions.getAlert
import com.weltatia.sp_reservations.extensions.hideKeyboard
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.models.RetryData
import com.weltatia.sp_reservations.use_cases.identify_user.IIdentifyUserUseCase
import com.weltatia.sp_reservations.use_cases.retry_api_call_dialog.IRetryApiCallDialogUseCase
import com.weltatia.sp_reservations.use_cases.show_packet_docs.IShowPacketDocsUseCase
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.sp_reservations.views.otp.OnCompleteListener
import com.weltatia.sp_reservations.views.otp.OtpEditText.Companion.State
import com.weltatia.sp_reservations.widget.dialog_fullscreen.ProgressDialog
import com.weltatia.superreservations.extensions.isBannedOrSuspended
import com.weltatia.superreservations.response.ErrorBody
import com.weltatia.superreservations.response.PacketResponse
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.response.UserProfileResponse
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class JoinCodeFragment : BaseFragment<JoinCodeViewModel>() {
    override val mViewModel: JoinCodeViewModel by viewModel()
    /**
     * Scoped to the hosting activity, so successful and second logins are handed to the activity
     * rather than kept in this fragment.
     */
    private val mSharedViewModel: SharedLoginViewModel by activityViewModels()
    override val screenTag = "Login: enter code"
    /**
     * Set in onCreateView and cleared in onDestroyView; resendCodeObserver checks it before
     * touching any view.
     */
    private var _binding: FragmentJoinCodeBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!
    /**
     * Stays false when the fragment has no arguments, because it is only read inside the arguments
     * block.
     */
    private var firstUser = false
    private lateinit var fusedLocationProvider: FusedLocationProviderClient
    /**
     * Built in onCreate, so it already exists before any observer or join() can show or dismiss
     * it.
     */
    private lateinit var progressDialog: ProgressDialog

    /**
     * Null when another activity hosts the fragment; toolbar setup and navigation then do nothing.
     */
    private val loginActivity: LoginActivity? get() = activity as? LoginActivity
    val showPacketDocsUseCase: IShowPacketDocsUseCase by inject()
    val retryApiCallDialogUseCase: IRetryApiCallDialogUseCase by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        progressDialog = ProgressDialog(context, R.color.midnight)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentJoinCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            getString(ENTERED_PHONE_NUMBER)?.let {
                // Resolves to the fragment's resource getString, which formats the entered number
                // into the description text.
                binding.description.text = getString(R.string.join_code_description, it)
                mViewModel.phoneNumber = it
            }
            // The keyboard opens only if the code field actually took focus, and only when
            // arguments exist, since this runs inside the arguments block.
            if (binding.codeView.requestFocus()) {
                val inputMethodManager =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(binding.codeView, InputMethodManager.SHOW_IMPLICIT)
            }
            firstUser = getBoolean("com.weltatia.sp_reservations.FIRST_USER", false)
        }
        // Bound to viewLifecycleOwner, so the observers stop at onDestroyView and are registered
        // again on the next view creation.
        mViewModel.apply {
            isAuthorizedUser.observe(viewLifecycleOwner, authorizationObserver)
            resendCodeResult.observe(viewLifecycleOwner, resendCodeObserver)
            identifyLiveData.observe(viewLifecycleOwner, identifyObserver)
            getPacketLiveData.observe(viewLifecycleOwner, getPacketObserver)
            retryLiveData.observe(viewLifecycleOwner, retryObserver)
            errorBodyLiveData.observe(viewLifecycleOwner, errorBodyObserver)
            wifiApiError.observe(viewLifecycleOwner, wifiApiErrorObserver)
            secondLoginLiveData.observe(viewLifecycleOwner, secondLoginObserver)
        }
        binding.codeView.setCompleteListener(object : OnCompleteListener {
            override fun onComplete(value: String) {
                // Ignores the value passed in; join() reads the code from the field itself.
                join()
            }

            override fun onInteraction() {
                // Editing the code clears any non-usual state, such as the state set after a
                // failed attempt.
                if (binding.codeView.currentState != State.USUAL) {
                    binding.codeView.currentState = State.USUAL
                }
            }
        })
        binding.resendCode.setOnClickListener {
            mViewModel.onResendCodeClick()
            // Further taps are ignored until resendCodeObserver re-enables the button.
            binding.resendCode.isEnabled = false

        }

        updateLocation()
    }

    override fun onResume() {
        super.onResume()
        loginActivity?.apply {
            this.setCloseIcon(R.drawable.ic_back)
            this.setCloseVisibility(View.VISIBLE)
            this.setToolbarVisibility(View.VISIBLE)
            this.setTitleTextAndColor(
                getString(R.string.join_code_title),
                ContextCompat.getColor(this, R.color.midnight)
            )
            this.setStatusAndToolbarColor(ContextCompat.getColor(this, R.color.neon_yellow))
        }
    }

    override fun getMarginBottomForOfflineView(): Int {
        return resources.getDimensionPixelSize(R.dimen.offline_join_code_margin_bottom)
    }

    /**
     * Dismissing the dialog shown here is left to the observers; the identify observer never
     * dismisses it.
     */
    fun join() {
        progressDialog.show()
        binding.codeView.currentState = State.USUAL
        mViewModel.verifyCode(binding.codeView.text.toString(), firstUser)
        logAnalyticsEventUseCase("join_code_clicked")
    }

    /**
     * Only fine-location permission is checked. Missing permission or a failed task sets both
     * coordinates to 0.0. A successful task with a null location leaves the view model's values
     * unchanged.
     */
    private fun updateLocation() {
        fusedLocationProvider = LocationServices.getFusedLocationProviderClient(requireContext())
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationProvider.lastLocation
                .addOnCompleteListener {
                    if (it.isSuccessful) it.result?.apply {
                        mViewModel.latitude = latitude
                        mViewModel.longitude = longitude

                    }
                }
                .addOnFailureListener {
                    mViewModel.latitude = 0.0
                    mViewModel.longitude = 0.0
                }
        } else {
            mViewModel.latitude = 0.0
            mViewModel.longitude = 0.0
        }
    }

    /**
     * The pair is ordered (Rider, UserProfileResponse), but finishWithResult takes the profile
     * first, hence the swapped arguments.
     */
    private val authorizationObserver = Observer<SingleEvent<Pair<Rider, UserProfileResponse>>> {
        if (it.isValueWasHandled) return@Observer
        it.value?.run {
            finishWithResult(this.second, this.first)
        }
    }

    private val resendCodeObserver = Observer<SingleEvent<ResendCodeResult>> {
        if (_binding == null) return@Observer
        // Re-enabled before the handled check, so a redelivered event still unlocks the button
        // after the view is recreated.
        binding.resendCode.isEnabled = true
        if (it.isValueWasHandled) return@Observer
        context?.apply {
            it.value?.let { code ->
                if (code.result) {
                    // A successful resend clears the old code. A failure shows the server message,
                    // or the default text when that message is null.
                    binding.codeView.setText("")
                    FiveSecondsToast.showSuccessWithIconAtTop(
                        this,
                        getString(R.string.join_code_resent_successfully),
                        resources.getDimensionPixelOffset(R.dimen.offset100)
                    )
                } else {
                    FiveSecondsToast.showErrorWithIconAtTop(
                        this, code.message
                            ?: getString(R.string.join_code_resent_failed),
                        resources.getDimensionPixelOffset(R.dimen.offset100)
                    )
                }
            }
        }
    }

    /**
     * Has no handled check, so it runs on every emission. It fetches the use case from Koin each
     * time the observer runs.
     */
    private val identifyObserver = Observer<String> {
        val identifyUserUseCase by inject<IIdentifyUserUseCase>()
        identifyUserUseCase(it)
    }

    private val getPacketObserver = Observer<SingleEvent<Pair<PacketAction, PacketResponse>>> {
        if (it.isValueWasHandled) return@Observer
        it.value?.let { pair ->
            progressDialog.dismiss()
            // The bundle carries the first-user flag, read again from the arguments, plus the
            // packet and rider id for whichever screen is chosen next.
            val bundle = Bundle().apply {
                putBoolean(
                    "com.weltatia.sp_reservations.FIRST_USER",
                    arguments?.getBoolean("com.weltatia.sp_reservations.FIRST_USER", false) ?: false
                )
                putParcelable("com.weltatia.sp_reservations.PACKET", pair.second)
                putString("com.weltatia.sp_reservations.RIDER_ID", mViewModel.riderID)
            }
            // For any other action the dialog is still dismissed, but the user stays on this
            // screen.
            when (pair.first) {
                PacketAction.DATA -> showDataCollectionScreen(bundle)
                PacketAction.EDUCATION -> showEducationPages(bundle)
                PacketAction.DOCS -> showDocsScreen(pair.second, bundle)
                else -> {}
            }
        }
    }

    private val retryObserver = Observer<SingleEvent<RetryData>> {
        // Dismissed before the handled check. The lambda given to the retry dialog shows the
        // dialog again when the use case invokes it.
        progressDialog.dismiss()
        if (it.isValueWasHandled) return@Observer
        it.value?.let { retryData ->
            retryApiCallDialogUseCase(activity, retryData) {
                progressDialog.show()
            }
        }
    }

    private val errorBodyObserver = Observer<SingleEvent<ErrorBody>> {
        progressDialog.dismiss()
        if (it.isValueWasHandled) return@Observer
        val errorBody = it.value
        // The title falls back to a generic title, and the message uses details, then
        // errorDescription, then a default. Banned or suspended users get a button that returns
        // them to the phone-number screen.
        showAuthError(
            errorBody?.title,
            errorBody?.details ?: errorBody?.errorDescription,
            if (errorBody.isBannedOrSuspended()) DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
                loginActivity?.showFragment("JoinPhoneNumberFragment")
            } else null
        )
        // Clears the rejected code so the user can type a new one.
        binding.codeView.setText("")

    }

    private val secondLoginObserver = Observer<SingleEvent<Pair<Rider, UserProfileResponse>>> {
        // The handled check comes before dismissing, so a redelivered event leaves the progress
        // dialog as it is.
        if (it.isValueWasHandled) return@Observer
        progressDialog.dismiss()
        it.value?.let { pair ->
            mSharedViewModel.secondLogin(pair.first, pair.second)
        }
    }

    /**
     * The emitted value is ignored; the only effect is ending the progress dialog.
     */
    private val wifiApiErrorObserver = Observer<Int> {
        progressDialog.dismiss()
    }

    /**
     * Returns without showing anything when a fallback string is needed and no context is
     * attached. The alert is cancelable only when no listener is given, so the banned path forces
     * the button.
     */
    private fun showAuthError(title: String? = null, message: String?, dialogListener: DialogInterface.OnClickListener? = null) {
        val principalTitle = title ?: context?.getString(R.string.generic_error_short_code_title)
        ?: return
        val descriptionTitle = message ?: context?.getString(R.string.join_code_invalid_description)
        ?: return
        getAlert(principalTitle, descriptionTitle, dialogListener = dialogListener, isCancelable = dialogListener == null)?.show()
    }

    private fun finishWithResult(userProfileResponse: UserProfileResponse, rider: Rider){
        progressDialog.dismiss()
        hideKeyboard()
        // Marks the login flow as finished before the result is handed to the activity.
        mViewModel.setLoginFlowNotFinished(false)
        mSharedViewModel.finishProvideEmail(rider, userProfileResponse)
    }

    private fun showDataCollectionScreen(bundle: Bundle) {
        // The data-collection branch marks the flow as unfinished before navigating.
        mViewModel.setLoginFlowNotFinished(true)
        loginActivity?.showFragment("DataCollectionFragment", bundle)
    }

    private fun showDocsScreen(packetResponse: PacketResponse, bundle: Bundle) {
        loginActivity?.let {
            // Stored in the shared bundle before the use case runs. The flow is marked unfinished
            // only when the use case calls back.
            bundle.putBoolean("is_back_allowed", false)
            showPacketDocsUseCase(it, packetResponse, bundle) {
                mViewModel.setLoginFlowNotFinished(true)
            }
        }
    }

    private fun showEducationPages(bundle: Bundle) {
        // Unlike the other two routes, this one leaves the login-flow flag unchanged.
        loginActivity?.showFragment("EducationFragment", bundle)
    }

    companion object {
        const val ENTERED_PHONE_NUMBER = "com.weltatia.sp_reservations.ENTERED_PHONE_NUMBER"
        const val TAG = "JoinCodeFragment"
        /**
         * Writes the same keys that onViewCreated reads, so a fragment created here gets both its
         * description and its first-user flag.
         */
        fun newInstance(phoneNumber: String, firstUser: Boolean): JoinCodeFragment {
            val fragment = JoinCodeFragment()
            val args = Bundle()
            args.putString(ENTERED_PHONE_NUMBER, phoneNumber)
            args.putBoolean("com.weltatia.sp_reservations.FIRST_USER", firstUser)
            fragment.arguments = args
            return fragment
        }
    }
}
