/*
 * Shows a list of geofence zones inside a vertical bubble, in one of two layouts. Collapsed is a
 * single row of comma-joined titles with either one icon or two overlapping icons. Expanded has
 * one row per zone with its title, its snippet formatted with zoneArgs, and dividers between rows.
 * applyZones stores the list and rebuilds in the current mode, while showTooltip forces expanded
 * mode and then rebuilds. changeViewMode and collapseBubble only change the mode flag, so the
 * content changes on the next rebuild.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ViewBubbleCollapsedBinding
import com.weltatia.sp_reservations.databinding.ViewBubbleExpandedBinding
import com.weltatia.sp_reservations.enums.GeofenceTitleSnippetPair

class GeofenceBubble @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private enum class BubbleViewMode { COLLAPSED, EXPANDED }

    private var zones: List<GeofenceTitleSnippetPair>? = null
    private var bubbleViewMode = BubbleViewMode.COLLAPSED

    init {
        isFocusable = true
        isClickable = true
        orientation = VERTICAL
    }

    /**
     * Toggles only the flag and rebuilds nothing; the current rows stay until showBubble runs
     * again.
     */
    fun changeViewMode() {
        bubbleViewMode = if (bubbleViewMode == BubbleViewMode.COLLAPSED) BubbleViewMode.EXPANDED
        else BubbleViewMode.COLLAPSED
    }

    fun collapseBubble() {
        if (bubbleViewMode == BubbleViewMode.EXPANDED) changeViewMode()
    }

    fun applyZones(list: List<GeofenceTitleSnippetPair>, zoneArgs: String?) {
        zones = list
        showBubble(list, zoneArgs)
    }

    private fun showBubble(list: List<GeofenceTitleSnippetPair>, zoneArgs: String?) {
        // Clears the old rows first, so each rebuild replaces the content instead of adding to it.
        removeAllViews()
        if (bubbleViewMode == BubbleViewMode.COLLAPSED) buildCollapsed(list)
        else buildExpanded(list, zoneArgs)
    }

    fun showTooltip(list: List<GeofenceTitleSnippetPair>, zoneArgs: String?) {
        bubbleViewMode = BubbleViewMode.EXPANDED
        showBubble(list, zoneArgs)
    }

    private fun buildCollapsed(list: List<GeofenceTitleSnippetPair>) {
        setBackgroundResource(R.drawable.bg_bubble_collapsed)
        ViewBubbleCollapsedBinding.inflate(LayoutInflater.from(context)).apply {
            // Uses joinToString's default ", " separator, and a zone without a title adds an empty
            // entry. For example, titles A, none, B give "A, , B".
            tvTitle.text = list.joinToString { pair -> pair.title?.let { tvTitle.context.getString(it) }.orEmpty() }
            // With two or more zones, only the first two icons are combined. A single zone uses
            // its own icon, and an empty list gives empty text and no icon.
            if (list.size > 1) combineIconsAndSet(list, tvTitle)
            else list.firstOrNull()?.apply { icon?.let { tvTitle.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) } }
        }.also { addView(it.root) }

    }

    private fun buildExpanded(list: List<GeofenceTitleSnippetPair>, zoneArgs: String?) {
        setBackgroundResource(R.drawable.bg_bubble_expanded)

        for (id in list.indices) {
            list[id].let { item ->
                ViewBubbleExpandedBinding.inflate(LayoutInflater.from(context)).apply {
                    tvTitle.apply {
                        (item.expandedTitle ?: item.title)?.let { setText(it) }
                        item.icon?.let { setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
                    }
                    // The snippet string takes zoneArgs as its format argument. A zone without a
                    // snippet gets a null description text.
                    tvDescription.text = item.snippet?.let { context.getString(it, zoneArgs) }
                    // Hides the divider on the last row only, so dividers appear between zones.
                    if (id == list.lastIndex) divider.visibility = View.GONE
                }.also { addView(it.root) }
            }
        }
    }

    // Draws the second zone icon partly behind the first one on a single drawable.
    private fun combineIconsAndSet(list: List<GeofenceTitleSnippetPair>, textView: TextView) {
        // Returns without setting any icon when the first zone has no icon or its drawable cannot
        // be loaded.
        val firstBitmap = list.firstOrNull()?.icon?.let { convertVectorToBitmap(it) } ?: return

        val secondBitmap = list[1].icon?.let { convertVectorToBitmap(it) }

        secondBitmap?.apply {
            // The canvas is 1.75 times as wide as the first icon. For a 48 px icon it is 84 px
            // wide, so a 48 px second icon is drawn from x = 36, overlapping by 12 px. The first
            // icon is drawn afterwards, so it sits on top. The height follows the first icon, so a
            // taller second icon is cut off.
            val combinedBitmap = Bitmap.createBitmap(
                (firstBitmap.width * 1.75f).toInt(), firstBitmap.height, firstBitmap.config!!
            )
            val canvas = Canvas(combinedBitmap)
            canvas.drawBitmap(this, (combinedBitmap.width - width).toFloat(), 0f, null)
            canvas.drawBitmap(firstBitmap, 0f, 0f, null)
            textView.setCompoundDrawablesWithIntrinsicBounds(
                BitmapDrawable(context.resources, combinedBitmap),
                null,
                null,
                null
            )
        } ?: textView.setCompoundDrawablesWithIntrinsicBounds(
            BitmapDrawable(context.resources, firstBitmap),
            null,
            null,
            null
        )
    }

    /**
     * Renders the drawable into a new ARGB_8888 bitmap at its intrinsic size, with bounds filling
     * the whole canvas. Returns null when the resource yields no drawable.
     */
    private fun convertVectorToBitmap(drawableRes: Int): Bitmap? {
        val drawable: Drawable = ResourcesCompat.getDrawable(context.resources, drawableRes, null) ?: return null
        return Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        ).apply {
            val canvas = Canvas(this)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
    }
}
