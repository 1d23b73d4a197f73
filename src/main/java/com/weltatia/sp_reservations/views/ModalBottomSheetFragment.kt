/*
 * Base bottom sheet dialog fragment. It applies BottomSheetDialogStyle in onCreate, before the
 * dialog is built, for every subclass.
 */
package com.weltatia.sp_reservations.views

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.weltatia.sp_reservations.R

open class ModalBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.BottomSheetDialogStyle,
        )
    }
}
