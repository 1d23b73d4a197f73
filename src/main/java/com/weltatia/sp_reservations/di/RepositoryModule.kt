/*
 * Registers the app's repository implementations with Koin, so that callers asking for a
 * repository interface receive the matching concrete class. Every binding is a factory, so each
 * injection builds a new repository. Each constructor argument is filled by get(), which Koin
 * resolves by the parameter's type at the moment the repository is created. The APIs, DAO,
 * preference helper, cache and use case returned by those get() calls come from definitions
 * elsewhere in the Koin graph. A missing definition therefore shows up only when the dependent
 * repository is first requested, not when this module loads.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.accounts.IPaymentAccountsRepository
import com.weltatia.sp_reservations.repositories.accounts.PaymentAccountsRepository
import com.weltatia.sp_reservations.repositories.any_object.AnyObjectRepository
import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.sp_reservations.repositories.bookings.BookingsRepository
import com.weltatia.sp_reservations.repositories.bookings.IBookingsRepository
import com.weltatia.sp_reservations.repositories.coupons.CouponsRepository
import com.weltatia.sp_reservations.repositories.coupons.ICouponsRepository
import com.weltatia.sp_reservations.repositories.excluded_reservation_messages.ExcludedGroupRideReservationsRepository
import com.weltatia.sp_reservations.repositories.excluded_reservation_messages.IExcludedGroupRideReservationsRepository
import com.weltatia.sp_reservations.repositories.fleet.FleetsRepository
import com.weltatia.sp_reservations.repositories.fleet.IFleetsRepository
import com.weltatia.sp_reservations.repositories.geofences.GeofencesRepository
import com.weltatia.sp_reservations.repositories.geofences.IGeofencesRepository
import com.weltatia.sp_reservations.repositories.group_receipt.GroupReceiptsRepository
import com.weltatia.sp_reservations.repositories.group_receipt.IGroupReceiptsRepository
import com.weltatia.sp_reservations.repositories.group_reservation.GroupReservationRepository
import com.weltatia.sp_reservations.repositories.group_reservation.IGroupReservationRepository
import com.weltatia.sp_reservations.repositories.history_items_list.HistoryItemsListRepository
import com.weltatia.sp_reservations.repositories.history_items_list.IHistoryItemsListRepository
import com.weltatia.sp_reservations.repositories.local_vehicles.ILocalVehiclesRepository
import com.weltatia.sp_reservations.repositories.local_vehicles.LocalVehiclesRepository
import com.weltatia.sp_reservations.repositories.no_content.INoContentRepository
import com.weltatia.sp_reservations.repositories.no_content.NoContentRepository
import com.weltatia.sp_reservations.repositories.packets.IPacketsRepository
import com.weltatia.sp_reservations.repositories.packets.PacketsRepository
import com.weltatia.sp_reservations.repositories.parking_photos.IParkingPhotosRepository
import com.weltatia.sp_reservations.repositories.parking_photos.ParkingPhotosRepository
import com.weltatia.sp_reservations.repositories.purchase_passes.IPassPurchasesRepository
import com.weltatia.sp_reservations.repositories.purchase_passes.PassPurchasesRepository
import com.weltatia.sp_reservations.repositories.rate_plans.IRatePlansRepository
import com.weltatia.sp_reservations.repositories.rate_plans.RatePlansRepository
import com.weltatia.sp_reservations.repositories.receipts.IReceiptsRepository
import com.weltatia.sp_reservations.repositories.receipts.ReceiptsRepository
import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.sp_reservations.repositories.reservations.ReservationsRepository
import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.sp_reservations.repositories.riders.RidersRepository
import com.weltatia.sp_reservations.repositories.shortcode.IShortCodesRepository
import com.weltatia.sp_reservations.repositories.shortcode.ShortCodesRepository
import com.weltatia.sp_reservations.repositories.sms_codes.ISmsCodesRepository
import com.weltatia.sp_reservations.repositories.sms_codes.SMSCodesRepository
import com.weltatia.sp_reservations.repositories.tokens.ClientTokensRepository
import com.weltatia.sp_reservations.repositories.tokens.IClientTokensRepository
import com.weltatia.sp_reservations.repositories.transactions.ITransactionsRepository
import com.weltatia.sp_reservations.repositories.transactions.TransactionsRepository
import com.weltatia.sp_reservations.repositories.user_profiles.IUserProfilesRepository
import com.weltatia.sp_reservations.repositories.user_profiles.UserProfilesRepository
import com.weltatia.sp_reservations.repositories.versions.IVersionsRepository
import com.weltatia.sp_reservations.repositories.versions.VersionsRepository
import com.weltatia.sp_reservations.repositories.wallets.IWalletsRepository
import com.weltatia.sp_reservations.repositories.wallets.WalletsRepository
import com.weltatia.superreservations.repositories.tokens.ITokensRepository
import com.weltatia.superreservations.repositories.tokens.TokensRepository
import com.weltatia.superreservations.services.ExternalApi
import com.weltatia.superreservations.services.VehiclesApi

import org.koin.dsl.module

/**
 * These definitions take effect only once this module is loaded into Koin, for example through
 * startKoin or loadKoinModules. The order of entries in the block does not matter, because each
 * lambda runs only when its interface is requested. Each binding is keyed by the interface in the
 * angle brackets, so a request for a concrete class such as PaymentAccountsRepository matches none
 * of them.
 */
