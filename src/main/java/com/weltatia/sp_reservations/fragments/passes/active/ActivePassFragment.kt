/*
 * Displays one active pass. newInstance stores the pass in the fragment arguments, and
 * onViewCreated reads it back, gives it to the view model and fills the views from it. If the pass
 * is missing, the host activity is closed instead. The render steps read the pass and derived
 * values through the view model, so activePass must be set before setActivePassInfo runs. The
 * close icon finishes the activity, learn-more clicks go to a view model shared with the activity,
 * and the binding exists only between onCreateView and onDestroyView.
 */
package com.weltatia.sp_reservations.fragments.passes.active

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.passes.PassesSharedViewModel
import com.weltatia.sp_reservations.activities.passes.PassesSharedViewModelFactory
import com.weltatia.sp_reservations.databinding.FragmentActivePassBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.utils.getPassTimeRemaining
import com.weltatia.sp_reservations.utils.getPassTitle
import com.weltatia.superreservations.extensions.getParcelableArg
import com.weltatia.superreservations.response.ActivePassResponse
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class ActivePassFragment : BaseFragment<ActivePassViewModel>() {
    override val mViewModel: ActivePassViewModel by viewModel()
    override val screenTag: String = "dispaly_active_pass_screen"
    /**
     * Scoped to the host activity rather than to this fragment, so learn-more clicks are reported
     * at activity level.
     */
    private val passesSharedViewModel: PassesSharedViewModel by activityViewModels { PassesSharedViewModelFactory() }

    companion object {
        fun newInstance(activePass: ActivePassResponse): ActivePassFragment {
            val fragment = ActivePassFragment()
            val bundle = Bundle()
            // The key must match the one read in onViewCreated exactly, or the fragment finds no
            // pass and finishes its activity.
            bundle.putParcelable(
                "com.weltatia.sp_reservations.fragments.passes.passes_list.ACTIVE_PASS",
                activePass
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    private var _binding: FragmentActivePassBinding? = null
    /**
     * Throws outside the view lifetime, which is why setupToolbar uses _binding with safe calls.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentActivePassBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment, which can outlive its view, keeps no references to destroyed
        // views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // When the argument is absent, the activity is finished, but the toolbar setup above and
        // the learn-more listener below still run.
        arguments?.getParcelableArg<ActivePassResponse>(
            "com.weltatia.sp_reservations.fragments.passes.passes_list.ACTIVE_PASS",
            ActivePassResponse::class.java
        )?.let {
            // Set first, because every render step reads the pass through the view model.
            mViewModel.activePass = it
            setActivePassInfo()
        } ?: run {
            activity?.finish()
        }

        binding.tvLearnMore.setOnClickListener {
            passesSharedViewModel.learnMoreClicked()
        }
    }

    private fun setupToolbar() {
        (activity as? AppCompatActivity)?.let {
            it.setSupportActionBar(_binding?.toolbar)
            it.supportActionBar?.let { actionBar ->
                actionBar.setDisplayShowTitleEnabled(false)
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeAsUpIndicator(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_close_black
                    )
                )
            }

            _binding?.toolbar?.setNavigationOnClickListener { _ ->
                it.finish()
            }
        }
    }

    private fun setActivePassInfo() {
        setPassTitleAndDescription()
        if (mViewModel.isUnlimitedRides()) {
            binding.tvRideRemainingValue.setText(R.string.active_pass_unlimited)
        } else {
            binding.tvRideRemainingValue.setText(mViewModel.getRemainingRides())
        }
        // The date line is written only when an expiration exists. A missing purchase date becomes
        // an empty string, fails both parses and is shown as the current date.
        if (mViewModel.activePass.expirationDate != null) {
            setExpirationDate(
                mViewModel.activePass.purchaseDate ?: "",
                mViewModel.activePass.expirationDate ?: ""
            )
        }
        binding.tvTimeRemainingValue.text =
            mViewModel.activePass.getPassTimeRemaining(requireContext()) ?: ""

        // Without a pass offer, the pass item view is left untouched, including its group-ride
        // warning.
        mViewModel.activePass.passOffer?.let { passOffer ->
            binding.viewPassItem.apply {
                this.passOffer =
                    passOffer
                showGroupRideWarning = mViewModel.isGroupRideEnabled()
            }
        }
    }

    private fun setPassTitleAndDescription() {
        binding.tvPassActiveTitle.setText(R.string.passes_active)
        mViewModel.activePass.getPassTitle().let {
            binding.tvPassTitleDuration.text = it
        }
    }

    private fun setExpirationDate(purchaseDate: String, expirationDate: String) {
        // One format is shared: a fallback to the 'Z' pattern carries over to later parses.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")

        val expirationData = try {
            // parse(String) need not consume the whole text, so a string ending in Z still matches
            // this first pattern and is read as GMT. The fallback runs only when this parse fails.
            dateFormat.parse(expirationDate)
        } catch (e: ParseException) {
            // The quoted Z is matched as literal text, not as a zone, so the fallback reads the
            // time in the device's zone.
            dateFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
            dateFormat.timeZone = TimeZone.getDefault()

            try {
                dateFormat.parse(expirationDate)
            } catch (e: ParseException) {
                null
            }
        }
        val purchaseData = try {
            dateFormat.parse(purchaseDate)
        } catch (e: ParseException) {
            dateFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
            dateFormat.timeZone = TimeZone.getDefault()

            try {
                dateFormat.parse(purchaseDate)
            } catch (e: ParseException) {
                null
            }
        }

        // The same object is reused for display, with an abbreviated month, a two-digit day and
        // the year, in the device's zone.
        dateFormat.applyPattern("MMM dd, yyyy")
        dateFormat.timeZone = TimeZone.getDefault()

        // Only the expiration date is required, and a purchase date that failed to parse shows as
        // the current time.
        expirationData?.let {
            binding.tvExpireDate.text = getString(
                R.string.active_pass_duration,
                dateFormat.format(purchaseData ?: Date()),
                dateFormat.format(it)
            )
        }
    }
}
