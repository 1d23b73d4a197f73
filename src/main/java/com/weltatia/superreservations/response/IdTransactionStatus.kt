/*
 * Lists the three states an ID transaction can be in.
 */
package com.weltatia.superreservations.response

enum class IdTransactionStatus {
    PENDING,
    DONE,
    FAILED;
}
