/*
 * Turns a string resource id into text without callers holding a Context.
 */
package com.weltatia.sp_reservations.use_cases.get_res_string

interface IGetResStringUseCase {
    operator fun invoke(stringRes: Int): String
}
