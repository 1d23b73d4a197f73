/*
 * Resolves an Android string resource id to its text through the held Context.
 */
package com.weltatia.sp_reservations.use_cases.get_res_string

import android.content.Context

class GetResStringUseCase(private val context: Context) : IGetResStringUseCase {

    override fun invoke(stringRes: Int): String {
        return context.getString(stringRes)
    }


}
