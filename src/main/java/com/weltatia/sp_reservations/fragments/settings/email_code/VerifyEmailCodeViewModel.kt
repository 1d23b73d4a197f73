/*
 * Adds no logic of its own. All of its behaviour comes from BaseViewModel and the InternetHandler
 * it is given.
 */
package com.weltatia.sp_reservations.fragments.settings.email_code

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler

class VerifyEmailCodeViewModel(internetHandler: InternetHandler): BaseViewModel(internetHandler) {

}
