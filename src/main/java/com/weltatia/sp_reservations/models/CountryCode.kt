/*
 * Country code entry that sorts by codeWithCountry alone; iso and countryCode play no part in
 * ordering.
 */
package com.weltatia.sp_reservations.models

data class CountryCode(var iso: String, val countryCode: String, val codeWithCountry: String) : Comparable<CountryCode> {
    /**
     * Clamps String.compareTo to -1, 0 or 1, e.g. "+1 US" against "+44 UK" gives -1.
     */
    override fun compareTo(other: CountryCode): Int {
        return if(this.codeWithCountry.compareTo(other.codeWithCountry) < 0) {
            -1
        } else if(this.codeWithCountry.compareTo(other.codeWithCountry) > 0) {
            1
        } else{
            0
        }
    }
}
