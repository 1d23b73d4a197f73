/*
 * Pairs an execution id with its list of Credential values.
 */
package com.weltatia.superreservations.response

data class WorkflowExecution(
    val credentials: List<Credential>,
    val id: String
)
