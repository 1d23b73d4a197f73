/*
 * Runs one step of a login flow, choosing the next screen from a PacketResponse passed in the
 * fragment arguments. showNextScreen checks the options in order: a user-data URL shown in the
 * embedded WebView, then docs, then education pages, and otherwise it finishes the activity
 * through the activity-scoped shared view model. When the web page navigates to a link containing
 * "close:" or "completed:", the fragment reads the survey_result element with JavaScript. It then
 * either sends that result with the rider id through the view model or moves on directly. The
 * update result comes back as an observed SingleEvent, which calls showNextScreen again with the
 * web page step skipped.
 */
package com.weltatia.sp_reservations.fragments.join.data_collection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.activities.login.SharedLoginViewModel
import com.weltatia.sp_reservations.databinding.FragmentDataCollectionBinding
import com.weltatia.sp_reservations.extensions.hideKeyboard
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.use_cases.show_packet_docs.IShowPacketDocsUseCase
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.response.PacketResponse
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class DataCollectionFragment : BaseFragment<DataCollectionViewModel>() {

    companion object {
        const val TAG = "DataCollectionFragment"

        /**
         * The bundle becomes the fragment arguments, which are later read for the back flag, the
         * packet and the rider id. A null bundle makes every one of those reads fall back to false
         * or null.
         */
        fun newInstance(bundle: Bundle? = null): DataCollectionFragment {
            return DataCollectionFragment()
                .apply { arguments = bundle }
        }
    }

    override val mViewModel: DataCollectionViewModel by viewModel()

    private val mSharedViewModel: SharedLoginViewModel by activityViewModels()

    lateinit var binding: FragmentDataCollectionBinding

    override val screenTag: String
        get() = "Login: data collection"

    val showPacketDocsUseCase: IShowPacketDocsUseCase by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDataCollectionBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to viewLifecycleOwner, so update results are delivered only while
        // the view exists.
        mViewModel.updateUserInfoLiveData.observe(viewLifecycleOwner, updateUserInfoObserver)

        initUi()
        // A missing argument or key leaves back press disallowed.
        val backAllowed = arguments?.getBoolean("is_back_allowed") ?: false
        isBackPressAllowed = backAllowed

        val packetResponse =
            arguments?.getParcelable<PacketResponse>("com.weltatia.sp_reservations.PACKET")

        // This first call uses the default visibleToUser of true, so a non-empty userDataFrom URL
        // is loaded before any other screen.
        showNextScreen(packetResponse)
    }

    private fun initUi() {
        (activity as? LoginActivity)?.apply {
            setCloseVisibility(View.GONE)
            setToolbarVisibility(View.VISIBLE)
            setTitleTextAndColor(
                getString(R.string.screen_profile), ContextCompat.getColor(
                    this,
                    R.color.midnight
                )
            )

            setStatusAndToolbarColor(
                ContextCompat.getColor(
                    this,
                    R.color.neon_yellow
                )
            )
        }
        binding.viewWeb.settings.apply {
            // JavaScript must be enabled for the evaluateJavascript call below to read
            // survey_result.
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true
        }

        binding.viewWeb.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {

                // The survey page signals its end by navigating to a "close:" or "completed:" link
                val closeMatch = request?.url?.toString()?.contains("close:") ?: false
                val completedMatch = request?.url?.toString()?.contains("completed:") ?: false

                // Returning true cancels the navigation, so the survey page stays loaded while the
                // script reads it. Any other URL gets the default handling.
                return if (closeMatch || completedMatch) {
                    // The callback receives the element's innerHTML as a JSON-encoded string.
                    view?.evaluateJavascript(
                        "(function() { return (document.getElementById('survey_result').innerHTML); })();"
                    ) {
                        val riderId = arguments?.getString("com.weltatia.sp_reservations.RIDER_ID")
                        // Without a rider id or a result there is nothing to send, so the flow
                        // moves on without updating the user. The result comes JSON-encoded: a
                        // page without the element gives null, an empty one "".
                        if (riderId.isNullOrEmpty() || it.isNullOrEmpty() || it == "null" || it == "\"\"") {
                            showNextScreen(
                                arguments?.getParcelable("com.weltatia.sp_reservations.PACKET"),
                                visibleToUser = false
                            )
                        } else {
                            // The spinner stays visible until updateUserInfoObserver hides it when
                            // the update event arrives.
                            binding.progress.visibility = View.VISIBLE
                            mViewModel.updateUserInfo(riderId, it)
                        }
                    }
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progress.visibility = View.GONE
            }
        }

    }

    private fun getUrlWithLocale(url: String): String {
        // For url "/survey" and an English default locale, the result is "/survey?locale=en".
        val locale = "locale=${Locale.getDefault().language}"
        return "$url?$locale"
    }

    private fun showUrlInWebView(url: String) {
        binding.viewWeb.loadUrl(getUrlWithLocale(url))
    }

    private fun showDocsScreen(packetResponse: PacketResponse?) {
        // A null packet hits return@also, so the use case is not called and nothing is shown.
        activity?.also { activity ->
            activity.hideKeyboard()
            (activity as? LoginActivity)?.also { loginActivity ->
                showPacketDocsUseCase(
                    activity = loginActivity,
                    packetResponse = packetResponse ?: return@also,
                    bundle = arguments
                )
            }
        }
    }

    private fun showEducationPages() {
        // The flow state is set to false before the view is handed to EducationFragment with the
        // same arguments.
        mViewModel.setLoginFlowNotFinished(false)
        activity?.also { activity ->
            activity.hideKeyboard()
            (activity as? LoginActivity)?.showFragment(
                "EducationFragment", arguments
            )
        }
    }

    private fun finishActivity() {
        mViewModel.setLoginFlowNotFinished(false)
        hideKeyboard()
        // Finishing is delegated to the shared view model, which also receives the arguments.
        mSharedViewModel.postFinishActivity(arguments)
    }

    private val updateUserInfoObserver = Observer<SingleEvent<Boolean>> {
        // Only an event not yet marked handled advances the flow. The Boolean itself is never
        // inspected, so an update reported as failed also moves on.
        if (it.isValueWasHandled.not()) {
            binding.progress.visibility = View.GONE
            showNextScreen(
                arguments?.getParcelable("com.weltatia.sp_reservations.PACKET"),
                visibleToUser = false
            )
        }
    }

    private fun showNextScreen(packetResponse: PacketResponse?, visibleToUser: Boolean = true) {
        // With visibleToUser false, the URL branch is skipped even when userDataFrom is set, so
        // the flow falls through to docs, then education, then finish. For example, a packet with
        // a URL, empty docs and a non-empty educationList first loads the URL, and after the
        // survey closes it shows the education pages.
        if (!packetResponse?.userDataFrom.isNullOrEmpty() && visibleToUser) {
            // The non-null assertions rely on the condition above having found userDataFrom
            // non-empty.
            showUrlInWebView(packetResponse!!.userDataFrom!!)

        } else if (packetResponse?.docs.isNullOrEmpty().not()) {
            showDocsScreen(packetResponse)
        } else if (packetResponse?.educationList.isNullOrEmpty().not()) {
            showEducationPages()
        } else {
            finishActivity()
        }
    }
}
