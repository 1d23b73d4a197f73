/*
 * Hosts the history screen and picks which fragment fills the history container. When the intent
 * carries both a group ride receipt and a group reservation, it shows the group receipt with a
 * white, untitled toolbar. Otherwise it asks its view model whether the database is empty, then
 * shows either the empty-state fragment or the history list. A shared view model lets fragments
 * switch back to the history list or close the screen with a report-issue result.
 */
package com.weltatia.sp_reservations.activities.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.databinding.ActivityHistoryBinding
import com.weltatia.sp_reservations.extensions.finishWithResult
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.fragments.history.empty.EmptyHistoryFragment
import com.weltatia.sp_reservations.fragments.history.group_ride_receipt.GroupRideReceiptFragment
import com.weltatia.sp_reservations.fragments.history.history.HistoryFragment
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.Receipt
import org.koin.androidx.viewmodel.ext.android.viewModel

class HistoryActivity : BaseActivity<HistoryActivityViewModel>() {

    companion object {
        /**
         * Result code handed to the caller when a fragment signals a report-issue request through
         * the shared view model.
         */
        const val RESULT_REPORT_ISSUE = 100
        const val EXTRAS_GROUP_RIDE_RECEIPT =
            "com.weltatia.sp_reservations.activities.history.EXTRAS_GROUP_RIDE_RECEIPT"
        const val EXTRAS_GROUP_RESERVATION =
            "com.weltatia.sp_reservations.activities.history.EXTRAS_GROUP_RESERVATION"

        /**
         * Builds the plain history intent; showHistory reads the flag set here, and it defaults to
         * false.
         */
        fun getIntent(context: Context, showLastHistoryItem: Boolean = false) =
            Intent(context, HistoryActivity::class.java).also {
                it.putExtra(
                    "com.weltatia.sp_reservations.SHOW_LAST_HISTORY_ITEM",
                    showLastHistoryItem
                )
            }

        /**
         * Builds an intent that opens straight into the group ride receipt; onCreate needs both
         * extras to take this path.
         */
        fun getIntent(
            context: Context,
            groupRideReceipt: Receipt,
            groupReservation: GroupReservation
        ) =
            Intent(context, HistoryActivity::class.java).also {
                it.putExtra(EXTRAS_GROUP_RIDE_RECEIPT, groupRideReceipt)
                it.putExtra(EXTRAS_GROUP_RESERVATION, groupReservation)
            }
    }

    private lateinit var binding: ActivityHistoryBinding
    override val screenTag: String? = null
    override val mViewModel: HistoryActivityViewModel by viewModel()
    private val historySharedViewModel: HistoryActivitySharedViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityHistoryBinding.inflate(layoutInflater)
        binding.let {
            setContentView(it.root)
            super.onCreate(savedInstanceState)
            setTitle(R.string.menu_option_history)
            setSupportActionBar(it.toolbarContainer.toolbar)
            supportActionBar?.apply {
                setHomeButtonEnabled(true)
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_close_big)
                setDisplayShowTitleEnabled(false)
            }

            // A fragment can switch the screen, including the group receipt, over to the history
            // list by posting to this shared LiveData.
            historySharedViewModel.showRideReceiptLiveData.observe(this) {
                showHistory()
            }

            historySharedViewModel.reportIssue.observe(this) {
                finishWithResult(RESULT_REPORT_ISSUE)
            }

            // If either extra is present but cannot be read back as its type, no fragment is shown
            // and the database check is skipped.
            if (intent.hasExtra(EXTRAS_GROUP_RIDE_RECEIPT) && intent.hasExtra(
                    EXTRAS_GROUP_RESERVATION
                )
            ) {
                intent.getParcelableExtraValue(EXTRAS_GROUP_RIDE_RECEIPT, Receipt::class.java)?.let { receipt ->
                    intent.getParcelableExtraValue(
                        EXTRAS_GROUP_RESERVATION,
                        GroupReservation::class.java
                    )?.let { reservation ->
                        showGroupReceipt(receipt, reservation)
                    }
                }
            } else {
                // The observer is registered before checkDatabase runs so the result that call
                // produces is delivered here.
                mViewModel.isDatabaseEmptyLiveData().observe(this, { isEmpty ->
                    if (isEmpty) {
                        showEmptyFragment()
                    } else {
                        showHistory()
                    }
                })

                mViewModel.checkDatabase()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button, shown with a close icon, closes the screen without setting a result.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun showEmptyFragment() {
        replaceFragment(R.id.history_container, EmptyHistoryFragment())
    }

    private fun showHistory() {
        setupToolbar(R.color.neon_yellow, getString(R.string.menu_option_history))
        // A missing key defaults to true, so a group-receipt intent that later switches to history
        // gets true. A null intent or null extras gives false.
        val showLastItem = intent?.extras?.getBoolean(
            "com.weltatia.sp_reservations.SHOW_LAST_HISTORY_ITEM",
            true
        ) ?: false
        replaceFragment(
            R.id.history_container,
            HistoryFragment.newInstance(showLastItem)
        )
    }

    private fun showGroupReceipt(
        receipt: Receipt, groupReservation: GroupReservation
    ) {
        setupToolbar(R.color.white_100, null)
        replaceFragment(
            R.id.history_container,
            GroupRideReceiptFragment.getInstance(
                receipt, groupReservation
            )
        )
    }

    private fun setupToolbar(
        background: Int, title: String?
    ) {
        binding.toolbarContainer.let {
            it.toolbar.setBackgroundResource(background)
            // A null title clears the title text, as the group receipt view does.
            it.tvScreenTitle.text = title
        }
    }
}
