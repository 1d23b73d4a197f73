/*
 * Shows each education page's title, detail text and animated image, which is loaded from the
 * item's URL while a progress indicator is visible. updateEducationItems replaces the whole list,
 * and getItemCount reports its size. onCreateViewHolder inflates a page binding. onBindViewHolder
 * gives the holder the item at that position and the adapter's context, and the holder fills the
 * views and starts the image request.
 */
package com.weltatia.sp_reservations.fragments.join.education

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.weltatia.sp_reservations.databinding.ItemEducationPageBinding
import com.weltatia.superreservations.response.EducationResponse

class EducationAdapter(private val context: Context) :
    RecyclerView.Adapter<EducationAdapter.ViewPageHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val dataset: ArrayList<EducationResponse> = arrayListOf()

    inner class ViewPageHolder(val viewBinding: ItemEducationPageBinding) : RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(educationResponse: EducationResponse, context: Context) {

            viewBinding.tvEducationTitle.text = educationResponse.title
            viewBinding.tvEducationMessage.text = educationResponse.detail
            // Holders are reused, so the progress indicator is shown again on every bind and
            // hidden by whichever listener callback ends the request.
            viewBinding.circleProgress.isVisible = true

            // asGif decodes the source only as an animated GIF, so a source that is not a GIF ends
            // in onLoadFailed instead of showing a still image.
            Glide.with(context)
                .asGif() //must be an gif
                .load(educationResponse.url)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        viewBinding.circleProgress.isGone = true
                        // Returning false leaves the failure to Glide's default handling, so the
                        // indicator is hidden without stopping Glide's own error behaviour.
                        return false
                    }

                    override fun onResourceReady(
                        resource: GifDrawable,
                        model: Any,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        viewBinding.circleProgress.isGone = true
                        // loop the gif forever
                        resource?.setLoopCount(GifDrawable.LOOP_FOREVER)
                        resource?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable) {

                            }
                        })
                        // Returning false lets Glide put the looping drawable into
                        // ivEducationImage itself.
                        return false
                    }
                }).into(viewBinding.ivEducationImage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPageHolder {
        val inflatedView = ItemEducationPageBinding.inflate(inflater, parent, false)
        return ViewPageHolder(inflatedView)
    }

    override fun getItemCount(): Int = dataset.size

    /**
     * The list is swapped in full, not merged. An empty list gives zero pages, and
     * notifyDataSetChanged redraws every position because no finer change is known.
     */
    fun updateEducationItems(items: List<EducationResponse>) {
        dataset.clear()
        dataset.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewPageHolder, position: Int) {
        holder.bind(dataset[position], context)
    }
}
