/*
 * Registers the reservation app's use cases and three caches with Koin, the dependency-injection
 * library, by filling in the Module passed to invoke. Each private top-level value supplies a
 * creation function. invoke pairs each value with an interface, wraps the pair in a BeanDefinition
 * in the root scope with no qualifier and no secondary types, and indexes it by that interface.
 * Use cases become factories, so each request builds a new object. IFleetCache,
 * IFleetGeofencesCache and IRatePlanCache become shared singletons, queued for startup creation
 * when the module has createdAtStart set. The suppression lets the block read the module's
 * _createdAtStart flag, which the compiler would otherwise report as inaccessible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.fleet.IFleetCache
import com.weltatia.sp_reservations.repositories.geofences.IFleetGeofencesCache
import com.weltatia.sp_reservations.repositories.rate_plans.IRatePlanCache
import com.weltatia.sp_reservations.secure3d.PaymentDelegateUseCases
import com.weltatia.sp_reservations.use_cases.accept_packet.IAcceptPacketUseCase
import com.weltatia.sp_reservations.use_cases.add_customer_payment_method.IAddCustomerPaymentMethodUseCase
import com.weltatia.sp_reservations.use_cases.add_reservation_to_group.IAddReservationToGroupUseCase
import com.weltatia.sp_reservations.use_cases.book_scooter.IBookScooterUseCase
import com.weltatia.sp_reservations.use_cases.cache_excluded_group_ride_reservations.ICacheExcludedGroupRideReservationsUseCase
import com.weltatia.sp_reservations.use_cases.cancel_booking.ICancelBookingUseCase
import com.weltatia.sp_reservations.use_cases.cancel_ride.ICancelReservationUseCase
import com.weltatia.sp_reservations.use_cases.cancel_unknown_group_reservation.ICancelGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.change_auto_renew.IChangeAutoRenewOptionUseCase
import com.weltatia.sp_reservations.use_cases.charge_card.IChargeCardUseCase
import com.weltatia.sp_reservations.use_cases.check_for_updates.ICheckForUpdatesUseCase
import com.weltatia.sp_reservations.use_cases.check_location.ICheckLocationUseCase
import com.weltatia.sp_reservations.use_cases.convert_uricode_to_shortcode.IConvertUriCodeToShortCodeUseCase
import com.weltatia.sp_reservations.use_cases.create_bitmap.ICreateBitmapUseCase
import com.weltatia.sp_reservations.use_cases.create_group_reservation.ICreateGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.create_payment_account.ICreatePaymentAccountUseCase
import com.weltatia.sp_reservations.use_cases.create_reservation.ICreateReservationUseCase
import com.weltatia.sp_reservations.use_cases.create_rider.ICreateRiderUseCase
import com.weltatia.sp_reservations.use_cases.create_trip_validation.ICreateReservationValidationUseCase
import com.weltatia.sp_reservations.use_cases.delete_excluded_reservations.IDeleteExcludedReservationsUseCase
import com.weltatia.sp_reservations.use_cases.fetch_pass_transaction.IFetchPassTransactionUseCase
import com.weltatia.sp_reservations.use_cases.finish_reservation.IFinishReservationUseCase
import com.weltatia.sp_reservations.use_cases.format_phone_number.IFormatPhoneNumberUseCase
import com.weltatia.sp_reservations.use_cases.format_receipt_date.IFormatReceiptDateUseCase
import com.weltatia.sp_reservations.use_cases.fragment_back_pressed.IFragmentBackPressedUseCase
import com.weltatia.sp_reservations.use_cases.get_avoid_fines_education_required.IGetAvoidFinesEducationRequiredUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.sp_reservations.use_cases.get_camera_bounds.IGetCameraBoundsUseCase
import com.weltatia.sp_reservations.use_cases.get_country_codes.IGetCountryCodesUseCase
import com.weltatia.sp_reservations.use_cases.get_deposit_status.IGetDepositStatusUseCase
import com.weltatia.sp_reservations.use_cases.get_excluded_group_ride_reservations.IGetExcludedGroupRideReservationsUseCase
import com.weltatia.sp_reservations.use_cases.get_fleet.IGetFleetUseCase
import com.weltatia.sp_reservations.use_cases.get_geofences.IGetDBGeofencesUseCase
import com.weltatia.sp_reservations.use_cases.get_geofences_for_location.IGetGeofencesForLocationUseCase
import com.weltatia.sp_reservations.use_cases.get_group_receipt.IGetGroupReceiptUseCase
import com.weltatia.sp_reservations.use_cases.get_group_reservation.IGetGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_group_ride_enabled.IGetGroupRideEnabledUseCase
import com.weltatia.sp_reservations.use_cases.get_history_receipt.IGetHistoryReceiptUseCase
import com.weltatia.sp_reservations.use_cases.get_latest_reservation.IGetLatestReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_network_country_iso.IGetNetworkCountryIsoUseCase
import com.weltatia.sp_reservations.use_cases.get_packet.IGetPacketUseCase
import com.weltatia.sp_reservations.use_cases.get_packet_screen.IGetPacketDocsScreenUseCase
import com.weltatia.sp_reservations.use_cases.get_parking_education_config_enabled.IGetParkingEducationConfigEnabledUseCase
import com.weltatia.sp_reservations.use_cases.get_rate_plan_details.IGetRatePlanDetailsUseCase
import com.weltatia.sp_reservations.use_cases.get_receipt.IGetReceiptUseCase
import com.weltatia.sp_reservations.use_cases.get_res_string.IGetResStringUseCase
import com.weltatia.sp_reservations.use_cases.get_reservation.IGetReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_rider_by_external_id.IGetRiderByExternalIdUseCase
import com.weltatia.sp_reservations.use_cases.get_scooter_by_location.IGetScooterByLocationUseCase
import com.weltatia.sp_reservations.use_cases.get_sms_code.IGetSmsCodeUseCase
import com.weltatia.sp_reservations.use_cases.get_trip_history.IGetTripHistoryUseCase
import com.weltatia.sp_reservations.use_cases.get_upload_parking_photo_url.IGetUploadParkingPhotoUrlUseCase
import com.weltatia.sp_reservations.use_cases.get_user_profile.IGetUserProfileUseCase
import com.weltatia.sp_reservations.use_cases.get_versions.IGetVersionsUseCase
import com.weltatia.sp_reservations.use_cases.identify_user.IIdentifyUserUseCase
import com.weltatia.sp_reservations.use_cases.invalidate_cache.IInvalidateCacheUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_result.ILogCreateReservationResultUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_start.ILogCreateReservationStartUseCase
import com.weltatia.sp_reservations.use_cases.log_group_ride_status_analytics.ILogGroupRideStatusAnalytics
import com.weltatia.sp_reservations.use_cases.log_reservation_status.ILogReservationStatusUseCase
import com.weltatia.sp_reservations.use_cases.login_flow_failure.ILoginFlowFailureUseCase
import com.weltatia.sp_reservations.use_cases.logout.ILogoutUseCase
import com.weltatia.sp_reservations.use_cases.move_map_when_loaded.IMoveMapWhenLoadedUseCase
import com.weltatia.sp_reservations.use_cases.pay_negative_balance.IPayNegativeBalanceUseCase
import com.weltatia.sp_reservations.use_cases.post_parking_photo.IPostParkingPhotoUseCase
import com.weltatia.sp_reservations.use_cases.purchase_pass.IPassPurchaseUseCase
import com.weltatia.sp_reservations.use_cases.remove_payment_method.IRemovePaymentMethodeUseCase
import com.weltatia.sp_reservations.use_cases.retry_api_call_dialog.IRetryApiCallDialogUseCase
import com.weltatia.sp_reservations.use_cases.save_group_receipt.ISaveGroupReceiptUseCase
import com.weltatia.sp_reservations.use_cases.set_default_payment_method.ISetDefaultPaymentMethodUseCase
import com.weltatia.sp_reservations.use_cases.setup_device_id.ISetupDeviceIdUseCase
import com.weltatia.sp_reservations.use_cases.shortcode_to_url.IConvertShortcodeToUrlUseCase
import com.weltatia.sp_reservations.use_cases.show_packet_docs.IShowPacketDocsUseCase
import com.weltatia.sp_reservations.use_cases.update_cached_rider.IUpdateCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.update_last_scanned_location.IUpdateLastScannedLocationUseCase
import com.weltatia.sp_reservations.use_cases.update_push_token.IUpdatePushTokenUseCase
import com.weltatia.sp_reservations.use_cases.update_signup_fleet.IUpdateSignUpFleetUseCase
import com.weltatia.sp_reservations.use_cases.update_user_profile.IUpdateUserProfileUseCase
import com.weltatia.sp_reservations.use_cases.upload_parking_photo.IUploadParkingPhotoUseCase
import com.weltatia.sp_reservations.use_cases.validate_phone_number.IValidatePhoneNumberUseCase
import com.weltatia.sp_reservations.use_cases.verify_code.IVerifyCodeUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import com.weltatia.superreservations.use_cases.log_analytics_screen.ILogAnalyticsScreenUseCase
import com.weltatia.superreservations.use_cases.refresh_token.IRefreshTokenUseCase
import com.weltatia.superreservations.use_cases.send_logout_broadcast.ISendLogoutBroadcastUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry

/**
 * Each value holds one creation function, and invoke uses every value exactly once: 92 in all.
 * Koin runs the function as the definition, of type Scope.(ParametersHolder) -> T, so the object
 * on the right must produce an instance of the interface it is paired with in invoke. Only its
 * position in an invoke line makes that pairing. Nothing in this list ties a value to its
 * interface, so renaming or swapping one here without touching invoke silently changes what gets
 * built.
 */
