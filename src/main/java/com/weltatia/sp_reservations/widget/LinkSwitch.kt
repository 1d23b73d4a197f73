/*
 * A switch that user taps can't flip, because toggle does nothing, so the state changes only
 * through setChecked.
 */
package com.weltatia.sp_reservations.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * A switch that you can control the refresh
 */
class LinkSwitch : SwitchCompat {

    var confirmRefreshSwitch = false

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun toggle() {
        // do nothing
    }

    /**
     * When the switch is on, any value is applied. When it is off, it can be turned on only while
     * confirmRefreshSwitch is true.
     */
    override fun setChecked(checked: Boolean) {
        if (isChecked) {
            super.setChecked(checked)
            return
        } else {
            if (!isChecked && confirmRefreshSwitch) {
                super.setChecked(checked)
                return
            }
        }
    }

}
