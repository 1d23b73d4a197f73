/*
 * Groups non-null account, sdk, timestamp, web and workflowExecution values into one response.
 */
package com.weltatia.superreservations.response

data class IxrerexAccountResponse(
    val account: Account,
    val sdk: Sdk,
    val timestamp: String,
    val web: Web,
    val workflowExecution: WorkflowExecution
)
