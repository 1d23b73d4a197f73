package com.weltatia.sp_reservations.fragments.passes.purchase

/**
 * Compile-time constant, so callers inline it and must be recompiled after changes.
 */
const val setBackgroundDelay = 350L
