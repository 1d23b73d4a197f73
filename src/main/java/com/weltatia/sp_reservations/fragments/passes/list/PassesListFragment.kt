/*
 * Shows a vertically snapping list of passes that arrives through the fragment's arguments. The
 * list is handed to PassesListViewModel through setupPasses, and the RecyclerView is rebuilt each
 * time that view model's state flow emits a ready state. Item taps go to two activity-scoped view
 * models: buying goes to PassesViewModel and learn-more goes to PassesSharedViewModel. The binding
 * exists only between onCreateView and onDestroyView, so every view access goes through safe
 * calls.
 */
package com.weltatia.sp_reservations.fragments.passes.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.passes.PassesSharedViewModel
import com.weltatia.sp_reservations.activities.passes.PassesSharedViewModelFactory
import com.weltatia.sp_reservations.activities.passes.PassesViewModel
import com.weltatia.sp_reservations.databinding.FragmentPassesListBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.models.PassItem
import com.weltatia.sp_reservations.views_utils.SnappingLinearLayoutManager
import com.weltatia.superreservations.extensions.getParcelableArrayListArg
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class PassesListFragment : BaseFragment<PassesListViewModel>(),
    PassesListAdapter.OnPassSelectedCallback {

    override val screenTag: String = "display_pass_main"

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views after its
     * view is gone.
     */
    private var _binding: FragmentPassesListBinding? = null

    /**
     * A new adapter is built on every ready state, so this holds the most recent list only after
     * setupRecyclerView has run.
     */
    private lateinit var passListAdapter: PassesListAdapter
    override val mViewModel by viewModel<PassesListViewModel>()
    private val passViewModel: PassesViewModel by activityViewModels()
    /**
     * Scoped to the activity with a custom factory, so other fragments of the same activity share
     * this instance.
     */
    private val passesSharedViewModel: PassesSharedViewModel by activityViewModels {
        PassesSharedViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPassesListBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        // The key must match the one written in getInstance. If the arguments or the list are
        // missing, setupPasses is skipped.
        arguments?.getParcelableArrayListArg(
            "com.weltatia.sp_reservations.fragments.passes.passes_list.PASSES_LIST_EXTRA",
            PassItem::class.java
        )?.let { passes ->
            mViewModel.setupPasses(passes)
        }

        // Launched in the fragment's scope but tied to the view lifecycle, so collection is
        // cancelled when the view is destroyed.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                mViewModel.passListStateFlow.collect {
                    // Any other state is ignored, and the list is drawn only for a ready state.
                    if (it is PassesListViewModel.PassListState.PassListReadyState) {
                        setupRecyclerView(it.passesList)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun setupRecyclerView(passes: ArrayList<PassItem>) {
        passListAdapter = PassesListAdapter(
            requireContext(),
            passes,
            this,
            mViewModel.isGroupRideEnabled
        )

        // If the binding is already null, the adapter is built but never attached.
        _binding?.rvPasses?.apply {
            layoutManager = SnappingLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = passListAdapter

            // LinearSnapHelper makes a scroll come to rest on the item nearest the center.
            val snapHelper = LinearSnapHelper()
            snapHelper.attachToRecyclerView(this)
        }
    }

    /**
     * The purchase itself is handled by the activity's view model, and the analytics event is
     * logged afterwards.
     */
    override fun onBuyPassClicked(passItem: PassItem) {
        passViewModel.buyPass(passItem)
        logAnalyticsEventUseCase("tapped_buy_pass_pass_offer")
    }

    override fun onLearnMoreClicked() {
        passesSharedViewModel.learnMoreClicked()
    }

    private fun setupToolbar() {
        (activity as? AppCompatActivity)?.apply {

            _binding?.toolbar?.navigationIcon =
                ContextCompat.getDrawable(this, R.drawable.ic_close_yellow)?.also { backIcon ->
                    backIcon.setTint(ContextCompat.getColor(this, R.color.midnight))
                }

            setSupportActionBar(_binding?.toolbar)

            // Tapping the navigation icon finishes the host activity, not only this fragment.
            _binding?.toolbar?.setNavigationOnClickListener {
                finish()
            }

            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
                // The action bar title is hidden because tvScreenTitle shows the title instead.
                setDisplayShowTitleEnabled(false)
            }
        }

        _binding?.tvScreenTitle?.setText(R.string.passes_titile)
    }

    companion object {
        /**
         * Builds a fragment whose arguments carry the list under the key that onViewCreated reads.
         */
        fun getInstance(passes: ArrayList<PassItem>): PassesListFragment {
            return PassesListFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(
                        "com.weltatia.sp_reservations.fragments.passes.passes_list.PASSES_LIST_EXTRA",
                        passes
                    )
                }
            }
        }
    }
}
