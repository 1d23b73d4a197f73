/*
 * Returns true when both values are null, or both are set and the current one exceeds the last by
 * at most the allowed difference. If only one is null, it returns false.
 */
package com.jallelor.sdk.ui

import java.util.Objects

fun isWithinTolerance(
    darknessTolerance: Double?,
    lastFrameDarknessTolerance: Double?,
    darknessToleranceDiff: Double
) = if (!Objects.isNull(darknessTolerance) && lastFrameDarknessTolerance != null)
    /**
     * The difference is signed: 0.3 after 0.5 gives -0.2, which passes for any non-negative
     * allowed difference.
     */
    darknessTolerance!! - lastFrameDarknessTolerance <= darknessToleranceDiff
else (Objects.isNull(darknessTolerance) && lastFrameDarknessTolerance == null)