private val createPaymentAccountDefinition = CreatePaymentAccountUseCaseDefinition
private val getRiderDefinition = GetRiderUseCaseDefinition
private val createRiderDefinition = CreateRiderUseCaseDefinition
/**
 * The suffix on the right-hand name has no effect on lifetime. GetRiderByExternalIdUseCaseFactory
 * and GetRiderUseCaseDefinition are both registered with Kind.Factory, and what Koin does with
 * them depends only on the InstanceFactory class and Kind chosen in invoke.
 */
private val getRiderByExternalIdDefinition = GetRiderByExternalIdUseCaseFactory
private val getCachedRiderIdDefinition = GetCachedRiderIdUseCaseFactory
private val getCachedRiderDefinition = GetCachedRiderUseCaseFactory
private val updateCachedRiderDefinition = UpdateCachedRiderUseCaseFactory
private val updateSignUpFleetDefinition = UpdateSignUpFleetFactory
private val paymentDelegateUseCasesDefinition = PaymentDelegateUseCasesFactory
private val getLatestReservationDefinition = GetLatestReservationUseCaseDefinition
private val getReservationDefinition = GetReservationUseCaseDefinition
private val logReservationStatusDefinition = LogReservationStatusUseCaseDefinition
private val createReservationDefinition = CreateReservationUseCaseDefinition
private val finishReservationDefinition = FinishReservationUseCaseDefinition
private val checkLocationDefinition = CheckLocationUseCaseDefinition
private val convertUriCodeToShortCodeDefinition = ConvertUriCodeToShortCodeUseCaseDefinition
private val getPacketDefinition = GetPacketUseCaseDefinition
private val acceptPacketDefinition = AcceptPacketUseCaseDefinition
private val addCustomerPaymentMethodDefinition = AddCustomerPaymentMethodUseCaseDefinition
private val setDefaultPaymentMethodDefinition = SetDefaultPaymentMethodUseCaseDefinition
private val removePaymentMethodDefinition = RemovePaymentMethodUseCaseDefinition
private val getFleetDefinition = GetFleetUseCaseDefinition
/**
 * Only fleetCacheDefinition, fleetGeofencesCacheDefinition and ratePlanCacheDefinition are wrapped
 * as singletons in invoke. Every other value in this list becomes a factory that runs again on
 * each request.
 */
