package com.weltatia.sp_reservations.di

import org.koin.dsl.module

/**
 * Each entry is a factory, so every injection gets a new use case instance, and none is shared or
 * cached. Declaration order does not matter, because dependencies are looked up only when an
 * instance is requested, not when the module loads.
 */
val useCasesModule = module {
    /**
     * Create Payment Account Use Case Factory.
     */
    factory(definition = CreatePaymentAccountUseCaseDefinition)

    /**
     * Get Latest Reservation Use Case Factory.
     */
    factory(definition = GetLatestReservationUseCaseDefinition)

    /**
     * Get Reservation Use Case Factory.
     */
    factory(definition = GetReservationUseCaseDefinition)

    /**
     * Log Reservation Status Use Case Factory.
     */
    factory(definition = LogReservationStatusUseCaseDefinition)

    /**
     * Create Reservation Use Case Factory.
     */
    factory(definition = CreateReservationUseCaseDefinition)

    /**
     * Finish Reservation Use Case Factory.
     */
    factory(definition = FinishReservationUseCaseDefinition)

    /**
     * Check Location Use Case Factory.
     */
    factory(definition = CheckLocationUseCaseDefinition)

    /**
     * Convert UriCode to ShortCode Use Case Factory.
     */
    factory(definition = ConvertUriCodeToShortCodeUseCaseDefinition)

    /**
     * Get Packet use case factory.
     */
    factory(definition = GetPacketUseCaseDefinition)

    /**
     * Accept Packet use case factory.
     */
    factory(definition = AcceptPacketUseCaseDefinition)

    /**
     * Add Customer Payment Method Use Case Factory.
     */
    factory(definition = AddCustomerPaymentMethodUseCaseDefinition)
}
