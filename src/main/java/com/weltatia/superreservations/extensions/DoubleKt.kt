package com.weltatia.superreservations.extensions

/**
 * This method cuts the number to the given digits.
 * @param digits The number of digits you want to keep after the decimal point.
 */
fun Double.keepUpToDecimalDigits(digits: Int): Double {
    var multiplier = 1.0
    for (i in 1..digits) {
        multiplier *= 10
    }
    // Truncates toward zero, with no rounding: 3.149 with 2 digits gives 314 / 100.0 = 3.14.
    return (this * multiplier).toLong() / multiplier
}