private val fleetCacheDefinition = FleetCacheDefinition
private val fleetGeofencesCacheDefinition = FleetGeofencesCacheDefinition
private val getGeofencesForLocationDefinition = GetGeofencesForLocationUseCaseDefinition
private val getDBGeofencesDefinition = GetDBGeofencesUseCaseDefinition
private val cancelReservationDefinition = CancelReservationUseCaseDefinition
private val getScooterByLocationDefinition = GetScooterByLocationUseCaseDefinition
/**
 * These two, together with refreshTokenDefinition and sendLogoutBroadcastDefinition, serve
 * interfaces imported from the superreservations package rather than sp_reservations. They still
 * go into this module's root scope under the same key rules, so callers resolve them the same way
 * as the rest.
 */
private val logAnalyticsEventDefinition = LogAnalyticsEventUseCaseDefinition
private val logAnalyticsScreenDefinition = LogAnalyticsScreenUseCaseDefinition
private val identifyUserDefinition = IdentifyUserUseCaseFactory
private val getReceiptDefinition = GetReceiptUseCaseFactory
private val getHistoryReceiptDefinition = GetHistoryReceiptUseCaseFactory
private val changeAutoRenewOptionDefinition = ChangeAutoRenewOptionUseCaseFactory
private val chargeCardDefinition = ChargeCardUseCaseFactory
private val payNegativeBalanceDefinition = PayNegativeBalanceUseCaseFactory
private val getDepositStatusDefinition = GetDepositStatusUseCaseFactory
private val getTripHistoryDefinition = GetTripHistoryUseCaseFactory
private val getUploadParkingPhotoUrlDefinition = GetUploadParkingPhotoUrlUseCaseFactory
private val uploadParkingPhotoDefinition = UploadParkingPhotoUseCaseFactory
private val createBitmapDefinition = CreateBitmapUseCaseFactory
private val getRatePlanDetailsDefinition = GetRatePlanDetailsUseCaseFactory
/**
 * Despite the Factory suffix, this value is wrapped in SingleInstanceFactory with Kind.Singleton
 * in invoke. IRatePlanCache therefore resolves to one shared object, not a new one per request.
 */
