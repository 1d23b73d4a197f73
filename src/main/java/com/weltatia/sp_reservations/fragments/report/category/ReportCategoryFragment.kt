/*
 * Runs the first step of issue reporting, where the user types a name and email and then picks a
 * category. Categories are read from a raw resource by the view model and reach the adapter
 * through LiveData. The adapter reports typed text back into issueRequest. A category tap
 * validates that text and then hands a copied request to the host ReportActivity. If validation
 * fails, the adapter's error display is switched on instead.
 */
package com.weltatia.sp_reservations.fragments.report.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.report.ReportActivity
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.models.ReportCategory
import com.weltatia.superreservations.request.IssueRequest

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ReportCategoryFragment : BaseFragment<ReportCategoryViewModel>(), ReportCategoryAdapter.IListener {

    override val screenTag = "Repost issue: select category"

    /**
     * The view model is resolved through Koin on first access, with no synchronization for that
     * lazy initialization.
     */
    override val mViewModel: ReportCategoryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<ReportCategoryViewModel>()
    }

    /**
     * Name and email are filled in as the user types, and the category is set when one is picked.
     */
    private var issueRequest = IssueRequest()
    private lateinit var categoriesAdapter: ReportCategoryAdapter

    /**
     * Null emissions are ignored, so the adapter keeps its previous list.
     */
    private val categoriesListObserver = Observer<List<ReportCategory>> {
        if (it != null) {
            categoriesAdapter.categories = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_report_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val categoriesList = requireView().findViewById<RecyclerView>(R.id.categories_list)
        // The adapter must exist before the observer is registered, because the observer writes to
        // this lateinit property.
        categoriesAdapter = ReportCategoryAdapter(requireContext(), this@ReportCategoryFragment)
        categoriesList.adapter = categoriesAdapter

        resources.openRawResource(R.raw.categories).also { inputStream ->
            mViewModel.getCategoriesListFromRaw(inputStream)
        }

        // Observation is tied to the view lifecycle, so updates stop once the view is destroyed.
        mViewModel.categoriesItemsLiveData.observe(viewLifecycleOwner, categoriesListObserver)
    }

    override fun getMarginBottomForOfflineView(): Int {
        return resources.getDimensionPixelSize(R.dimen.offline_report_category_margin_bottom)
    }

    override fun onCategoryItemSelected(item: ReportCategory) {
        if (checkData()) {
            (activity as? ReportActivity)?.run {
                issueRequest.category = item.serverValue

                // A separate object is built, so later edits to issueRequest on this screen do not
                // change the request given to the details screen.
                val issueRequestRetry = IssueRequest().apply {
                    name = issueRequest.name
                    email = issueRequest.email
                    category = issueRequest.category
                }
                this.showDetailsFragment(item, issueRequestRetry, item.allFieldsRequired)
            }
        }
    }

    // Flags the header fields as erroneous when name or email is missing or invalid
    private fun checkData(): Boolean {
        val nameValid = !issueRequest.name.isNullOrEmpty()
        val isEmailValid = !issueRequest.email.isNullOrEmpty() &&
                android.util.Patterns.EMAIL_ADDRESS.matcher(issueRequest.email ?: "").matches()

        val success = nameValid && isEmailValid
        if (!success) {
            // This triggers a full rebind, and that rebind makes the header show its errors.
            categoriesAdapter.needCheckError = true
        }

        return success
    }

    override fun updateName(name: String) {
        issueRequest.name = name
    }

    override fun updateEmail(email: String) {
        issueRequest.email = email
    }
}
