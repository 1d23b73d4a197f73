/*
 * Carries the full List<PaymentProvider> type so Gson can deserialize it.
 */
package com.weltatia.sp_reservations.utils

import com.google.common.reflect.TypeToken
import com.weltatia.superreservations.response.PaymentProvider

class PaymentProvidersTypeToken: TypeToken<List<PaymentProvider>>()