private val ratePlanCacheDefinition = RatePlanCacheFactory
private val passPurchaseDefinition = PassPurchaseUseCaseFactory
private val fetchPassTransactionDefinition = FetchPassTransactionUseCaseFactory
private val updateLastScannedLocationDefinition = UpdateLastScannedLocationUseCaseFactory
private val getUserProfileDefinition = GetUserProfileUseCaseFactory
private val getCachedUserIdDefinition = GetCachedUserIdUseCaseFactory
private val updateUserProfileDefinition = UpdateUserProfileUseCaseFactory
private val updatePushTokenDefinition = UpdatePushTokenUseCaseFactory
private val verifyCodeDefinition = VerifyCodeUseCaseFactory
private val getSmsCodeDefinition = GetSmsCodeUseCaseFactory
private val refreshTokenDefinition = RefreshTokenUseCaseFactory
private val sendLogoutBroadcastDefinition = SendLogoutBroadcastUseCaseFactory
private val getVersionsDefinition = GetVersionsUseCaseFactory
private val logoutDefinition = LogoutUseCaseFactory
private val fragmentBackPressedDefinition = FragmentBackPressedUseCaseFactory
private val getPacketDocsScreenDefinition = GetPacketDocsScreenUseCaseFactory
private val showPacketDocsDefinition = ShowPacketDocsUseCaseFactory
private val setupDeviceIdDefinition = SetupDeviceIdUseCaseFactory
private val checkForUpdatesDefinition = CheckForUpdatesUseCaseFactory
private val loginFlowFailureDefinition = LoginFlowFailureUseCaseFactory
private val retryApiCallDialogDefinition = RetryApiCallDialogUseCaseFactory
private val getCameraBoundsDefinition = GetCameraBoundsUseCaseFactory
private val moveMapWhenLoadedDefinition = MoveMapWhenLoadedUseCaseFactory
private val bookScooterDefinition = BookScooterUseCaseFactory
private val cancelBookingDefinition = CancelBookingUseCaseFactory
private val invalidateCacheDefinition = InvalidateCacheUseCaseFactory
private val getCountryCodesDefinition = GetCountryCodesUseCaseFactory
private val formatPhoneNumberDefinition = FormatPhoneNumberUseCaseFactory
private val getNetworkCountryIsoDefinition = GetNetworkCountryIsoUseCaseFactory
private val validatePhoneNumberDefinition = ValidatePhoneNumberUseCaseFactory
private val addReservationToGroupDefinition = AddReservationToGroupUseCaseFactory
private val createReservationValidationDefinition = CreateReservationValidationUseCaseFactory
private val createGroupReservationDefinition = CreateGroupReservationUseCaseFactory
private val convertShortcodeToUrlDefinition = ConvertShortcodeToUrlUseCaseFactory
private val getGroupReservationDefinition = GetGroupReservationFactory
private val cacheExcludedGroupRideReservationsDefinition = CacheExcludedGroupRideReservationsFactory
private val deleteExcludedReservationsDefinition = DeleteExcludedReservationsFactory
private val getExcludedGroupRideReservationsDefinition = GetExcludedGroupRideReservationsFactory
private val getGroupReceiptDefinition = GetGroupReceiptFactory
private val postParkingPhotoDefinition = PostParkingPhotoFactory
private val formatReceiptDateDefinition = FormatReceiptDateFactory
private val saveGroupReceiptDefinition = SaveGroupReceiptFactory
private val cancelGroupReservationDefinition = CancelGroupReservationFactory
private val getResStringDefinition = GetResStringFactory
private val getGroupRideEnabledDefinition = GetGroupRideEnabledFactory
private val logGroupRideStatusAnalyticsDefinition = LogGroupRideStatusAnalyticsFactory
private val logCreateReservationResultDefinition = LogCreateReservationResultFactory
private val logCreateReservationStartDefinition = LogCreateReservationStartFactory
private val getParkingEducationConfigEnabledDefinition = GetParkingEducationConfigEnabledFactory
/**
 * This is the last definition. Adding a use case takes two steps: a value here and a matching
 * indexPrimaryType line in invoke. Nothing links the two automatically, so a value with no
 * matching line is never registered, and any request for its interface fails at resolution time.
 */
