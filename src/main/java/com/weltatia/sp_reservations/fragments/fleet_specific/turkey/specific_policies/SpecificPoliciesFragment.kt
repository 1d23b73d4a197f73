/*
 * Pages through the policy documents of a packet passed in the arguments, one document per page of
 * a pager that cannot be swiped, and accepts the packet once the last page is agreed to. Advancing
 * a page disables the agree button, and only scrollViewToBottom turns it back on, when the adapter
 * reports the shown page. On the last page, acceptPacket is called, and acceptPacketObserver
 * handles the result by moving on to education or finishing the activity through the shared login
 * view model. When the packet has no documents, onViewCreated routes onward at once.
 */
package com.weltatia.sp_reservations.fragments.fleet_specific.turkey.specific_policies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.consent.ConsentViewModel
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.activities.login.SharedLoginViewModel
import com.weltatia.sp_reservations.databinding.FragmentSpecificPoliciesBinding
import com.weltatia.sp_reservations.extensions.hideKeyboard
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.superreservations.extensions.getParcelableArg
import com.weltatia.superreservations.response.DocResponse
import com.weltatia.superreservations.response.PacketResponse
import org.koin.androidx.viewmodel.ext.android.viewModel

class SpecificPoliciesFragment :
    BaseFragment<SpecificPoliciesViewModel>(),
    PoliciesAdapter.IScrollListener {

    companion object {
        const val TAG = "SpecificPoliciesFragment"

        /**
         * A null bundle leaves no packet, so showNextScreen goes straight to finishing.
         */
        fun getInstance(bundle: Bundle? = null): SpecificPoliciesFragment {
            val fragment = SpecificPoliciesFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var binding: FragmentSpecificPoliciesBinding
    private lateinit var policiesAdapter: PoliciesAdapter

    override val mViewModel: SpecificPoliciesViewModel by viewModel()

    override val screenTag: String = "Login: specific policies"

    private val mSharedViewModel: SharedLoginViewModel by activityViewModels()

    private val consentViewModel: ConsentViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSpecificPoliciesBinding.inflate(layoutInflater, container, false)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to viewLifecycleOwner, so it stops getting results once the view is
        // destroyed.
        consentViewModel.acceptPacketLiveData.observe(viewLifecycleOwner, acceptPacketObserver)

        initUi()

        // initUi must run first, because initDocs fills policiesAdapter, which initUi creates.
        showNextScreen(
            arguments?.getParcelableArg(
                "com.weltatia.sp_reservations.PACKET",
                PacketResponse::class.java
            )
        )

        // Missing arguments or a missing key both give false.
        isBackPressAllowed = arguments?.getBoolean("is_back_allowed") == true
    }

    /**
     * With a null packet, both docs and educationList are null, so the flow finishes. A packet
     * with two docs shows them first. After acceptance, showDocs is false, so the same packet
     * skips its docs and only education or finishing is chosen.
     */
    private fun showNextScreen(packetResponse: PacketResponse?, showDocs: Boolean = true) {
        val docs = packetResponse?.docs
        if (!docs.isNullOrEmpty() && showDocs) {
            initDocs(docs)
        } else {
            // Comparing with true treats a null list like an empty one.
            if (packetResponse?.educationList?.isNotEmpty() == true) {
                mViewModel.setLoginFlowNotFinished(false)
                (activity as? LoginActivity)?.showFragment("EducationFragment", arguments)
            } else {
                mViewModel.setLoginFlowNotFinished(false)
                finishActivity()
            }
        }
    }

    private val acceptPacketObserver = Observer<SingleEvent<Boolean>> {
        if (!it.isValueWasHandled) {
            val result = it.value
            // The button state is set to 2 for any result, but only true moves on. A false or null
            // result leaves the user on the last page.
            binding.btnAgree.currentState = 2
            if (result == true) {
                showNextScreen(
                    arguments?.getParcelableArg(
                        "com.weltatia.sp_reservations.PACKET",
                        PacketResponse::class.java
                    ),
                    false
                )
            }
        }
    }

    private fun initUi() {
        if (activity is LoginActivity) {
            val act = activity as LoginActivity
            act.setCloseVisibility(View.GONE)
            act.setToolbarVisibility(View.VISIBLE)
            act.setTitleTextAndColor(
                act.getString(R.string.screen_user_agreement),
                ContextCompat.getColor(act, R.color.midnight)
            )
            act.setStatusAndToolbarColor(ContextCompat.getColor(act, R.color.neon_yellow))
        }

        hideKeyboard()

        binding.root.setOnClickListener {
            hideKeyboard()
        }

        binding.btnAgree.buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                onAgreeButtonClick()
            }
        }

        policiesAdapter =
            PoliciesAdapter(this@SpecificPoliciesFragment)
        policiesAdapter.listener = this
        binding.viewPager.adapter = policiesAdapter
        // Without swiping, the agree button is the only way forward, which keeps the
        // read-to-bottom check for each page.
        binding.viewPager.isUserInputEnabled = false // disable scrolling with swipe
        // The empty configuration lambda gives tabs with no text or icon, so they only mirror the
        // page count.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { _: TabLayout.Tab, _: Int -> }.attach()
    }

    private fun onAgreeButtonClick() {
        // With three documents, pages 0 and 1 advance and disable the button until the next page
        // is scrolled to bottom. Page 2 equals itemCount - 1 and triggers acceptance.
        if (binding.viewPager.currentItem != policiesAdapter.itemCount - 1) {
            binding.btnAgree.setButtonEnabled(false)
            binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1)
        } else {
            val subUserId: String? = arguments?.getString("com.weltatia.sp_reservations.RIDER_ID")
            // The packet id is read first as a string under the PACKET key, then falls back to the
            // id of the parcelable packet stored under that same key.
            val packetId: String? = arguments?.getString("com.weltatia.sp_reservations.PACKET")
                ?: arguments?.getParcelableArg(
                    "com.weltatia.sp_reservations.PACKET",
                    PacketResponse::class.java
                )?.id
             // If either id is missing, the flow ends without accepting the packet.
             if (subUserId.isNullOrEmpty() || packetId.isNullOrEmpty()) {
                finishActivity()
            } else {
                // show progress and accept packet; the result arrives in acceptPacketObserver
                binding.btnAgree.currentState = 1
                consentViewModel.acceptPacket(subUserId, packetId)
            }
        }
    }

    private fun finishActivity() {
        mSharedViewModel.postFinishActivity(arguments, false)
    }

    private fun initDocs(documents: List<DocResponse>) {
        policiesAdapter.items.clear()
        policiesAdapter.items.addAll(documents)
        policiesAdapter.notifyDataSetChanged()
        val tabCount = binding.tabLayout.tabCount
        // The tabs already match the documents here, because TabLayoutMediator rebuilds them when
        // the adapter reports a data change.
        for (i in 0 until tabCount) {
            val view = binding.tabLayout.getTabAt(i)?.view
            val params = view?.layoutParams as LinearLayout.LayoutParams
            // The margins are raw pixel values, not converted from dp.
            params.leftMargin = 10
            params.rightMargin = 10
            view.layoutParams = params
        }
    }

    override fun scrollViewToBottom(position: Int) {
        // Reports for any page other than the one shown leave the button unchanged.
        if (position == (binding.viewPager.currentItem)) {
            binding.btnAgree.setButtonEnabled(true)
        }
    }
}
