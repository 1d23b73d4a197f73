/*
 * Shows the details screen for reporting an issue in one chosen category: a list of selectable
 * issues plus short code, location and comment rows drawn by ReportIssuesAdapter, with a submit
 * button in a footer. onViewCreated reads the category, an existing IssueRequest and an
 * all-fields-required flag from the arguments and pushes them into ReportIssueDetailsViewModel,
 * which holds the request being built. User edits come back through the adapter's IListener
 * callbacks and are forwarded to the view model. The view model answers through four LiveData
 * streams that toggle the button, finish the host activity, flag a bad short code and fill in a
 * geocoded address. Short code and location are picked in separate activities whose results return
 * through onActivityResult.
 */
package com.weltatia.sp_reservations.fragments.report.details

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.confirm_location.ConfirmLocationActivity
import com.weltatia.sp_reservations.activities.scan.ScanActivity
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.models.ReportCategory
import com.weltatia.sp_reservations.models.ReportIssueItem
import com.weltatia.sp_reservations.utils.showToastShort
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.sp_reservations.views_utils.CustomItemDivider
import com.weltatia.superreservations.log.logError
import com.weltatia.superreservations.request.IssueRequest
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.Serializable
import java.util.Locale

class ReportIssueDetailsFragment : BaseFragment<ReportIssueDetailsViewModel>(), ReportIssuesAdapter.IListener {
    override val screenTag: String = "Repost issue: select issue"
    override val mViewModel: ReportIssueDetailsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<ReportIssueDetailsViewModel>()
    }

    /**
     * The button is enabled only when the view model reports the form as ready and a connection is
     * present; a null value counts as false.
     */
    private val enableSubmitButtonObserver: Observer<Boolean> = Observer<Boolean> {
        val button = requireView().findViewById<ButtonWithLoader>(R.id.submitReport)
        button.setButtonEnabled(it == true && mViewModel.hasConnection)
    }

    /**
     * Moves the button to state 2, out of state 1 that submitIssue set before the request. On
     * success the host activity gets RESULT_OK and is finished; on failure a toast is shown and
     * the screen stays open, so the user can submit again.
     */
    private val submitResultObserver: Observer<Boolean> = Observer<Boolean> {
        requireView().findViewById<ButtonWithLoader>(R.id.submitReport)
            .currentState = 2
        if (it == true) {
            activity?.apply {
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            showToastShort(getString(R.string.submit_error))
        }
    }
    // An empty error marks the short code as invalid, null clears the error
    private val invalidShortCodeObserver: Observer<Boolean> = Observer<Boolean> {
        // Both branches call updateShortCodeItem after setting the error, so the short code row is
        // redrawn with the new error value.
        if (it == true) {
            issuesAdapter.errorShortCode = ""
            issuesAdapter.updateShortCodeItem()
        } else {
            issuesAdapter.errorShortCode = null
            issuesAdapter.updateShortCodeItem()
        }
    }
    /**
     * A null address is ignored, so any address the adapter already shows stays in place.
     */
    private val addressObserver: Observer<String?> = Observer<String?> {
        if (it != null) {
            issuesAdapter.locationAddress = it
        }
    }

    /**
     * Assigned in onViewCreated before the observers that use it are registered there, so no
     * observer can reach it before it is set.
     */
    lateinit var issuesAdapter: ReportIssuesAdapter
    /**
     * Kept so that setIssues can tell it which rows skip a divider; it is assigned before
     * setIssues runs in onViewCreated.
     */
    private lateinit var dividerItemDecoration: CustomItemDivider

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_report_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument counts as false, meaning not every field is mandatory.
        val allFieldsRequired = arguments?.getBoolean(ALL_FIELDS_REQUIRED) ?: false
        mViewModel.allFieldsRequired = allFieldsRequired

        // The adapter must exist before setIssues and the observers below run, since both write
        // into it.
        requireView().findViewById<RecyclerView>(R.id.issuesList).also {
            issuesAdapter = ReportIssuesAdapter(requireContext(), this, allFieldsRequired)
            it.adapter = issuesAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.issuesList).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Footer turns gray once the list can't scroll further down
                if (!recyclerView.canScrollVertically(View.FOCUS_DOWN)) {
                    setGrayBackgroundForFooter()
                } else {
                    setWhiteBackgroundForFooter()
                }
            }
        })
        // The click goes to submitIssue, which checks the short code before anything is sent.
        requireView().findViewById<ButtonWithLoader>(R.id.submitReport).buttonWithLoaderListener = object: ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                submitIssue()
            }
        }
        val divider = CustomItemDivider(requireView().findViewById<RecyclerView>(R.id.issuesList).context)
        requireView().findViewById<RecyclerView>(R.id.issuesList).addItemDecoration(divider)
        dividerItemDecoration = divider
        // A missing argument leaves the view model's request or the issue list as they were.
        arguments?.apply {
            getParcelable<IssueRequest>(ISSUE_REQUEST_KEY)?.let {
                mViewModel.issueRequest = it
            }
            getParcelable<ReportCategory>(CATEGORY_KEY)?.let {
                setIssues(it)
            }
        }

        // Set up before updateCurrentLocation below, whose last known position the view model
        // turns into addresses.
        mViewModel.initGeocoder(Geocoder(requireActivity(), Locale.US))

        with(mViewModel) {
            // Bound to viewLifecycleOwner, so these observers stop when the view is destroyed;
            // their requireView calls therefore only run while a view exists.
            enableSubmitButtonLiveData.observe(viewLifecycleOwner, enableSubmitButtonObserver)
            submitResultLiveData.observe(viewLifecycleOwner, submitResultObserver)
            invalidShortCodeLiveData.observe(viewLifecycleOwner, invalidShortCodeObserver)
            addressesLiveData.observe(viewLifecycleOwner, addressObserver)

        }
        updateCurrentLocation()
    }

    /**
     * Each issue of the category starts unselected. Rows 1 and 2, the last row and row size + 2
     * get no divider; with 3 issues and an adapter count of 8 that is {1, 2, 7, 5}. itemCount is
     * read after the new list is set, so it counts the new rows. With no issues only {1, 2,
     * itemCount - 1} is used and the view model's issue list is not updated.
     */
    private fun setIssues(it: ReportCategory) {
        val issueItems = arrayListOf<ReportIssueItem>()
        it.issues.forEach { issue -> issueItems.add(ReportIssueItem(issue, false)) }

        issuesAdapter.issues = issueItems
        if (issueItems.isNotEmpty()) {
            mViewModel.updateIssues(issueItems)
        }
        val disabledDividers = hashSetOf<Int>(1, 2,
            issuesAdapter.itemCount - 1)
        if (issueItems.isNotEmpty()) {
            disabledDividers.add(issueItems.size + 2)
        }
        dividerItemDecoration.childWithoutDivider = disabledDividers
        mViewModel.issuesRequired = it.issuesRequired
        mViewModel.commentRequired = it.commentsRequired
    }

    /**
     * Called when the list reaches its bottom: the footer turns pale gray and, from Lollipop on,
     * loses its elevation. The color is skipped when the fragment has no context.
     */
    private fun setGrayBackgroundForFooter() {
        context?.apply {
            requireView().findViewById<FrameLayout>(R.id.footer)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.pale_gray))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<FrameLayout>(R.id.footer).elevation = 0F
        }
    }

    /**
     * Opposite of setGrayBackgroundForFooter: while the list can still scroll down, the footer is
     * white and raised by elevation_size.
     */
    private fun setWhiteBackgroundForFooter() {
        context?.apply {
            requireView().findViewById<FrameLayout>(R.id.footer)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white_100))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<FrameLayout>(R.id.footer).elevation =
                resources.getDimension(R.dimen.elevation_size)
        }
    }

    fun submitIssue() {
        // The block is taken only when all fields are required and the short code is exactly
        // empty; a null request or a null code goes on to submit. The toast text is formatted with
        // "6" as its argument.
        if (mViewModel.allFieldsRequired && mViewModel.issueRequest?.shortCode?.isEmpty() == true) {
            Toast.makeText(requireActivity(), getString(R.string.scan_activity_code_max_length,
                6.toString()), Toast.LENGTH_SHORT).show()
        } else {
            // State 1 is the loading state; it is left again by submitResultObserver once the view
            // model posts a result.
            requireView().findViewById<ButtonWithLoader>(R.id.submitReport)
                .currentState = 1
            mViewModel.getUserInformationAndSubmitIssue()
        }
    }

    /**
     * An unsuccessful task or a null last location does nothing, so the address row keeps its
     * current value.
     */
    private fun updateCurrentLocation() {
        try {
            val currentLocation = LocationServices
                .getFusedLocationProviderClient(requireContext())
            currentLocation.lastLocation.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    task.result?.also {
                        mViewModel.getAddressesByLocation(LatLng(it.latitude, it.longitude))
                    }
                }
            }
        } catch (e: SecurityException) {
            // The fused provider throws SecurityException when location permission is missing; it
            // is only logged and no address is requested.
            logError("Exception: %s", e.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A scanned code is written to both the view model and the adapter, and any earlier
            // error on the row is cleared.
            SHORT_CODE_REQUEST ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getStringExtra("SHORTCODE")?.also {
                        mViewModel.updateShortCode(it)
                        issuesAdapter.shortCode = it
                        issuesAdapter.errorShortCode = null
                        issuesAdapter.updateShortCodeItem()
                    }
                }
            // Missing coordinate extras fall back to 0.0; the location is applied only when an
            // address string came back too.
            LOCATION_REQUEST ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.also {
                        val lat = it.getDoubleExtra("LATITUDE_KEY", 0.0)
                        val lng = it.getDoubleExtra("LONGITUDE_KEY", 0.0)
                        it.getStringExtra("LOCATION_ADDRESS_KEY")?.also {
                            mViewModel.updateLocation(LatLng(lat, lng), it)
                            issuesAdapter.locationAddress = it
                        }
                    }
                }
        }
        // Called after both branches, so the base class still sees every result, including unknown
        // request codes.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * This and the following adapter callbacks either forward an edit to the view model or open a
     * picker activity whose result comes back through onActivityResult.
     */
    override fun updateComment(comment: String) {
        mViewModel.updateComment(comment)
    }

    override fun updateIssues(issues: List<ReportIssueItem>) {
        mViewModel.updateIssues(issues)
    }

    override fun chooseShortCode() {
        startActivityForResult(ScanActivity.getIntent(requireContext(), true), SHORT_CODE_REQUEST)
    }

    override fun updateShortCode(shortCode: String) {
        mViewModel.updateShortCode(shortCode)
    }

    override fun chooseLocation() {
        startActivityForResult(
            Intent(requireActivity(), ConfirmLocationActivity::class.java)
                .apply {
                    // The cast lets a null coordinate be put into the intent when the request has
                    // no geocoords yet, so ConfirmLocationActivity receives null instead of a
                    // number.
                    putExtra("LATITUDE_KEY", mViewModel.issueRequest?.geocoords?.latitude as Serializable?)
                    putExtra("LONGITUDE_KEY", mViewModel.issueRequest?.geocoords?.longitude as Serializable?)
                }, LOCATION_REQUEST
        )
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        requireView().findViewById<ButtonWithLoader>(R.id.submitReport).setButtonEnabled(false)
    }

    /**
     * Restores the button from the last value of enableSubmitButtonLiveData; with no value yet it
     * stays disabled.
     */
    override fun onConnectionAvailable() {
        super.onConnectionAvailable()
        requireView().findViewById<ButtonWithLoader>(R.id.submitReport).setButtonEnabled(mViewModel.enableSubmitButtonLiveData.value ?: false)
    }


    /**
     * The request codes tell the two picker results apart in onActivityResult; the keys are shared
     * by getInstance, which writes the arguments, and onViewCreated, which reads them.
     */
    companion object {
        private const val SHORT_CODE_REQUEST = 24
        private const val LOCATION_REQUEST = 25
        private const val CATEGORY_KEY = "com.weltatia.sp_reservations.CATEGORY_KEY"
        private const val ISSUE_REQUEST_KEY = "com.weltatia.sp_reservations.ISSUE_REQUEST_KEY"
        private const val ALL_FIELDS_REQUIRED = "com.weltatia.sp_reservations.ALL_FIELDS_REQUIRED"

        /**
         * Packs all three inputs into the arguments Bundle so they survive recreation of the
         * fragment and are read back in onViewCreated.
         */
        fun getInstance(
            category: ReportCategory,
            issueRequest: IssueRequest,
            allFieldsRequired: Boolean
        ): ReportIssueDetailsFragment {
            return ReportIssueDetailsFragment()
                .apply {
                    arguments = Bundle()
                        .apply {
                            putParcelable(CATEGORY_KEY, category)
                            putParcelable(ISSUE_REQUEST_KEY, issueRequest)
                            putBoolean(ALL_FIELDS_REQUIRED, allFieldsRequired)
                        }
                }
        }
    }

    /**
     * Bottom margin in pixels for the offline view shown by the base class.
     */
    override fun getMarginBottomForOfflineView() =
        resources.getDimensionPixelSize(R.dimen.offline_report_details_margin_bottom)
}