private val getAvoidFinesEducationRequiredDefinition = GetAvoidFinesEducationRequiredFactory

// Registers the use case factories and the cache singletons in the root scope of the given module.
@OptIn(KoinInternalApi::class)
internal object UseCasesModuleBlock : Lambda<Unit>(1), Function1<Module, Unit> {
    /**
     * Koin calls this with the Module being built. Each BeanDefinition takes these arguments in
     * order: the scope qualifier, the primary type used as the lookup key, the qualifier, the
     * creation function, the kind, and the secondary types. indexPrimaryType then stores the
     * InstanceFactory in the module's mappings under a key made from type, qualifier and scope.
     * Nothing is instantiated here. Objects are built later, on the first request or, for eager
     * singletons, at startup.
     */
    override fun invoke(it: Module) {
        // The null qualifier means this definition is found by type alone:
        // get<ICreatePaymentAccountUseCase>() matches it, but a request with named(...) does not.
        // The empty secondary-type list means only this exact interface is a key. Asking for a
        // supertype, or for another interface the implementation also has, will not find it.
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICreatePaymentAccountUseCase::class, null, createPaymentAccountDefinition, Kind.Factory, emptyList())))
        // FactoryInstanceFactory keeps no instance, so each get<IGetRiderUseCase>() runs
        // getRiderDefinition again. Two injection sites that both ask for it hold two separate
        // objects. Any state one of them keeps in its fields is never seen by the other.
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetRiderUseCase::class, null, getRiderDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICreateRiderUseCase::class, null, createRiderDefinition, Kind.Factory, emptyList())))
        // Registering in the root scope makes these definitions visible from every Koin scope,
        // because scopes fall back to root for keys they don't hold themselves. A definition meant
        // to live only inside a narrower scope would need a different scope qualifier than the one
        // used on every line here.
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetRiderByExternalIdUseCase::class, null, getRiderByExternalIdDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetCachedRiderIdUseCase::class, null, getCachedRiderIdDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetCachedRiderUseCase::class, null, getCachedRiderDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IUpdateCachedRiderUseCase::class, null, updateCachedRiderDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IUpdateSignUpFleetUseCase::class, null, updateSignUpFleetDefinition, Kind.Factory, emptyList())))
        // This key is the type PaymentDelegateUseCases itself, the only one here without the
        // I-prefixed interface naming. Anything that injects it must ask for exactly that type.
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PaymentDelegateUseCases::class, null, paymentDelegateUseCasesDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetLatestReservationUseCase::class, null, getLatestReservationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetReservationUseCase::class, null, getReservationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ILogReservationStatusUseCase::class, null, logReservationStatusDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICreateReservationUseCase::class, null, createReservationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IFinishReservationUseCase::class, null, finishReservationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICheckLocationUseCase::class, null, checkLocationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IConvertUriCodeToShortCodeUseCase::class, null, convertUriCodeToShortCodeDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetPacketUseCase::class, null, getPacketDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IAcceptPacketUseCase::class, null, acceptPacketDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IAddCustomerPaymentMethodUseCase::class, null, addCustomerPaymentMethodDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ISetDefaultPaymentMethodUseCase::class, null, setDefaultPaymentMethodDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IRemovePaymentMethodeUseCase::class, null, removePaymentMethodDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetFleetUseCase::class, null, getFleetDefinition, Kind.Factory, emptyList())))
        // SingleInstanceFactory builds the object on the first request and returns that same
        // object afterwards for as long as the Koin container lives. Every consumer that injects
        // IFleetCache therefore shares one instance. The factory is held in a local because it is
        // needed twice: once for indexing and once for the eager-start check below.
        val fleetCacheFactory = SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IFleetCache::class, null, fleetCacheDefinition, Kind.Singleton, emptyList()))
        it.indexPrimaryType(fleetCacheFactory)
        // _createdAtStart reflects how the module was built, for example module(createdAtStart =
        // true). When it is true, prepareForCreationAtStart adds the cache to the module's eager
        // set, so Koin builds it during startup instead of on first injection. Factories are never
        // queued this way, because they have no single instance to create ahead of time.
        if (it._createdAtStart) {
            it.prepareForCreationAtStart(fleetCacheFactory)
        }
        // IFleetGeofencesCache uses the same singleton pattern. It needs its own eager check after
        // indexing. Without that check, this cache alone would wait for its first request even
        // when the module is marked createdAtStart.
        val fleetGeofencesCacheFactory = SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IFleetGeofencesCache::class, null, fleetGeofencesCacheDefinition, Kind.Singleton, emptyList()))
        it.indexPrimaryType(fleetGeofencesCacheFactory)
        if (it._createdAtStart) {
            it.prepareForCreationAtStart(fleetGeofencesCacheFactory)
        }
        // Registration order does not affect resolution. Mappings are looked up by key when a
        // request runs, so a definition may depend on one indexed later in this block, or on one
        // from another module, as long as both are loaded before the request.
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetGeofencesForLocationUseCase::class, null, getGeofencesForLocationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetDBGeofencesUseCase::class, null, getDBGeofencesDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICancelReservationUseCase::class, null, cancelReservationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetScooterByLocationUseCase::class, null, getScooterByLocationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ILogAnalyticsEventUseCase::class, null, logAnalyticsEventDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ILogAnalyticsScreenUseCase::class, null, logAnalyticsScreenDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IIdentifyUserUseCase::class, null, identifyUserDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetReceiptUseCase::class, null, getReceiptDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetHistoryReceiptUseCase::class, null, getHistoryReceiptDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IChangeAutoRenewOptionUseCase::class, null, changeAutoRenewOptionDefinition, Kind.Factory, emptyList())))
        // Each registration is independent. Deleting one leaves the others working, but any later
        // injection of that interface then fails with Koin's missing-definition error at the point
        // it is requested, not when the module loads.
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IChargeCardUseCase::class, null, chargeCardDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IPayNegativeBalanceUseCase::class, null, payNegativeBalanceDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetDepositStatusUseCase::class, null, getDepositStatusDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetTripHistoryUseCase::class, null, getTripHistoryDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetUploadParkingPhotoUrlUseCase::class, null, getUploadParkingPhotoUrlDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IUploadParkingPhotoUseCase::class, null, uploadParkingPhotoDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICreateBitmapUseCase::class, null, createBitmapDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetRatePlanDetailsUseCase::class, null, getRatePlanDetailsDefinition, Kind.Factory, emptyList())))
        // IRatePlanCache is the third singleton, built once and shared by every consumer. Like the
        // two fleet caches, it is indexed first and then checked against the module's
        // createdAtStart flag.
        val ratePlanCacheFactory = SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IRatePlanCache::class, null, ratePlanCacheDefinition, Kind.Singleton, emptyList()))
        it.indexPrimaryType(ratePlanCacheFactory)
        // With createdAtStart true, the module's eager set ends up holding three factories:
        // IFleetCache, IFleetGeofencesCache and IRatePlanCache, in that order, all built at
        // startup. With it false, the set stays empty and each cache is created the first time
        // something asks for it.
        if (it._createdAtStart) {
            it.prepareForCreationAtStart(ratePlanCacheFactory)
        }
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IPassPurchaseUseCase::class, null, passPurchaseDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IFetchPassTransactionUseCase::class, null, fetchPassTransactionDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IUpdateLastScannedLocationUseCase::class, null, updateLastScannedLocationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetUserProfileUseCase::class, null, getUserProfileDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetCachedUserIdUseCase::class, null, getCachedUserIdDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IUpdateUserProfileUseCase::class, null, updateUserProfileDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IUpdatePushTokenUseCase::class, null, updatePushTokenDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IVerifyCodeUseCase::class, null, verifyCodeDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetSmsCodeUseCase::class, null, getSmsCodeDefinition, Kind.Factory, emptyList())))
        // IRefreshTokenUseCase and ISendLogoutBroadcastUseCase are factories like the other use
        // cases, so each injection site gets its own object. This module keeps no token or
        // broadcast state between requests.
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IRefreshTokenUseCase::class, null, refreshTokenDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ISendLogoutBroadcastUseCase::class, null, sendLogoutBroadcastDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetVersionsUseCase::class, null, getVersionsDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ILogoutUseCase::class, null, logoutDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IFragmentBackPressedUseCase::class, null, fragmentBackPressedDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetPacketDocsScreenUseCase::class, null, getPacketDocsScreenDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IShowPacketDocsUseCase::class, null, showPacketDocsDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ISetupDeviceIdUseCase::class, null, setupDeviceIdDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICheckForUpdatesUseCase::class, null, checkForUpdatesDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ILoginFlowFailureUseCase::class, null, loginFlowFailureDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IRetryApiCallDialogUseCase::class, null, retryApiCallDialogDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetCameraBoundsUseCase::class, null, getCameraBoundsDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IMoveMapWhenLoadedUseCase::class, null, moveMapWhenLoadedDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IBookScooterUseCase::class, null, bookScooterDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICancelBookingUseCase::class, null, cancelBookingDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IInvalidateCacheUseCase::class, null, invalidateCacheDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetCountryCodesUseCase::class, null, getCountryCodesDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IFormatPhoneNumberUseCase::class, null, formatPhoneNumberDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetNetworkCountryIsoUseCase::class, null, getNetworkCountryIsoDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IValidatePhoneNumberUseCase::class, null, validatePhoneNumberDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IAddReservationToGroupUseCase::class, null, addReservationToGroupDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICreateReservationValidationUseCase::class, null, createReservationValidationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICreateGroupReservationUseCase::class, null, createGroupReservationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IConvertShortcodeToUrlUseCase::class, null, convertShortcodeToUrlDefinition, Kind.Factory, emptyList())))
        // Every entry is keyed by its interface alone, with no qualifier. Two implementations of
        // one interface can't both be registered in this block without a qualifier to tell them
        // apart, since both would map to the same key.
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetGroupReservationUseCase::class, null, getGroupReservationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICacheExcludedGroupRideReservationsUseCase::class, null, cacheExcludedGroupRideReservationsDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IDeleteExcludedReservationsUseCase::class, null, deleteExcludedReservationsDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetExcludedGroupRideReservationsUseCase::class, null, getExcludedGroupRideReservationsDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetGroupReceiptUseCase::class, null, getGroupReceiptDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IPostParkingPhotoUseCase::class, null, postParkingPhotoDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IFormatReceiptDateUseCase::class, null, formatReceiptDateDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ISaveGroupReceiptUseCase::class, null, saveGroupReceiptDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ICancelGroupReservationUseCase::class, null, cancelGroupReservationDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetResStringUseCase::class, null, getResStringDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetGroupRideEnabledUseCase::class, null, getGroupRideEnabledDefinition, Kind.Factory, emptyList())))
        // The key is ILogGroupRideStatusAnalytics exactly as declared, without the UseCase suffix
        // the neighbouring interfaces carry. A caller must request that precise type to receive
        // this factory.
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ILogGroupRideStatusAnalytics::class, null, logGroupRideStatusAnalyticsDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ILogCreateReservationResultUseCase::class, null, logCreateReservationResultDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ILogCreateReservationStartUseCase::class, null, logCreateReservationStartDefinition, Kind.Factory, emptyList())))
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetParkingEducationConfigEnabledUseCase::class, null, getParkingEducationConfigEnabledDefinition, Kind.Factory, emptyList())))
        // This is the last of 92 registrations: 89 factories and three singletons. invoke returns
        // Unit and keeps nothing itself. Everything it produces lives in the mappings and eager
        // set of the Module passed in.
        it.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, IGetAvoidFinesEducationRequiredUseCase::class, null, getAvoidFinesEducationRequiredDefinition, Kind.Factory, emptyList())))
    }
}
