/*
 * Hosts the issue-report flow in one container: a category list first, then a details screen added
 * on top of it. The toolbar home icon is a close mark at the first level and a back arrow deeper
 * in. A back-stack listener and explicit sets in onCreate and showDetailsFragment keep the icon in
 * step. Home and back both go through onBackPressed. Connectivity callbacks toggle an offline
 * banner and forward the change to the visible BaseFragment.
 */
package com.weltatia.sp_reservations.activities.report

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.fragments.report.category.ReportCategoryFragment
import com.weltatia.sp_reservations.fragments.report.details.ReportIssueDetailsFragment
import com.weltatia.sp_reservations.models.ReportCategory
import com.weltatia.sp_reservations.utils.addFragment
import com.weltatia.sp_reservations.utils.replaceFragment
import com.weltatia.superreservations.request.IssueRequest
import org.koin.android.ext.android.get

class ReportActivity : BaseActivity<BaseViewModel>() {
    override val screenTag: String? = null

    /**
     * The constructor argument is resolved from Koin by get().
     */
    override val mViewModel: BaseViewModel = BaseViewModel(get())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.close_yellow)
        }
        supportFragmentManager.addOnBackStackChangedListener {
            // True when more than one entry is stacked. With two entries the icon becomes the back
            // arrow, and popping back to one restores the close mark.
            val isRoot = supportFragmentManager.backStackEntryCount > 1
            supportActionBar?.setHomeAsUpIndicator(
                if (isRoot) R.drawable.ic_back else R.drawable.close_yellow
            )
        }
        val fr = ReportCategoryFragment()
        // The close mark is set explicitly for the starting category screen rather than left to
        // the back-stack listener.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.close_yellow)
        replaceFragment(R.id.content_container, fr, ReportCategoryFragment::class.java.name)
        // Goes to the overridden setTitle, which writes into the layout's tv_screen_title rather
        // than the action bar title.
        setTitle(R.string.report_issue_title)
    }


    /**
     * Inflates [ReportIssueDetailsFragment] with necessary data.
     *
     * @param category The selected category of issue.
     * @param issueRequest The selected category details.
     */
    fun showDetailsFragment(
        category: ReportCategory,
        issueRequest: IssueRequest,
        qrCodeRequired: Boolean
    ) {

        val fr = ReportIssueDetailsFragment.getInstance(
            category,
            issueRequest,
            qrCodeRequired
        )
        // Set before the details fragment is added so that the arrow matches the deeper level.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        // Added rather than replaced, so the category fragment stays underneath and back returns
        // to it.
        addFragment(R.id.content_container, fr, ReportIssueDetailsFragment::class.java.name)
    }

    override fun setTitle(titleId: Int) {
        // If the layout has no tv_screen_title view, the call does nothing.
        findViewById<TextView>(R.id.tv_screen_title)?.setText(titleId)
    }

    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tv_screen_title)?.text = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar home button shares back navigation: it finishes the activity at the
                // first level and pops the stack at deeper ones.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // With exactly one entry, the activity finishes instead of popping it; with more entries,
        // the default pop runs.
        if (supportFragmentManager.backStackEntryCount == 1) finish()
        else super.onBackPressed()
    }

    /**
     * Implementation of invoking no internet connection message.
     */
    override fun onConnectionLost() {
        // View changes are posted with runOnUiThread so they run on the main thread whichever
        // thread calls this.
        runOnUiThread {
            findViewById<TextView>(R.id.offlineView)?.visibility = View.VISIBLE
            // Only a visible BaseFragment is told about the loss, and it supplies the bottom
            // margin applied to the offline banner.
            val fr = visibleFragment
            if (fr is BaseFragment<*>) {
                fr.onConnectionLost()
                (findViewById<TextView>(R.id.offlineView)!!.layoutParams as FrameLayout.LayoutParams).bottomMargin =
                    fr.getMarginBottomForOfflineView()
            }
        }
    }

    /**
     * Implementation of invoking connection available.
     * Hides textview with "offline" text inside.
     */
    override fun onConnectionAvailable() {
        runOnUiThread {
            findViewById<TextView>(R.id.offlineView)?.visibility = View.GONE
            // Fragments that are not a BaseFragment are not notified; the banner is hidden in
            // either case.
            visibleFragment?.let {
                if (it is BaseFragment<*>) it.onConnectionAvailable()
            }
        }
    }
}
