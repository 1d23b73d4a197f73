/*
 * Request for account setup in which only customerInternalReference and workflowDefinition are
 * required, while every other property defaults to null.
 */
package com.weltatia.superreservations.request

data class IxrerexAccountRequest(
    val callbackUrl: String? = null,
    val customerInternalReference: String,
    val tokenLifetime: String? = null,
    val userReference: String? = null,
    val web: Web? = null,
    val workflowDefinition: WorkflowDefinition
)
