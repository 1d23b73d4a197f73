/*
 * Koin module for the add-coupon screen. The factories build a fresh instance on each request, and
 * the view model gets its three constructor arguments resolved by type from the container.
 */
package com.weltatia.sp_reservations.activities.promos

import com.weltatia.sp_reservations.use_cases.post_coupon.IPostCouponUseCase
import com.weltatia.sp_reservations.use_cases.post_coupon.PostCouponUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val addPromosModule: Module = module {

    factory { AddCouponUseCases(get(), get()) }

    factory<IPostCouponUseCase> { PostCouponUseCase(get(), get()) }

    viewModel {
        AddCouponViewModel(get(), get(), get())
    }
}
