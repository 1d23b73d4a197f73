/*
 * Passes only true values on to the wrapped collector, and every false emission is dropped.
 */
package com.jallelor.sdk.impl.ui

import kotlinx.coroutines.flow.FlowCollector

internal class DistinctBooleanCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = if (value) collector.emit(value) else Unit
}
