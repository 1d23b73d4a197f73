/*
 * Shows the education pages from a PacketResponse passed in the fragment arguments as a pager that
 * cannot be swiped, with the tab strip serving as page dots. onCreateView must run first, because
 * initUi uses the binding and creates the adapter before the arguments are read. The Next button
 * moves forward one page and, on the last page, calls postFinishActivity on the activity-scoped
 * SharedLoginViewModel.
 */
package com.weltatia.sp_reservations.fragments.join.education

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayoutMediator
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.activities.login.SharedLoginViewModel
import com.weltatia.sp_reservations.databinding.FragmentEducationBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.superreservations.response.PacketResponse
import org.koin.androidx.viewmodel.ext.android.viewModel

class EducationFragment : BaseFragment<EducationViewModel>() {

    override val mViewModel: EducationViewModel by viewModel()
    private val mSharedViewModel: SharedLoginViewModel by activityViewModels()
    override val screenTag: String = "Login: education screen"

    private lateinit var educationAdapter: EducationAdapter
    lateinit var binding: FragmentEducationBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEducationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        // This is true only when the bundle holds the key set to true; a missing bundle or key
        // gives false.
        isBackPressAllowed = arguments?.getBoolean("is_back_allowed") == true
        // If the bundle is null, or it has no packet, the inner let returns null, so the elvis
        // branch calls finishActivity. A packet with a null or empty education list also calls
        // finishActivity.
        arguments?.let {
            it.getParcelable<PacketResponse>("com.weltatia.sp_reservations.PACKET")?.let { packetResponse ->
                if (packetResponse.educationList.isNullOrEmpty()) {
                    finishActivity()
                } else {
                    educationAdapter.updateEducationItems(packetResponse.educationList!!)
                    // The mediator rebuilds the tabs from the new item count, so the new tab views
                    // need their margins set again. The call in initUi ran while the adapter had
                    // no items.
                    updateSpaceBetweenDots()
                }
            }
        } ?: run { finishActivity() }
    }

    private fun initUi() {
        (activity as? LoginActivity)?.let { activity ->
            activity.setToolbarVisibility(View.GONE)
            activity.setStatusAndToolbarColor(android.R.color.transparent)
        }

        with(binding.viewPager) {
            // init adapter
            educationAdapter = EducationAdapter(requireContext())
            adapter = educationAdapter

            // disable scroll
            isUserInputEnabled = false
        }
        TabLayoutMediator(binding.tabLayout, binding.viewPager) {
                // Tabs cannot be clicked, so pages change only through the Next button.
                tab, _ -> tab.view.isClickable = false
        }.attach() // attach tabLayout with ViewPager

        binding.btnNext.setOnClickListener {
            // With three pages, a click on index 2 finishes, and a click on index 0 or 1 moves to
            // the next index.
            if( binding.viewPager.currentItem == educationAdapter.itemCount - 1) {
                finishActivity()
            } else {
                binding.viewPager.currentItem += 1
            }
        }

        // hack to set space between page indicator dots
        updateSpaceBetweenDots()
    }

    private fun updateSpaceBetweenDots() {
        for (index in 0 until binding.tabLayout.tabCount) {
            val params = binding.tabLayout.getTabAt(index)?.view?.layoutParams as LinearLayout.LayoutParams
            // Layout param margins are in pixels, so this is 5 px on each side and does not scale
            // with screen density.
            params.leftMargin = 5
            params.rightMargin = 5
            binding.tabLayout.getTabAt(index)?.view?.layoutParams = params
        }
    }

    private fun finishActivity() = mSharedViewModel.postFinishActivity(arguments, false)

    companion object {

        const val TAG = "EducationFragment"

        // Passing no bundle leaves the arguments null, and onViewCreated then calls finishActivity
        // right away.
        fun getInstance(bundle: Bundle? = null) = EducationFragment().apply {
            arguments = bundle
        }
    }

}
