/*
 * Bundles a Parts value with a token and workflowExecution string.
 */
package com.weltatia.superreservations.response

data class Api(val parts: Parts, val token: String, val workflowExecution: String)
