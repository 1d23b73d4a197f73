/*
 * Lists ID verification outcomes: one approval, three denials, an unreadable-ID error and no
 * upload.
 */
package com.weltatia.superreservations.response

enum class IdVerificationStatus {
    APPROVED_VERIFIED,
    DENIED_FRAUD,
    DENIED_UNSUPPORTED_ID_TYPE,
    DENIED_UNSUPPORTED_ID_COUNTRY,
    ERROR_NOT_READABLE_ID,
    NO_ID_UPLOADED;
}
