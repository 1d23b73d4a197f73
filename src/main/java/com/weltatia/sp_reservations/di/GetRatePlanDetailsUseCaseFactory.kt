/*
 * Assembles GetRatePlanDetailsUseCase for Koin from three scope lookups. These are the rate-plans
 * repository, PreferencesHelper and the analytics-logging use case from the superreservations
 * package.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.rate_plans.IRatePlansRepository
import com.weltatia.sp_reservations.use_cases.get_rate_plan_details.GetRatePlanDetailsUseCase
import com.weltatia.sp_reservations.use_cases.get_rate_plan_details.IGetRatePlanDetailsUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetRatePlanDetailsUseCaseFactory : (Scope, ParametersHolder) -> IGetRatePlanDetailsUseCase {
    /**
     * Each scope.get call is resolved in argument order before the constructor runs. The first
     * missing definition therefore makes Koin throw, and nothing is built.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IGetRatePlanDetailsUseCase =
        GetRatePlanDetailsUseCase(
            scope.get<IRatePlansRepository>(),
            scope.get<PreferencesHelper>(),
            scope.get<ILogAnalyticsEventUseCase>()
        )
}
