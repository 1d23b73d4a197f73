package com.weltatia.sp_reservations.fragments.sobriety_test

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.compose.SPTobBar
import com.weltatia.sp_reservations.compose.white

class SobrietyTestTopBarContent (
    private val event: State<SobrietyTestViewModel.SobrietyTestEvent?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The top bar is shown for a null event or any event except SobrietyTestPassed, which
        // hides it.
        if (event.value !is SobrietyTestViewModel.SobrietyTestEvent.SobrietyTestPassed)
            SPTobBar(
                white,
                stringResource(id = R.string.sobriety_test_title),
            )
    }
}
