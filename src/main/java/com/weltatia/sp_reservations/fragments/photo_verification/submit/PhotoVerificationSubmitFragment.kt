/*
 * Shows a parking photo and uploads it for a reservation, then closes the host activity once the
 * upload succeeds. newInstance stores the photo path and reservation id as arguments.
 * onViewCreated hands the path to the view model, observes its picture, upload and analytics
 * LiveData, and wires the submit button to start the upload. Upload results drive the button
 * state, a failure toast and an analytics event.
 */
package com.weltatia.sp_reservations.fragments.photo_verification.submit

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.sp_reservations.views.FiveSecondsToast
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.weltatia.sp_reservations.utils.SegmentHelper

class PhotoVerificationSubmitFragment : BaseFragment<PhotoVerificationSubmitViewModel>() {
    companion object {
        const val TAG = "PhotoVerificationSubmitFragment"

        const val PHOTO_DATA = "PHOTO_DATA"

        /**
         * Both arguments are read back in onViewCreated: the path at once, the reservation id only
         * when the button is clicked.
         */
        fun newInstance(reservationId: String, photoPath: String) =
            PhotoVerificationSubmitFragment().apply {
                arguments = Bundle().apply {
                    putString(PHOTO_DATA, photoPath)
                    putString("com.weltatia.sp_reservations.RESERVATION_ID", reservationId)
                }
            }
    }

    override val mViewModel: PhotoVerificationSubmitViewModel by viewModel()

    override val screenTag: String = "Photo verification: submit"

    //region fragment lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_photo_verification_submit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs for each new view, so the bitmap is requested again whenever the view is
        // recreated.
        arguments?.getString(PHOTO_DATA)?.let { path ->
            mViewModel.setBitmap(path)
        }

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // their requireView calls only run while a view exists.
        mViewModel.apply {
            uploadPhotoLiveData.observe(viewLifecycleOwner, uploadPhotoObserver)
            pictureLiveData.observe(viewLifecycleOwner, filePathObserver)
            errorToAnalyticsLiveData.observe(viewLifecycleOwner, errorToAnalyticsObserver)
        }

        requireView().findViewById<ButtonWithLoader>(R.id.submitButton).buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // state 1: loading animation
                requireView().findViewById<ButtonWithLoader>(R.id.submitButton).currentState = 1

                // A fragment created without the reservation id throws IllegalArgumentException
                // here, from inside the click handler.
                mViewModel.uploadData(arguments?.getString("com.weltatia.sp_reservations.RESERVATION_ID") ?: throw IllegalArgumentException("Reservation id can't be null"))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.setTitle(R.string.parking_photo_title)
    }
    //endregion

    private val uploadPhotoObserver = Observer<Boolean> { success ->
        if (success) {
            // On success the button goes to state 3 at once, and after a 200 ms delay the activity
            // finishes with RESULT_OK for its caller.
            requireView().findViewById<ButtonWithLoader>(R.id.submitButton).currentState = 3
            // view?.postDelayed does nothing if the view is already gone, and activity?.apply
            // skips the finish if the fragment has been detached.
            view?.postDelayed({
                activity?.apply {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }, 200)
        } else {
            FiveSecondsToast.showFailed(
                requireContext(),
                R.string.parking_photo_upload_failed,
                resources.getDimensionPixelSize(R.dimen.photo_submit_five_toast_margin_bottom)
            )
            // On failure the button switches to state 2 and shows the retry label, so a further
            // click runs uploadData again.
            requireView().findViewById<ButtonWithLoader>(R.id.submitButton).apply {
                text = getString(R.string.parking_photo_retry)
                currentState = 2
            }
        }
    }

    private val filePathObserver = Observer<Bitmap> { bitmap ->
        requireView().findViewById<ImageView>(R.id.pictureView).setImageBitmap(bitmap)
    }

    private val errorToAnalyticsObserver = Observer<SingleEvent<String>> {
        // The analytics event is sent only while isValueWasHandled is still false, with the event
        // value as its error property.
        if (!it.isValueWasHandled) {
            SegmentHelper.trackEvent(requireContext(), "upload_parking_photo_failure", "error", it.value)
        }
    }

}
