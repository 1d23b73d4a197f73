package com.weltatia.sp_reservations.fragments.fleet_specific.turkey.specific_policies

import androidx.core.os.bundleOf
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.weltatia.superreservations.response.DocResponse

/**
 * ViewPager2 adapter with one PolicyFragment page per document in items.
 */
class PoliciesAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    /**
     * After changing this list, notify the adapter, or the page count and pages fall out of sync.
     */
    val items = ArrayList<DocResponse>()
    var listener: IScrollListener? = null

    init {
        // Pages restored by the fragment manager skip createFragment, so they are wired up here.
        // They are attached during the parent's onCreate, before this adapter is built in its
        // onViewCreated, but their views are created after it, so the view callback reaches them.
        fragment.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is PolicyFragment) f.listener = object : IScrollListener {
                    override fun scrollViewToBottom(position: Int) {
                        this@PoliciesAdapter.listener?.scrollViewToBottom(position)
                    }
                }
            }
        }, false)
    }

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        return PolicyFragment().apply {
            arguments = bundleOf(
                PolicyFragment.PDF_PATH to items[position].url,
                PolicyFragment.POSITION to position
            )
            // Calls are forwarded to the adapter's listener at call time, so a listener set after
            // the page exists still receives them.
            listener = object : IScrollListener {
                override fun scrollViewToBottom(position: Int) {
                    this@PoliciesAdapter.listener?.scrollViewToBottom(position)
                }
            }
        }
    }

    interface IScrollListener {
        fun scrollViewToBottom(position: Int)
    }
}
