/*
 * Builds the SDK's network service clients and the token refresh and logout handling shared
 * between them. The lateinit services are usable only after init runs once. init reads the app's
 * package info for the user agent interceptor and creates the external and payments clients on a
 * placeholder base URL. It then hands off to initServices, which creates the token client, the
 * refresh chain and the authenticated auth and vehicles clients. One tokenStorage instance is
 * shared by the refresh use case and both authorization interceptors.
 */
package com.weltatia.superreservations

import android.content.Context

import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.handlers.AuthApiAuthorizationInterceptor
import com.weltatia.superreservations.handlers.RefreshTokenInterceptor
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.handlers.UnauthorizedErrorHandler
import com.weltatia.superreservations.handlers.UserAgentInterceptor
import com.weltatia.superreservations.handlers.VehicleApiAuthorizationInterceptor
import com.weltatia.superreservations.network.ServiceCreator
import com.weltatia.superreservations.repositories.tokens.ITokensRepository
import com.weltatia.superreservations.repositories.tokens.TokensRepository
import com.weltatia.superreservations.services.AuthApi
import com.weltatia.superreservations.services.ExternalApi
import com.weltatia.superreservations.services.PaymentsOSApi
import com.weltatia.superreservations.services.TokenApi
import com.weltatia.superreservations.services.VehiclesApi
import com.weltatia.superreservations.use_cases.log_analytics_event.LogAnalyticsEventUseCase
import com.weltatia.superreservations.use_cases.refresh_token.IRefreshTokenUseCase
import com.weltatia.superreservations.use_cases.refresh_token.RefreshTokenUseCase
import com.weltatia.superreservations.use_cases.send_logout_broadcast.ISendLogoutBroadcastUseCase
import com.weltatia.superreservations.use_cases.send_logout_broadcast.SendLogoutBroadcastUseCase

import okhttp3.Interceptor

class SuperReservations(
    val tokenStorage: TokenStorage,
    private val segmentHelper: SegmentHelper,
    /**
     * When set (by default from the system property superreservations.base_url), every service
     * sends its requests to this base URL instead of the hosts written below.
     */
    private val localBaseUrl: String? = System.getProperty(LOCAL_BASE_URL_PROPERTY)
) {

    /**
     * Set to true only after every service has been created, so an init that throws partway leaves
     * it false and init can be called again.
     */
    private var isInitialized = false
    private lateinit var serviceCreator: ServiceCreator

    /**
     * Reading this or any other lateinit service before init finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var authService: AuthApi

    lateinit var externalService: ExternalApi

    lateinit var vehiclesService: VehiclesApi

    lateinit var tokenApi: TokenApi
    lateinit var paymentsOSService: PaymentsOSApi

    fun init(context: Context, analyticsLogger: IAnalyticsLogger): SuperReservations {
        // A second call throws IllegalArgumentException unless resetInitializedStatus has cleared
        // the flag in between.
        require(!isInitialized) { "Api sdk already initialized" }

        // versionName can be null, so orEmpty passes an empty string to the user agent interceptor
        // instead.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

        val userAgentInterceptor = UserAgentInterceptor(
            versionName = packageInfo.versionName.orEmpty(),
            versionCode = packageInfo.versionCode,
            segmentHelper = segmentHelper
        )

        // Receives localBaseUrl, which per the field comment replaces the hosts passed to each
        // createService call below.
        serviceCreator = ServiceCreator(localBaseUrl)

        // Placeholder base URL; these services are called with full URLs
        externalService = serviceCreator.createService(
            "https:\\empty_urls",
            ExternalApi::class.java
        )

        paymentsOSService = serviceCreator.createService(
            "https:\\empty_urls",
            PaymentsOSApi::class.java
        )

        initServices(
            context = context,
            serviceCreator = serviceCreator,
            userAgentInterceptor = userAgentInterceptor,
            analyticsLogger = analyticsLogger
        )

        isInitialized = true
        return this
    }

    private fun initServices(
        context: Context,
        serviceCreator: ServiceCreator,
        userAgentInterceptor: UserAgentInterceptor,
        analyticsLogger: IAnalyticsLogger
    ) {

        // This single instance is shared by the unauthorized error handler and the refresh
        // interceptor.
        val sendLogoutBroadcastUseCase: ISendLogoutBroadcastUseCase =
            SendLogoutBroadcastUseCase(context)

        val unauthorizedErrorHandler =
            UnauthorizedErrorHandler(sendLogoutBroadcastUseCase)

        // Created with no interceptors passed, unlike authService, which uses the same base URL.
        tokenApi = serviceCreator.createService(
            "https://consumer-auth.example/consumer_auth/",
            TokenApi::class.java
        )

        val tokensRepository: ITokensRepository = TokensRepository(
            tokenApi = tokenApi
        )

        // Shares tokenStorage with the authorization interceptors below, so both sides see the
        // same stored tokens.
        val refreshTokenUseCase: IRefreshTokenUseCase = RefreshTokenUseCase(
            tokensRepository = tokensRepository,
            tokenStorage = tokenStorage,
            logAnalyticsErrorUseCase = LogAnalyticsEventUseCase(analyticsLogger)
        )

        val refreshTokenInterceptor = RefreshTokenInterceptor(
            refreshTokenUseCase = refreshTokenUseCase,
            sendLogoutBroadcastUseCase = sendLogoutBroadcastUseCase
        )

        val vehicleApiAuthorizationInterceptor: Interceptor =
            VehicleApiAuthorizationInterceptor(
                tokenStorage = tokenStorage
            )

        val authApiAuthorizationInterceptor = AuthApiAuthorizationInterceptor(
            tokenStorage = tokenStorage
        )

        // authService and vehiclesService get the same refresh interceptor, user agent interceptor
        // and unauthorized handler instances, passed in the same order. They differ only in which
        // authorization interceptor they use.
        authService = serviceCreator.createService(
            "https://consumer-auth.example/consumer_auth/",
            AuthApi::class.java,
            refreshTokenInterceptor,
            authApiAuthorizationInterceptor,
            userAgentInterceptor,
            unauthorizedErrorHandler
        )

        vehiclesService = serviceCreator.createService(
            "https://vehicles.example",
            VehiclesApi::class.java,
            refreshTokenInterceptor,
            vehicleApiAuthorizationInterceptor,
            userAgentInterceptor,
            unauthorizedErrorHandler
        )
    }

    /**
     * Works even before init, because tokenStorage comes from the constructor rather than from
     * init.
     */
    fun isAuthorizedUser(): Boolean {
        return tokenStorage.isAuthorizedUser
    }

    /**
     * Clears only the flag; the existing services keep their values until the next init replaces
     * them.
     */
    fun resetInitializedStatus() {
        isInitialized = false
    }

    companion object {
        /**
         * Read by the constructor's default for localBaseUrl; when the property is unset, the
         * default is null and the hosts written in init apply.
         */
        const val LOCAL_BASE_URL_PROPERTY = "superreservations.base_url"
    }
}
