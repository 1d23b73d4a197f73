/*
 * Yields true only while active is true and blocked is false.
 */
package com.jallelor.sdk.impl.ui

internal class VisibilityChangeLambda : suspend (Boolean, Boolean) -> Boolean {
    override suspend fun invoke(active: Boolean, blocked: Boolean) = active && !blocked
}
