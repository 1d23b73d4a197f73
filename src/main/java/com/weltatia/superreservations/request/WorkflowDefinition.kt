/*
 * Pairs a required integer key with optional capabilities and credentials that default to empty.
 */
package com.weltatia.superreservations.request

data class WorkflowDefinition(
    val capabilities: Capabilities? = null,
    val credentials: List<Credential> = emptyList(),
    val key: Int
)
