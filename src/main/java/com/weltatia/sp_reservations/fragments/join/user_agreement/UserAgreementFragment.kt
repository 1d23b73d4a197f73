/*
 * Shows one checkbox row per document in the packet passed in the arguments, or default terms and
 * privacy rows (plus a city-rules PDF row when the fleet flag is set). The agree button is enabled
 * only while every row is checked and a connection is available. Pressing it either asks
 * ConsentViewModel to accept the packet for the rider, or moves straight on. On success the flow
 * continues to EducationFragment when the packet has education items, otherwise it asks the
 * activity-scoped SharedLoginViewModel to finish. The fragment arguments are read again at each
 * step rather than cached.
 */
package com.weltatia.sp_reservations.fragments.join.user_agreement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.consent.ConsentViewModel
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.activities.login.SharedLoginViewModel
import com.weltatia.sp_reservations.activities.view_pdf.ViewPdfActivity
import com.weltatia.sp_reservations.databinding.FragmentUserAgreementBinding
import com.weltatia.sp_reservations.databinding.ItemUserAgreementCheckboxRowBinding
import com.weltatia.sp_reservations.extensions.openExternalUrl
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.superreservations.extensions.getParcelableArg
import com.weltatia.superreservations.response.PacketResponse
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserAgreementFragment : BaseFragment<UserAgreementViewModel>() {

    /**
     * Nullable so it can be cleared in onDestroyView; every access goes through safe calls, so
     * late callbacks after the view is gone do nothing.
     */
    private var binding: FragmentUserAgreementBinding? = null

    override val mViewModel: UserAgreementViewModel by viewModel()
    override val screenTag = "User Agreement"

    private val mSharedViewModel: SharedLoginViewModel by activityViewModels()
    /**
     * Scoped to this fragment through Koin, unlike mSharedViewModel, which is shared with the
     * hosting activity.
     */
    private val consentViewModel: ConsentViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentUserAgreementBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.screen_user_agreement)
        arguments.let {
            // Defaults to false when there are no arguments or the key is absent. It must be set
            // before the toolbar block below, which reads it.
            isBackPressAllowed = it?.getBoolean("is_back_allowed") ?: false
        }

        (activity as? LoginActivity)?.let { activity ->
            val shouldShowCloseIcon =
                arguments?.getBoolean("com.weltatia.sp_reservations.SHOW_CLOSE_ICON") ?: false
            // The close flag only picks the icon; whether the icon is shown depends on
            // isBackPressAllowed.
            activity.setCloseIcon(if (shouldShowCloseIcon) R.drawable.ic_close_black else R.drawable.ic_back)
            activity.setCloseVisibility(if (isBackPressAllowed) View.VISIBLE else View.GONE)
            activity.setToolbarVisibility(View.VISIBLE)
            val title = activity.getString(R.string.screen_user_agreement)
            activity.setTitleTextAndColor(title, ContextCompat.getColor(activity, R.color.midnight))
            val neonYellowColor = ContextCompat.getColor(activity, R.color.neon_yellow)
            activity.setStatusAndToolbarColor(neonYellowColor)
        }

        // Bound to viewLifecycleOwner, so the observer is detached with the view and reattached
        // when a new view is created.
        consentViewModel.acceptPacketLiveData.observe(viewLifecycleOwner, acceptPacketObserver)
        setupUi()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onConnectionAvailable() {
        super.onConnectionAvailable()
        // Connection callbacks can arrive while no view exists.
        if (binding != null) {
            checkCheckboxesState() // Checking checkbox state will notify the buttons on given state
        }
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        binding?.btnAgree?.setButtonEnabled(false)
    }

    private fun setupUi() {
        binding?.btnAgree?.buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                onAgreeButtonClick()
            }
        }
        setupCheckBoxItems()
    }

    /**
     * Sets the button state to 2 and passes the same arguments on to whichever step comes next. A
     * missing packet or an empty education list both lead to finishing the activity.
     */
    private fun processRemainingPackets() {
        binding?.btnAgree?.currentState = 2
        mViewModel.setLoginFlowNotFinished(false)
        val packet = arguments?.getParcelableArg("com.weltatia.sp_reservations.PACKET", PacketResponse::class.java)
        val hasEducation = packet?.educationList?.isNotEmpty() == true

        if (hasEducation) {
            (activity as? LoginActivity)?.showFragment(
                "EducationFragment",
                arguments
            )
        } else {
            mSharedViewModel.postFinishActivity(arguments)
        }
    }

    /**
     * If either id is missing or empty, no accept request is sent and the flow continues at once.
     * The analytics event is logged on every click, whichever branch runs.
     */
    private fun onAgreeButtonClick() {
        binding?.btnAgree?.currentState = 1
        val packet = arguments?.getParcelableArg("com.weltatia.sp_reservations.PACKET", PacketResponse::class.java)
        val packetId = packet?.id
        val riderId = arguments?.getString("com.weltatia.sp_reservations.RIDER_ID")

        when {
            riderId.isNullOrEmpty() -> processRemainingPackets()
            packetId.isNullOrEmpty() -> processRemainingPackets()
            else -> consentViewModel.acceptPacket(riderId, packetId)
        }

        logAnalyticsEventUseCase("accept_user_agreement")
    }

    /**
     * Skips events already marked handled. A false or null result sets the button back to state 2
     * and stays on this screen.
     */
    private val acceptPacketObserver = Observer<SingleEvent<Boolean>> {
        if (it.isValueWasHandled) return@Observer

        if (it.value == true) processRemainingPackets()
        else binding?.btnAgree?.currentState = 2
    }

    private fun setupCheckBoxItems() {
        val packet = arguments?.getParcelableArg("com.weltatia.sp_reservations.PACKET", PacketResponse::class.java)
        val items = packet?.docs

        // Without docs in the packet, fall back to the default items.
        if (items == null) {
            // setupFleet runs after the defaults, so the city-rules row, when added, is always
            // last.
            setupItems()
            setupFleet()
            return
        }
        items.forEach { item ->
            // Providing case in case if title is missing...
            val title: String = item.title ?: "Title ${items.indexOf(item)}"
            addItemIntoContainer(title) {
                // A document without a url gives a row whose text does nothing when tapped.
                val url = item.url ?: return@addItemIntoContainer
                val titleContent = item.title ?: getString(R.string.screen_user_agreement)

                // The comparison is case-sensitive and false for a null extension; anything other
                // than exactly "pdf" opens as an external URL.
                if (item.fileExtension.equals("pdf")) {
                    activity?.let { it.startActivity(ViewPdfActivity.getInstance(it, url, titleContent)) }
                } else
                    activity?.let {
                        it.openExternalUrl(url, titleContent)
                    }
            }
        }

        // For example, with three docs the footer switches to the select-all text, but with two it
        // keeps its layout text.
        if (items.size > 2)
            binding?.footer?.setText(R.string.select_all_checkboxes)
    }

    private fun addItemIntoContainer(title: String, clickListener: View.OnClickListener) {
        val inflater = LayoutInflater.from(requireContext())
        // Inflated without attaching so the row gets the container's layout params, then added
        // explicitly below.
        val binding = ItemUserAgreementCheckboxRowBinding.inflate(inflater, this.binding?.itemsContainer, false)

        binding.chbItem.apply {
            isVisible = true
            // Any toggle re-checks every row, not just this one.
            setOnCheckedChangeListener { _, _ ->
                checkCheckboxesState()
            }
        }

        binding.textItem.apply {
            text = title
            isVisible = true
            setOnClickListener(clickListener)
        }

        this.binding?.itemsContainer?.addView(binding.root)
    }

    /**
     * The agree button is enabled only when every checkbox in the items container is checked.
     */
    private fun checkCheckboxesState() {
        // Starts true, so an empty container enables the button. With three rows of which two are
        // checked, the result is false.
        var checkedState = true

        binding?.let {
            for (i in 0 until (binding?.itemsContainer?.childCount ?: 0)) {
                val itemContainer = binding?.itemsContainer?.getChildAt(i)
                // Looks only at direct children of the container and one level inside a
                // ConstraintLayout; a checkbox nested deeper is not counted.
                if (itemContainer is CheckBox) {
                    checkedState = checkedState && itemContainer.isChecked
                } else if (itemContainer is ConstraintLayout) {
                    for (j in 0 until itemContainer.childCount) {
                        val content = itemContainer.getChildAt(j)
                        if (content is CheckBox) {
                            checkedState = checkedState && content.isChecked
                        }
                    }
                }
            }
        }

        binding?.btnAgree?.setButtonEnabled(checkedState)
    }

    private fun setupItems() {
        addItemIntoContainer(getString(R.string.terms_and_conditions)) {
            activity?.let {
                it.openExternalUrl(
                    getString(R.string.terms_and_conditions_url),
                    getString(R.string.terms_and_conditions)
                )
            }
        }

        addItemIntoContainer(getString(R.string.privacy_policy)) {
            activity?.let { it.openExternalUrl(getString(R.string.privacy_policy_url), getString(R.string.privacy_policy)) }
        }
    }

    private fun setupFleet() {
        // Returns unless the flag is exactly true, including when there are no arguments.
        if (arguments?.getBoolean(EXTRAS_THIRD_POLICY_FLEET) != true) return

        addItemIntoContainer(getString(R.string.city_rules)) {
            startActivity(
                ViewPdfActivity.getInstance(
                    requireContext(),
                    getString(R.string.third_policy),
                    getString(R.string.city_rules)
                ))
        }

        // Set after the row is added, so the footer changes whenever the fleet row is shown.
        binding?.footer?.setText(R.string.select_all_checkboxes)
        logAnalyticsEventUseCase("modena_mazara_user_agreement_screen")
    }

    companion object {
        const val TAG = "UserAgreementFragment"
        /**
         * Extra boolean that indicates that Policy is 3rd party
         */
        const val EXTRAS_THIRD_POLICY_FLEET = "com.weltatia.sp_reservations.EXTRAS_THIRD_POLICY_FLEET"

        /**
         * isThirdPolicyFleet is used only when no bundle is given. getInstance(existing, true)
         * keeps whatever fleet flag the existing bundle already holds.
         */
        fun getInstance(bundle: Bundle? = null, isThirdPolicyFleet: Boolean): UserAgreementFragment {
            val bundleLocal = bundle ?: Bundle().apply {
                putBoolean(EXTRAS_THIRD_POLICY_FLEET, isThirdPolicyFleet)
            }

            val fragment = UserAgreementFragment()
            fragment.arguments = bundleLocal

            return fragment
        }
    }
}