val repositoryModule = module {
    factory<IPaymentAccountsRepository> {
        PaymentAccountsRepository(vehiclesApi = get())
    }
    factory<IClientTokensRepository> {
        // A positional get() takes its type from the constructor parameter in the same position.
        // If a constructor parameter is added, this call needs one more get(), or the code stops
        // compiling.
        ClientTokensRepository(get())
    }
    factory<IRidersRepository> {
        RidersRepository(vehiclesApi = get(), tokenStorage = get(), prefsHelper = get())
    }
    factory<IReservationsRepository> {
        ReservationsRepository(get())
    }
    factory<IShortCodesRepository> {
        ShortCodesRepository(get())
    }
    factory<IPacketsRepository> {
        PacketsRepository(get())
    }
    factory<IFleetsRepository> {
        FleetsRepository(get(), get())
    }
    factory<IGeofencesRepository> {
        // Each of the four arguments is resolved on its own by parameter type. Two parameters of
        // the same type would both be served by the same unqualified definition.
        GeofencesRepository(get(), get(), get(), get())
    }
    factory<IAnyObjectRepository> {
        // The explicit type arguments fix these two lookups to VehiclesApi and ExternalApi. If the
        // constructor's parameter order is swapped, this line fails to compile. The inferred get()
        // calls elsewhere would instead follow the new order automatically.
        AnyObjectRepository(get<VehiclesApi>(), get<ExternalApi>())
    }
    factory<ILocalVehiclesRepository> {
        LocalVehiclesRepository(get())
    }
    factory<ICouponsRepository> {
        CouponsRepository(get())
    }
    factory<IReceiptsRepository> {
        ReceiptsRepository(vehiclesApi = get())
    }
    factory<IWalletsRepository> {
        WalletsRepository(vehiclesApi = get())
    }
    factory<ITransactionsRepository> {
        TransactionsRepository(vehiclesApi = get())
    }
    factory<IHistoryItemsListRepository> {
        HistoryItemsListRepository(vehiclesApi = get())
    }
    factory<IParkingPhotosRepository> {
        ParkingPhotosRepository(vehiclesApi = get())
    }
    factory<IRatePlansRepository> {
        // Because the repository is recreated per injection, anything meant to outlive one caller
        // has to live in the injected ratePlanCache, not in the repository.
        RatePlansRepository(vehiclesApi = get(), ratePlanCache = get())
    }
    factory<IPassPurchasesRepository> {
        PassPurchasesRepository(vehiclesApi = get())
    }
    factory<IUserProfilesRepository> {
        // This repository takes authApi rather than vehiclesApi. Because the arguments are named,
        // renaming a constructor parameter breaks compilation here until this call is updated to
        // match.
        UserProfilesRepository(authApi = get(), prefsHelper = get())
    }
    factory<INoContentRepository> {
        NoContentRepository(authApi = get())
    }
    // ITokensRepository and TokensRepository come from the com.weltatia.superreservations package,
    // not sp_reservations. Code that injects this binding must import the interface from that
    // package, or the lookup will not match.
    factory<ITokensRepository> {
        TokensRepository(get(), get())
    }
    factory<ISmsCodesRepository> {
        SMSCodesRepository(get())
    }
    factory<IVersionsRepository> {
        // VersionsRepository is given only externalApi, not vehiclesApi like most bindings here.
        VersionsRepository(externalApi = get())
    }

    //BookingsRepository
    factory<IBookingsRepository> {
        BookingsRepository(vehiclesApi = get())
    }

    //GroupReservationRepository
    factory<IGroupReservationRepository> {
        // The use case is itself resolved from Koin when this repository is built. Whether each
        // GroupReservationRepository receives a fresh or a shared use case depends on that use
        // case's own definition, not on this factory.
        GroupReservationRepository(
            vehiclesApi = get(),
            getExcludedGroupRideReservationsUseCase = get()
        )
    }

    factory<IExcludedGroupRideReservationsRepository> {
        // Kotlin allows the trailing comma after the last argument, so adding another dependency
        // later changes only one line.
        ExcludedGroupRideReservationsRepository(
            excludedReservationDao = get(),
        )
    }

    //GroupReceiptsRepository
    factory<IGroupReceiptsRepository> {
        // A new GroupReceiptsRepository is created for each injection. Callers therefore never
        // share instance state held inside the repository itself.
        GroupReceiptsRepository(vehiclesApi = get())
    }
}
