/*
 * Registers the Koin bindings for payment handling: a shared Stripe client, payment providers
 * looked up by lowercase qualifiers, a URL validator, a Braintree client with its token provider,
 * and two view-model delegates. Only the Stripe client and the Stripe provider are singletons, and
 * the other bindings create a new instance on each resolution.
 */
package com.weltatia.sp_reservations.di

import com.braintreepayments.api.BraintreeClient
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.weltatia.sp_reservations.activities.secure3d.PaymentProviderViewModelDelegate
import com.weltatia.sp_reservations.repositories.tokens.BraintreeClientTokenProvider
import com.weltatia.sp_reservations.secure3d.BraintreeProvider
import com.weltatia.sp_reservations.secure3d.PayPalProvider
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.secure3d.PaymentProviderUrlValidatorImpl
import com.weltatia.sp_reservations.secure3d.PaymentViewModelDelegate
import com.weltatia.sp_reservations.secure3d.PaymentsOSProvider
import com.weltatia.sp_reservations.secure3d.StripeProvider
import org.koin.core.qualifier.named
import org.koin.dsl.module

val paymentProviderModule = module {
    // The publishable key is read from PaymentConfiguration on first resolution, so that
    // configuration must be initialised before anything requests Stripe.
    single<Stripe> {
        Stripe(get(), PaymentConfiguration.getInstance(get()).publishableKey)
    }

    // The qualifier is lowercased, so lookups must use "stripe" rather than "STRIPE".
    single<PaymentProvider>(named("STRIPE".lowercase())) {
        StripeProvider(get(), get())
    }

    factory<PaymentProviderUrlValidatorImpl> {
        PaymentProviderUrlValidatorImpl(get())
    }

    factory<PaymentProvider>(named("PAYMENTS_OS".lowercase())) {
        PaymentsOSProvider(get(), get(), get())
    }

    factory<PaymentProvider>(named("PAYPAL".lowercase())) {
        PayPalProvider(get())
    }

    factory<PaymentProvider>(named("BRAINTREE".lowercase())) {
        BraintreeProvider()
    }

    factory {
        BraintreeClientTokenProvider(get(), get(), get(), get())
    }

    factory {
        // Each client gets its own BraintreeClientTokenProvider from the factory above.
        BraintreeClient(get(), get<BraintreeClientTokenProvider>())
    }

    // Helpers
    factory {
        PaymentProviderViewModelDelegate(get(), get())
    }

    factory {
        PaymentViewModelDelegate(get(), get())
    }
}
