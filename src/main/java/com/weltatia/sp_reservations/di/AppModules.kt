/*
 * Gathers the app's Koin modules into one list so they can be loaded together. It covers screens,
 * fragments, storage, networking, analytics, use cases and device services. Modules such as
 * networkModule, storageModule and analyticsModule have no import, so Kotlin resolves them from
 * this same di package. Koin resolves each dependency only when an instance is created. A module
 * can therefore depend on definitions from a module that appears later in the list.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.activities.age_verification.ageVerificationModule
import com.weltatia.sp_reservations.activities.confirm_location.confirmLocationModule
import com.weltatia.sp_reservations.activities.consent.consentModule
import com.weltatia.sp_reservations.activities.group_ride_agreement.hostAgreementModule
import com.weltatia.sp_reservations.activities.guest_agreement.guestAgreementModule
import com.weltatia.sp_reservations.activities.history.historyActivityModule
import com.weltatia.sp_reservations.activities.launch.splashModule
import com.weltatia.sp_reservations.activities.login.loginModule
import com.weltatia.sp_reservations.activities.main.mainModule
import com.weltatia.sp_reservations.activities.passes.passesModule
import com.weltatia.sp_reservations.activities.payment.addCreditCardActivityModule
import com.weltatia.sp_reservations.activities.permissions.permissionModule
import com.weltatia.sp_reservations.activities.process_trip.processTripModule
import com.weltatia.sp_reservations.activities.promos.addPromosModule
import com.weltatia.sp_reservations.activities.ride_safely.rideSafelyModule
import com.weltatia.sp_reservations.activities.scan.scanModule
import com.weltatia.sp_reservations.activities.secure3d.paymentsOSModule
import com.weltatia.sp_reservations.activities.settings.settingsModule
import com.weltatia.sp_reservations.activities.wallet.walletActivityModule
import com.weltatia.sp_reservations.db.dbModule
import com.weltatia.sp_reservations.fragments.fleet_specific.turkey.specific_policies.specificPoliciesModule
import com.weltatia.sp_reservations.fragments.fleet_specific.turkey.user_information.turkishUserInformationModule
import com.weltatia.sp_reservations.fragments.group_ride.groupRideModule
import com.weltatia.sp_reservations.fragments.history.group_ride_receipt.groupRideReceiptModule
import com.weltatia.sp_reservations.fragments.history.history.historyModule
import com.weltatia.sp_reservations.fragments.join.code.joinCodeModule
import com.weltatia.sp_reservations.fragments.join.data_collection.dataCollectModule
import com.weltatia.sp_reservations.fragments.join.education.educationModule
import com.weltatia.sp_reservations.fragments.join.email.collectEmailModule
import com.weltatia.sp_reservations.fragments.join.phone_number.joinPhoneNumberModule
import com.weltatia.sp_reservations.fragments.join.user_agreement.userAgreementModule
import com.weltatia.sp_reservations.fragments.map.mapModule
import com.weltatia.sp_reservations.fragments.negative_balance.negativeBalanceModule
import com.weltatia.sp_reservations.fragments.parking_education.parkingEducationModule
import com.weltatia.sp_reservations.fragments.passes.active.activePassModule
import com.weltatia.sp_reservations.fragments.passes.list.passesListModule
import com.weltatia.sp_reservations.fragments.passes.purchase.purchasePassModule
import com.weltatia.sp_reservations.fragments.payment.currentPaymentModule
import com.weltatia.sp_reservations.fragments.report.category.reportCategoryModule
import com.weltatia.sp_reservations.fragments.report.details.reportIssueDetailsModule
import com.weltatia.sp_reservations.fragments.settings.base_edit.editUserProfileModule
import com.weltatia.sp_reservations.fragments.settings.email_check.checkEmailModule
import com.weltatia.sp_reservations.fragments.settings.email_code.verifyEmailCodeModule
import com.weltatia.sp_reservations.fragments.settings.email_edit.editEmailModule
import com.weltatia.sp_reservations.fragments.settings.name_edit.editNameModule
import com.weltatia.sp_reservations.fragments.settings.view.viewSettingsModule
import com.weltatia.sp_reservations.fragments.sobriety_test.sobrietyTestModule
import com.weltatia.sp_reservations.fragments.trip.end.endTripModule
import com.weltatia.sp_reservations.fragments.trip.end.validateParkingModule
import com.weltatia.sp_reservations.fragments.trip.progress.tripInProgressModule
import com.weltatia.sp_reservations.fragments.trip.start.createTripModule
import com.weltatia.sp_reservations.fragments.vehicle_info.vehicleInfoModule
import com.weltatia.sp_reservations.fragments.wallet.walletFragmentModule
import com.weltatia.sp_reservations.location_manager.locationManagerModule
import com.weltatia.sp_reservations.push.notificationModule
import com.weltatia.sp_reservations.sensors.sensorsModule
import com.weltatia.sp_reservations.views_utils.google_map.googleMapManagerModule
import org.koin.dsl.module

/**
 * A module that is not in this list never has its definitions loaded, so anything that injects
 * them fails to resolve. New features must append their module here. Cross-module needs are met
 * only through this list. For example, analyticsModule requires TokenStorage and
 * ILogAnalyticsEventUseCase from some other listed module. The UseCasesModuleBlock entry differs
 * from the rest: module(moduleDeclaration = ...) builds a Module from a declaration block right
 * here, instead of referencing an already built Module value. The trailing comma after the last
 * entry is valid Kotlin. It lets a new module be appended without editing the previous line.
 */
val appModules = listOf(
    networkModule,
    storageModule,
    dbModule,
    splashModule,
    mainModule,
    loginModule,
    mapModule,
    googleMapManagerModule,
    currentPaymentModule,
    tripInProgressModule,
    createTripModule,
    vehicleInfoModule,
    endTripModule,
    addPromosModule,
    scanModule,
    rideSafelyModule,
    joinPhoneNumberModule,
    joinCodeModule,
    dataCollectModule,
    educationModule,
    addCreditCardActivityModule,
    historyModule,
    historyActivityModule,
    confirmLocationModule,
    processTripModule,
    walletActivityModule,
    walletFragmentModule,
    analyticsModule,
    viewSettingsModule,
    editEmailModule,
    userAgreementModule,
    checkEmailModule,
    verifyEmailCodeModule,
    editNameModule,
    collectEmailModule,
    settingsModule,
    turkishUserInformationModule,
    specificPoliciesModule,
    negativeBalanceModule,
    passesModule,
    passesListModule,
    purchasePassModule,
    paymentProviderModule,
    coroutineModule,
    permissionModule,
    paymentsOSModule,
    consentModule,
    sensorsModule,
    remoteConfigModule,
    validateParkingModule,
    utilsModule,
    repositoryModule,
    useCasesModule,
    module(moduleDeclaration = UseCasesModuleBlock),
    ageVerificationModule,
    editUserProfileModule,
    notificationModule,
    locationManagerModule,
    consentModule,
    hostAgreementModule,
    guestAgreementModule,
    groupRideModule,
    groupRideReceiptModule,
    activePassModule,
    sobrietyTestModule,
    reportCategoryModule,
    reportIssueDetailsModule,
    parkingEducationModule,
)
