package com.weltatia.sp_reservations.widget

import android.content.Context
import android.graphics.Rect
import me.dm7.barcodescanner.core.ViewFinderView
import com.weltatia.sp_reservations.R

/**
 * View finder whose framing rect is the area inside the brackets that CustomScannerView draws, so
 * codes are read where the user is told to aim.
 */
class LinkViewFinderView(context: Context) : ViewFinderView(context) {

    override fun getFramingRect(): Rect? {
        // Null until laid out, as in the parent class.
        if (width == 0 || height == 0) return null
        val padding = resources.getDimension(R.dimen.scanViewBorderPadding).toInt()
        return Rect(padding, padding, width - padding, height - padding)
    }
}
