package com.weltatia.sp_reservations.fragments.sobriety_test

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Coroutine to measure the duration of the countdown animatation
 *
 * @param startTime long, the time stamp when the start button was pressed
 * @param currentTime MutableLongState animation current time
 * @param title MutableState<String> countdown title animation
 * @param progress MutableFloatState circular progress bar fill progress
 * @param showProgress MutableState<Boolean> show or hide progress bar
 */
suspend fun countdownAnimationLoop(
    startTime: Long,
    currentTime: MutableLongState,
    title: MutableState<String>,
    progress: MutableFloatState,
    showProgress: MutableState<Boolean>
) {

    // The caller must seed currentTime with a positive value; with zero or less the countdown
    // never starts.
    if (currentTime.longValue <= 0L) return

    // the loop has a pause at the beginning
    delay(50)

    do {
        // call the time measure function and fill title with required value
        currentTime.longValue = System.currentTimeMillis() - startTime
        // Progress fills over 1500 ms, for example 750 ms elapsed gives 0.5, and past 1500 ms it
        // is held at 0.9999.
        var progressValue = currentTime.longValue / 1500f
        if (progressValue > 1f) progressValue = .9999f
        // The title counts 3, 2, 1 in 500 ms bands and shows 0 from 1500 ms on.
        val titleValue = when {
            currentTime.longValue < 500L -> 3
            currentTime.longValue < 1000L -> 2
            currentTime.longValue < 1500L -> 1
            else -> 0
        }
        title.value = titleValue.toString()
        progress.floatValue = progressValue
        // At zero the title and full bar stay visible for 250 ms before the bar is hidden.
        if (titleValue == 0) {
            delay(250)
            showProgress.value = false
        }
        // check if the loop need to keep active
        if (currentTime.longValue <= 0L) break
        delay(50)
    } while (true)
}
