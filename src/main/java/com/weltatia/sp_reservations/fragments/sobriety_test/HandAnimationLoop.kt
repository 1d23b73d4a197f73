package com.weltatia.sp_reservations.fragments.sobriety_test

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.delay

/**
 * Coroutine to measure animation
 *
 * @param handEndOffset Dp hand animation end offset
 * @param delayBetweenAlphaAndOffsetChanges long fade out and offset change delay
 * @param handStepOffset Dp hand animation track offset step
 * @param handAlphaVariation float alpha coincides with the offset
 * @param handStartOffset Dp hand animation start offset
 * @param state State<SobrietyTestViewModel.SobrietyTestState>
 * @param handOffsetY MutableState<Dp> hand offset Y animatable value
 * @param handCurrentAlpha MutableFloatState hand current offeset correct alpha value
 * @param isClickEffectVisible MutableState<Boolean> hand click effect visibility value
 */
suspend fun handAnimationLoop(
    handEndOffset: Dp,
    delayBetweenAlphaAndOffsetChanges: Long,
    handStepOffset: Dp,
    handAlphaVariation: Float,
    handStartOffset: Dp,
    state: State<SobrietyTestViewModel.SobrietyTestState>,
    handOffsetY: MutableState<Dp>,
    handCurrentAlpha: MutableFloatState,
    isClickEffectVisible: MutableState<Boolean>
) {
    // Step 0 checks the state, 1 moves the hand up and changes alpha, 2 hides the click effect,
    // and 3 moves it back.
    var step = 0
    do {
        // get the variable action be taken
        when (step) {
            // check if till active
            0 -> {
                // The state is checked only once per cycle, so the loop ends after the current
                // cycle's 2 s pause at the earliest.
                if (state.value != SobrietyTestViewModel.SobrietyTestState.Info) return
            }
            // change properties till hand reaches end position
            1 -> {
                // Each step changes offset and alpha together, so alpha stays in line with the
                // number of steps taken.
                handOffsetY.value = handOffsetY.value.minus(handStepOffset)
                handCurrentAlpha.floatValue = handCurrentAlpha.floatValue + handAlphaVariation
            }
            // change the effect visibility to invisible
            2 -> {
                isClickEffectVisible.value = false
            }
            // change properties till hand reaches start position
            else -> {
                handOffsetY.value = handOffsetY.value.plus(handStepOffset)
                handCurrentAlpha.floatValue = handCurrentAlpha.floatValue - handAlphaVariation
            }
        }

        when {
            // the hand is moving towards the end position
            step <= 1 -> {
                // keep moving while the end position is not reached, otherwise show the click effect
                step = if (handOffsetY.value > handEndOffset) {
                    // Step 0 also takes this branch, so the first upward move follows the state
                    // check after one delay.
                    delay(delayBetweenAlphaAndOffsetChanges)
                    1
                }
                else {
                    // The click effect shows for 250 ms at the end position, then step 2 hides it.
                    isClickEffectVisible.value = true
                    delay(250)
                    2
                }
            }
            // start position not reached yet, delay and go back
            handOffsetY.value < handStartOffset -> {
                delay(delayBetweenAlphaAndOffsetChanges)
                step = 3
            }
            // start position reached, delay and go action
            else -> {
                // The hand rests at the start position for 2 s before the next cycle.
                delay(2000)
                step = 0
            }
        }
    } while (true)
}
