/*
 * Shows the empty trip-history screen. Its single button finishes the hosting activity, and it
 * logs an analytics screen event every time it resumes. The view binding exists only between
 * onCreateView and onDestroyView, and it is cleared there so the fragment does not keep a
 * reference to a destroyed view.
 */
package com.weltatia.sp_reservations.fragments.history.empty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.weltatia.sp_reservations.databinding.FragmentEmptyHistoryBinding
import com.weltatia.superreservations.use_cases.log_analytics_screen.ILogAnalyticsScreenUseCase
import org.koin.android.ext.android.inject

class EmptyHistoryFragment : Fragment() {
    private var _binding: FragmentEmptyHistoryBinding? = null

    /**
     * Throws if it is read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private val screenTag = "Trip history: empty"

    private val logAnalyticsScreenUseCase: ILogAnalyticsScreenUseCase by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEmptyHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity is null when the fragment is detached, so the click then does nothing.
        binding.rideButton.setOnClickListener { activity?.finish() }
    }

    override fun onResume() {
        // Runs on every resume, including when the user returns from another screen, and sends the
        // fragment arguments with the event.
        logAnalyticsScreenUseCase.invoke(screenTag, arguments)
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
