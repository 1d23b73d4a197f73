/*
 * Gender choices, each paired with its snake_case string held in gender.
 */
package com.weltatia.sp_reservations.models

enum class Gender(val gender: String) {
    MALE("male"), FEMALE("female"), PREFER_NOT_TO_SAY("prefer_not_to_say")
}
