/*
 * Enumerates three fixed packet actions, declared in the order DATA, DOCS, EDUCATION.
 */
package com.weltatia.sp_reservations.fragments.join.code

enum class PacketAction {
    DATA, DOCS, EDUCATION
}
