/*
 * Gathers stateless top-level helpers for the app's map, payment, deep-link, formatting and View
 * code. No function keeps state between calls; each works from its receiver and arguments, and a
 * few also read the clock, the default locale or app resources. The payment checks form a chain:
 * getDefaultAndActivePaymentMethod calls isDefaultAndActive, which calls isEnabledInFleet, which
 * uses the provider-side isStripe. getDeepLinkType depends on parseDeepLink and
 * containsQueryParameter. getPassTimeRemaining uses the Date difference helpers further down.
 * User-facing text comes from string resources through a passed Context.
 */
package com.weltatia.sp_reservations.utils

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.net.Uri
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.DrawableRes

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.secure3d.PayPalWebActivity
import com.weltatia.sp_reservations.activities.secure3d.PaymentsOSWebActivity
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.sp_reservations.exceptions.LinkException
import com.weltatia.sp_reservations.extensions.getGeoJsonPolygonStyle
import com.weltatia.sp_reservations.extensions.isLimitedParkingZone
import com.weltatia.sp_reservations.extensions.isNoParkingAndSlowRidingZone
import com.weltatia.sp_reservations.extensions.isNoParkingZone
import com.weltatia.sp_reservations.extensions.isNoRidingZone
import com.weltatia.sp_reservations.extensions.isNoScooterZone
import com.weltatia.sp_reservations.extensions.isOperationalZone
import com.weltatia.sp_reservations.extensions.isParkingIncentiveZone
import com.weltatia.sp_reservations.extensions.isParkingZone
import com.weltatia.sp_reservations.extensions.isSlowRidingZone
import com.weltatia.sp_reservations.models.BrazeDeepLink
import com.weltatia.sp_reservations.models.entity.HistoryEntity
import com.weltatia.sp_reservations.push.ClickActionTypes
import com.weltatia.sp_reservations.secure3d.PaymentProviderType
import com.weltatia.sp_reservations.utils.ui.getCardBrandIcon
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ActivePassResponse
import com.weltatia.superreservations.response.Coupon
import com.weltatia.superreservations.response.Geofence
import com.weltatia.superreservations.response.HistoryItem
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.PaymentMethod
import com.weltatia.superreservations.response.PaymentProvider
import com.weltatia.superreservations.response.Rider

import java.net.URI
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Copies only latitude and longitude; altitude, accuracy and time on the Location are dropped.
 */
fun Location.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}

/**
 * Applies a raw JSON map style resource. Failures are logged instead of thrown, so the map keeps
 * its current style.
 */
fun GoogleMap.setStyle(context: Context, resId: Int) {
    try {
        val success = setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                context, resId
            )
        )
        // setMapStyle reports a style that cannot be parsed by returning false rather than by
        // throwing.
        if (!success)
            logDebug("MapsActivityRaw", "Style parsing failed.")
    } catch (e: Resources.NotFoundException) {
        logDebug("MapsActivityRaw", "Can't find style.", e)
    }
}

/**
 * The comparison is case-sensitive against the lowercased constant, so a provider value in upper
 * or mixed case does not match.
 */
fun PaymentProvider.isStripe() = provider == "STRIPE".lowercase(Locale.ROOT)
fun PaymentProvider.isBraintree() = provider == "BRAINTREE".lowercase(Locale.ROOT)

@Deprecated("Move everything to dedicated extension classes")
fun Date.getDifferencesInYearBetweenDates(date2: Date): Int {
    val cal = Calendar.getInstance()
    val calE = Calendar.getInstance()
    cal.time = this
    calE.time = date2
    return cal.get(Calendar.YEAR) - calE.get(Calendar.YEAR)
}

/**
 * Returns an action type and its value, or null. The first branch that matches wins, so a link
 * carrying both vehicle_id and a promo parameter is treated as a scan. WALLET, PASSES and SETTINGS
 * carry an empty value because only their presence is checked.
 */
fun getDeepLinkType(uri: Uri): Pair<String, String>? {
    return when {
        uri.parseDeepLink("vehicle_id").isNotEmpty() ->
            Pair(ClickActionTypes.SCAN.type, uri.parseDeepLink("vehicle_id"))

        uri.parseDeepLink(ClickActionTypes.PROMO.type).isNotEmpty() ->
            Pair(ClickActionTypes.PROMO.type, uri.parseDeepLink(ClickActionTypes.PROMO.type))

        uri.containsQueryParameter(ClickActionTypes.WALLET.type) ->
            Pair(ClickActionTypes.WALLET.type, "")

        uri.containsQueryParameter(ClickActionTypes.PASSES.type) ->
            Pair(ClickActionTypes.PASSES.type, "")

        uri.parseDeepLink(ClickActionTypes.URL.type).isNotEmpty() ->
            Pair(ClickActionTypes.URL.type, uri.parseDeepLink(ClickActionTypes.URL.type))

        uri.containsQueryParameter(ClickActionTypes.SETTINGS.type) ->
            Pair(ClickActionTypes.SETTINGS.type, "")

        else ->
            null
    }
}

/**
 * @return deep link query from uri by query parameter
 * if there is no such parameter, then return "" instead
 * @return empty String if query param is not present
 */
fun Uri.parseDeepLink(actionType: String): String {
    // A parameter that is present but empty falls through to the raw-text search below instead of
    // returning at once.
    getQueryParameter(actionType)?.let { params ->
        if (params.isNotEmpty()) return params
    }
    val link = toString()
    if (!link.contains("$actionType=")) return ""
    // This fallback takes the text after the last "name=" up to the next '&', if any.
    // "…&vehicle_id=42&b=2" gives "42", and a value that ends the link is taken whole.
    val parts = link.substringAfterLast("$actionType=").split("&")
    return parts[0]
}

/**
 * Checks the query parameter first and falls back to searching the whole link
 * @param actionType param name to check
 * @return true if link contains such parameter, false otherwise
 */
fun Uri.containsQueryParameter(actionType: String): Boolean {
    // A parameter present with an empty value still counts as present, since getQueryParameter
    // then returns "" rather than null.
    val params = getQueryParameter(actionType)
    if (params != null) return true
    val link = toString()
    // This fallback is a plain substring test on the whole link text, so the name matches
    // anywhere: in the path, in another parameter's name or inside a value.
    return link.contains(actionType)
}

/**
 * The receiver is an action string, not a Uri. WALLET and PASSES must equal the type, ignoring
 * case. PROMO and SETTINGS only need to appear somewhere in it, and PROMO is tested before
 * SETTINGS.
 */
fun String.parseBrazeDeepLink(): BrazeDeepLink? {
    return when {
        equals(ClickActionTypes.WALLET.type, true) -> BrazeDeepLink(
            ClickActionTypes.WALLET.type, null
        )

        equals(ClickActionTypes.PASSES.type, true) -> BrazeDeepLink(
            ClickActionTypes.PASSES.type, ClickActionTypes.PASSES.type
        )

        contains(ClickActionTypes.PROMO.type, true) -> BrazeDeepLink(
            ClickActionTypes.PROMO.type,
            if (contains("?code=", true)) substringAfter("?code=") else null
        )

        contains(ClickActionTypes.SETTINGS.type, true) -> BrazeDeepLink(
            ClickActionTypes.SETTINGS.type,
            ClickActionTypes.SETTINGS.type
        )

        else -> null
    }
}

/**
 * Prefers the rider's latest payment method. Otherwise it returns the first entry in
 * paymentsMethods that is default, active and enabled in the fleet, or null if none is.
 */
fun Rider.getDefaultAndActivePaymentMethod(
    fleetPaymentProviders: ArrayList<PaymentProvider>?
): PaymentMethod? {
    if (latestPaymentMethod?.isDefaultAndActive(fleetPaymentProviders) == true) {
        return latestPaymentMethod
    }
    return paymentsMethods.find { it.isDefaultAndActive(fleetPaymentProviders) }
}

fun PaymentMethod.isDefaultAndActive(fleetPaymentProviders: ArrayList<PaymentProvider>?): Boolean {
    // isEnabledInFleet runs first, so with a null provider list the default and active flags are
    // never read.
    return isEnabledInFleet(fleetPaymentProviders) && default && active
}

/**
 * A null provider list gives false. A method whose walletType is set counts as enabled whenever
 * any fleet provider passes isStripe, whatever its own provider value is.
 */
fun PaymentMethod.isEnabledInFleet(fleetPaymentProviders: ArrayList<PaymentProvider>?): Boolean {
    return fleetPaymentProviders?.any {
        it.provider == provider || (walletType != null && it.isStripe())
    } ?: false
}

fun PaymentMethod.isBraintree() = provider == "BRAINTREE".lowercase(Locale.ROOT)

fun PaymentMethod.isGooglePay() = "google_pay" == walletType
fun PaymentMethod.isApplePay() = "apple_pay" == walletType
/**
 * Any method with last4 present counts as a card, including a wallet method that also carries
 * last4.
 */
fun PaymentMethod.isCard() = last4 != null
fun PaymentMethod.isValidMethod(): Boolean {
    return isBraintree() || isCard()
}

@DrawableRes
fun PaymentMethod?.icon(): Int {
    // A null method shows the generic card icon.
    if (this == null) return R.drawable.ic_credit_card
    // isBraintree is tested before isGooglePay. Anything else, wallets other than Google Pay
    // included, gets the icon picked by getCardBrandIcon from cardBrand.
    return when {
        isBraintree() -> R.drawable.ic_paypal
        isGooglePay() -> R.drawable.icon_google_pay
        else -> getCardBrandIcon(cardBrand)
    }
}

fun PaymentMethod.name(context: Context): String = when {
    isGooglePay() -> context.getString(R.string.google_pay)
    // The account email is shown when present; otherwise a generic label is used.
    isBraintree() -> email ?: context.getString(R.string.paypal)
    else -> context.getString(R.string.card_number_mask, last4)
}

fun PaymentMethod.disabledInFleetWarning(context: Context): String {
    return when {
        // A Google Pay method that has last4 skips the card warning. It falls to the else branch
        // and is named through name(context).
        isCard() && !isGooglePay() -> context.getString(R.string.disabled_cards_warning)
        isBraintree() -> context.getString(
            R.string.disabled_payment_method_warning, context.getString(R.string.paypal)
        )
        else -> context.getString(
            R.string.disabled_payment_method_warning,
            name(context)
        )
    }
}

/**
 * Returns null when context or url is null, or when the provider type has no web activity here.
 * Callers must handle a null Intent.
 */
fun PaymentProviderType.getWebActivityIntent(context: Context?, url: String?): Intent? {
    if (context == null) return null
    if (url == null) return null
    return when (this) {
        PaymentProviderType.PAYMENTS_OS -> PaymentsOSWebActivity.getIntent(context, url)
        PaymentProviderType.PAYPAL -> PayPalWebActivity.getIntent(context, url)
        else -> null
    }
}

/**
 * Uses the fully qualified secure3d PaymentProvider to tell it apart from the response
 * PaymentProvider imported above. name must already be lowercase to match.
 */
fun com.weltatia.sp_reservations.secure3d.PaymentProvider.isPaymentsOS() =
    name == com.weltatia.sp_reservations.secure3d.
    PaymentProviderType.PAYMENTS_OS.name.lowercase(Locale.ROOT)

fun HistoryItem.toDatabaseEntity(): HistoryEntity {
    // The history item's id fills both historyId and receiptId.
    return HistoryEntity(created = created, totalAmount = totalAmount, historyId = id, type = type, currency = currency, receiptId = id)
}

/**
 * Entries of type "discount" are appended in list order. Every other coupon adds a free-unlock
 * line at index 0. For example [discount, other, discount] gives free unlock, then both discounts,
 * joined with a comma and newline inside promo_pattern.
 */
fun List<Coupon>.getPromoString(context: Context): String {
    val items = arrayListOf<String>()
    this.forEach {
        if (it.type == "discount") {
            items.add(context.getString(R.string.discount_pattern, it.percentOff))
        } else {
            // Each non-discount coupon inserts its own line, so two such coupons give two
            // free-unlock lines.
            items.add(0, context.getString(R.string.free_unlock))
        }
    }
    return context.getString(
        R.string.promo_pattern,
        TextUtils.join(",\n", items)
    )
}

/**
 * The zone-type flags are checked in the order shown and the first true one picks the title and
 * snippet. value is used only for the parking-incentive snippet. A type with none of these flags
 * gives null.
 */
fun getTitleSnippetPair(context: Context, zoneType: GeoZoneType, value: String?): Pair<String, String>? {
    return when {
        zoneType.isOperationalZone ->
            Pair(
                context.getString(R.string.map_operational_zone_title),
                context.getString(R.string.map_operational_zone_snippet)
            )
        zoneType.isSlowRidingZone ->
            Pair(
                context.getString(R.string.map_slow_riding_zone_title),
                context.getString(R.string.map_slow_riding_zone_snippet)
            )

        zoneType.isNoParkingZone ->
            Pair(
                context.getString(R.string.map_no_parking_zone_title),
                context.getString(R.string.map_no_parking_zone_snippet)
            )

        zoneType.isLimitedParkingZone ->
            Pair(
                context.getString(R.string.map_limited_parking_title),
                context.getString(R.string.map_limited_parking_snippet)
            )

        zoneType.isNoRidingZone ->
            Pair(
                context.getString(R.string.map_no_riding_zone_title),
                context.getString(R.string.map_no_riding_zone_snippet)
            )

        zoneType.isNoParkingAndSlowRidingZone ->
            Pair(
                context.getString(R.string.map_no_parking_slow_riding_zone_title),
                context.getString(R.string.map_no_parking_slow_riding_zone_snippet)
            )
        zoneType.isNoScooterZone ->
            Pair(
                context.getString(R.string.map_no_scooter_zone_title),
                context.getString(R.string.map_no_scooter_zone_snippet)
            )
        zoneType.isParkingZone ->
            Pair(
                context.getString(R.string.map_parking_zone_title),
                context.getString(R.string.map_parking_zone_snippet)
            )
        zoneType.isParkingIncentiveZone ->
            Pair(
                context.getString(R.string.in_parking_incentive_title),
                context.getString(R.string.map_parking_incentive_zone_snippet, value)
            )

        else ->
            null
    }
}

/**
 * Operational zones get a stroke with no fill. Otherwise only the first rule is read: if it is
 * active, its label picks the style. If there are no rules or the first is inactive, the
 * no-operational colours are used, tagged NO_PARKING_AND_SLOW_RIDING_ZONE.
 */
fun Geofence.getPolygonStyle(context: Context): GeoJsonPolygonStyle? {
    return if (isOperationalZone) {
        context.getGeoJsonPolygonStyle(
            null,
            R.color.map_operational_zone_stroke_color,
            GeoZoneType.OPERATIONAL_ZONE
        )
    } else if (rules?.firstOrNull()?.active == true) {
        // An unrecognised label on an active rule returns null, so the caller gets no style for
        // that geofence.
        when (rules?.first()?.label) {
            "no_parking_slow_zone" ->
                context.getGeoJsonPolygonStyle(
                    R.color.map_no_parking_slow_riding_zone_fill_color,
                    R.color.map_no_parking_slow_riding_zone_stroke_color,
                    GeoZoneType.NO_PARKING_AND_SLOW_RIDING_ZONE
                )

            "no_parking_zone" ->
                context.getGeoJsonPolygonStyle(
                    R.color.map_no_parking_zone_fill_color,
                    R.color.map_no_parking_zone_stroke_color,
                    GeoZoneType.NO_PARKING_ZONE
                )

            "limited_parking_zone" ->
                context.getGeoJsonPolygonStyle(
                    R.color.map_no_parking_zone_fill_color,
                    R.color.map_no_parking_zone_stroke_color,
                    GeoZoneType.LIMITED_PARKING_ZONE
                )

            "parking_incentive_zone" ->
                context.getGeoJsonPolygonStyle(
                    R.color.map_incentivized_parking_zone_fill_color,
                    R.color.map_incentivized_parking_zone_stroke_color,
                    GeoZoneType.PARKING_INCENTIVE_ZONE
                )

            "allow_parking_zone" ->
                context.getGeoJsonPolygonStyle(
                    R.color.map_parking_zone_fill_color,
                    R.color.map_parking_zone_stroke_color,
                    GeoZoneType.PARKING_ZONE
                )

            "no_riding_zone" ->
                context.getGeoJsonPolygonStyle(
                    R.color.map_no_riding_zone_fill_color,
                    R.color.map_no_riding_zone_stroke_color,
                    GeoZoneType.NO_RIDING_ZONE
                )

            "slow_riding_zone" ->
                context.getGeoJsonPolygonStyle(
                    R.color.map_slow_riding_zone_fill_color,
                    R.color.map_slow_riding_zone_stroke_color,
                    GeoZoneType.SLOW_RIDING_ZONE
                )

            "no_scooter_zone" ->
                context.getGeoJsonPolygonStyle(
                    R.color.map_no_scooter_zone_fill_color,
                    R.color.map_no_scooter_zone_stroke_color,
                    GeoZoneType.NO_SCOOTER_ZONE
                )

            else -> null
        }
    } else {
        context.getGeoJsonPolygonStyle(
            R.color.map_no_operational_zone_fill_color,
            R.color.map_no_operational_zone_stroke_color,
            GeoZoneType.NO_PARKING_AND_SLOW_RIDING_ZONE
        )
    }
}

/**
 * A null currency code falls back to "USD". Numbers always use US grouping and a dot decimal, so
 * 1234.5 with the default 2 digits becomes "1,234.50".
 */
fun getSumWithCurrency(currencyCode: String?, value: Float, fractionDigits: Int = 2): String {
    with(NumberFormat.getInstance(Locale.US)) {
        minimumFractionDigits = fractionDigits
        maximumFractionDigits = fractionDigits
        return getValueWithCurrency(currencyCode ?: "USD", value, this)
    }
}

/**
 * The Int overload prints no fraction digits, so 12 in EUR becomes "12€".
 */
fun getSumWithCurrency(currencyCode: String?, value: Int): String {
    with(NumberFormat.getInstance(Locale.US)) {
        minimumFractionDigits = 0
        maximumFractionDigits = 0
        return getValueWithCurrency(currencyCode ?: "USD", value.toFloat(), this)
    }
}

/**
 * The sign is taken off and written as "- " before the symbol, so -3.5 in USD with two digits
 * gives "- $3.50". An unlisted code is appended with no space: 12.00 in PLN gives "12.00PLN".
 */
fun getValueWithCurrency(currencyCode: String, value: Float, numberFormat: NumberFormat): String {
    val valueString = numberFormat.format(abs(value))
    return (if (value < 0.0) "- " else "") + when (currencyCode) {
        "USD" -> "$$valueString"
        "JPY" -> "¥$valueString"
        "EUR" -> "$valueString€"
        "GBP" -> "$valueString£"
        "RUB" -> "$valueString₽"
        "TRY" -> "₺$valueString"
        "CAD" -> "C$$valueString"
        "CHF" -> "$valueString CHF"
        "SEK" -> "$valueString kr"
        else -> valueString + currencyCode
    }
}

/**
 * Sets the margin before making the view visible, so it appears with the new margin in place.
 */
fun View.visibleWithTopMargin(topMargin: Int) {
    applyTopMargin(topMargin)
    visibility = View.VISIBLE
}

/**
 * topMargin is a dimension resource id, not pixels. It is converted with getDimensionPixelSize.
 */
fun View.applyTopMargin(topMargin: Int) {
    val layoutParams = layoutParams
    // Layout params without margins are left unchanged but are still reassigned below.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        layoutParams.topMargin = resources.getDimensionPixelSize(topMargin)
    }
    // Reassigning the params is what asks the view to lay out again; changing the field alone does
    // not.
    setLayoutParams(layoutParams)
}

/**
 * Treats the list as a closed ring (the last-to-first edge counts) with geodesic edges. It returns
 * the index of the vertex starting the first edge within tolerance metres of origin, or -1 if no
 * edge is that close.
 */
fun getClosedPointIndexOnPolyline(origin: LatLng, polyline: List<LatLng>, tolerance: Double): Int {
    return PolyUtil.locationIndexOnEdgeOrPath(
        origin, polyline, true, true, tolerance
    )
}

/**
 * Returns null for fewer than three vertices. The farthest vertex from origin is dropped, and ties
 * keep the earliest. The first two remaining vertices define the segment.
 */
fun movePointToPolyline(area: Array<LatLng>, origin: LatLng): LatLng? {
    // Example: distances 10, 50 and 30 metres to vertices A, B and C. B (index 1) is dropped,
    // leaving A and C with distances 10 and 30.
    if (area.size < 3) return null

    val newArea = area.toMutableList()
    val distances = mutableListOf<Double>()

    // The first vertex seeds both the running maximum and the distance list, so the loop below
    // starts from index 1.
    var maxDistance = SphericalUtil.computeDistanceBetween(origin, newArea[0])
    distances.add(maxDistance)

    var maxDistanceIndex = 0

    newArea.forEachIndexed { idx, latLng ->
        if (idx > 0) {
            val distance = SphericalUtil.computeDistanceBetween(origin, latLng)
            distances.add(distance)
            // The strict comparison means a later vertex at an equal distance does not replace the
            // earlier maximum.
            if (distance > maxDistance) {
                maxDistance = distance
                maxDistanceIndex = idx
            }
        }
    }

    newArea.removeAt(maxDistanceIndex)
    // Removing the same index from both lists keeps distances aligned with newArea.
    distances.removeAt(maxDistanceIndex)

    val distanceToLine = PolyUtil.distanceToLine(origin, newArea[0], newArea[1])
    // Combines the distance from origin to the segment newArea[0]–newArea[1] with the distance
    // from origin to newArea[0] as the two legs of a right triangle.
    val radian = sqrt((distanceToLine.pow(2)) + (distances[0].pow(2)))

    // Moves that many metres from newArea[0] along the heading toward newArea[1]. Vertices after
    // the first two remaining ones have no effect on the result.
    return SphericalUtil.computeOffset(newArea[0], radian, SphericalUtil.computeHeading(newArea[0], newArea[1]))
}

fun EditText.hideKeyboard() {
    // A null context or a missing input service makes this a no-op. Flag 0 hides the keyboard
    // whatever way it was shown.
    val imm: InputMethodManager? =
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Convert versionName from the format like "1.4.38"
 * @return Ints::foldedVersionName::Triple whereas foldedVersionName from incoming string
 * @return (0, 0, 0) if convert failed
 */
fun convertVersionNameToTripleWithInts(versionName: String): Triple<Int, Int, Int>{
    val split = versionName.split(".")

    return if (split.size != 3) Triple(0, 0, 0) else {
        try {
            Triple(split[0].toInt(), split[1].toInt(), split[2].toInt())
        } catch (ex: NumberFormatException) {
            Triple(0, 0, 0)
        }
    }
}

/**
 * True only when version is strictly newer than currentVersion. Example: current "1.4.38" and
 * version "1.5.0" gives true because 5 > 4 on the second part. Equal versions give false.
 */
fun compareVersions(
    currentVersion: String,
    version: String
): Boolean {
    val Version = convertVersionNameToTripleWithInts(currentVersion)
    val minVersion = convertVersionNameToTripleWithInts(version)
    // A version string that fails to parse becomes (0, 0, 0), so it never compares as newer. An
    // unparseable currentVersion is treated as older than any valid version.
    return (minVersion.first > Version.first) ||
            (minVersion.first == Version.first && minVersion.second > Version.second) ||
            (minVersion.first == Version.first && minVersion.second == Version.second && minVersion.third > Version.third)
}

/**
 * this method must be called on [PassOffer] item only
 */
fun PassOffer.isPassValid(): Boolean {
    // Both a null pass type and an empty offerType make the pass invalid.
    return !passOfferType?.offerType.isNullOrEmpty()
}


/**
 * Return pass type title
 */
fun PassOffer.getPassTitle(uppercase: Boolean = false): String {
    // capitalize here resolves to the String extension in this file, because same-package
    // declarations take precedence over the standard library's default imports.
    return passOfferType?.offerType?.capitalize().toString().let {
        if (uppercase) it.uppercase() else it
    }
}

/**
 * Get the capitalized pass description,
 * or null if it is missing or empty
 */
fun PassOffer.getPassDescription(): String? {
    // A description that is null or "" gives null. Otherwise only its first character is
    // title-cased.
    return passOfferType?.passDescription.let {
        if (it.isNullOrEmpty()) null else it?.capitalize()
    }
}

fun ActivePassResponse.getPassTitle(uppercase: Boolean = false): String {
    // A missing pass offer gives "" rather than null.
    return passOffer?.getPassTitle(uppercase) ?: ""
}

/**
 * Returns null when there is no expiration date or neither pattern parses it. Otherwise the
 * remaining time is bucketed into months, days, hours, a one-to-two-hour band, or tens of minutes,
 * each with its own rounding.
 */
fun ActivePassResponse.getPassTimeRemaining(
    context: Context
): String? {
    return expirationDate?.let {
        var date: Date?
        val sdfDefault = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        // The first pattern reads the timestamp as GMT. SimpleDateFormat.parse(String) ignores
        // trailing text, so a value ending in 'Z' also parses here.
        sdfDefault.timeZone = TimeZone.getTimeZone("GMT")
        try {
            date = sdfDefault.parse(expirationDate)
        } catch (exception: ParseException) {
            // Reached only when the first pattern fails. The same formatter is reused with the
            // quoted-Z pattern and the device time zone.
            sdfDefault.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
            sdfDefault.timeZone = TimeZone.getDefault()
            try {
                date = sdfDefault.parse(expirationDate)
            } catch (exception: ParseException) {
                logDebug(this, exception.message)
                date = null
            }
        }
        var passTimeRemaining: String? = null
        date?.let { inputDate ->
            val mills = inputDate.time - System.currentTimeMillis()
            // A 30-day month in Long milliseconds. The daily constant below is Int arithmetic,
            // 86,400,000, which still fits in an Int.
            val monthInMills = 30L * 24 * 60 * 60 * 1000
            // The month threshold is 31 days when the current calendar month has 31 days, and 30
            // days otherwise.
            val daysInMonths = if (Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) > 30)
                monthInMills + 24 * 60 * 60 * 1000
            else
                monthInMills
            when {
                mills > daysInMonths -> {
                    // Example: 65 days left gives daysDiff 65, and 65 % 30 = 5 < 15, so the count
                    // is 65 days / 30-day month = 2. With 50 days left, 50 % 30 = 20, so 1 + 1 =
                    // 2. With 40 days left, the first branch gives the singular string with 1.
                    val daysDiff = inputDate.daysBetween(Date())
                    passTimeRemaining =
                        if (daysDiff / 30 == 1 && daysDiff % 30 < 15) context.getString(
                            R.string.active_pass_month,
                            1
                        )
                        else if (daysDiff % 30 < 15) {
                            // Above 344 days with a remainder under 15, one is taken off the month
                            // count. At 360 days this gives 12 − 1 = 11.
                            if (daysDiff > (30 * 11 + 14)) {
                                context.getString(
                                    R.string.active_pass_months,
                                    mills / monthInMills - 1
                                )
                            } else
                                context.getString(R.string.active_pass_months, mills / monthInMills)
                        } else context.getString(R.string.active_pass_months, mills / monthInMills + 1)
                }
                // Rounds days by the leftover hours. Two days and 13 hours is 61 hours; 61 % 24 =
                // 13 > 11, so 2 + 1 = 3 days.
                mills > 24 * 60 * 60 * 1000 -> {
                    val hoursDiff = inputDate.hoursBetween(Date())
                    passTimeRemaining =
                        if (hoursDiff % 24 > 11)
                            context.getString(
                                R.string.active_pass_days,
                                mills / (24 * 60 * 60 * 1000) + 1
                            )
                        else context.getString(R.string.active_pass_days, mills / (24 * 60 * 60 * 1000))
                }
                // Rounds hours by the leftover minutes. Three hours 40 minutes is 220 minutes; 220
                // % 60 = 40 > 29, so 3 + 1 = 4 hours.
                mills > 2 * 60 * 60 * 1000 -> {
                    val minutesDiff = inputDate.minutesBetween(Date())
                    passTimeRemaining =
                        if (minutesDiff % 60 > 29)
                            context.getString(
                                R.string.active_pass_hours,
                                mills / (60 * 60 * 1000) + 1
                            )
                        else context.getString(R.string.active_pass_hours, mills / (60 * 60 * 1000))
                }
                // Between one and two hours, the number passed is the time past the first hour in
                // whole ten-minute steps: 1 h 35 min gives 3.
                mills > 60 * 60 * 1000 -> {
                    passTimeRemaining =
                        context.getString(
                            R.string.active_pass_hours_and_minutes,
                            ((mills - 60 * 60 * 1000) / (10 * 60 * 1000)).toInt()
                        )
                }
                else -> {
                    // Under an hour, the value is whole ten-minute steps: 45 minutes gives 4. A
                    // time already past gives zero or a negative count, since Long division
                    // truncates toward zero.
                    passTimeRemaining =
                        context.getString(R.string.active_pass_minutes, (mills / (10 * 60 * 1000)).toInt())
                }
            }
        }
        passTimeRemaining
    }
}

/**
 * The difference is divided in Long and then truncated to whole days toward zero. It is negative
 * when date2 is later. The three helpers below differ only in the unit.
 */
fun Date.daysBetween(date2: Date): Int {
    return (time - date2.time).div(1000 * 60 * 60 * 24).toInt()
}

fun Date.hoursBetween(date2: Date): Int {
    return (time - date2.time).div(1000 * 60 * 60).toInt()
}

fun Date.minutesBetween(date2: Date): Int {
    return (time - date2.time).div(1000 * 60).toInt()
}

/**
 * @return last path segment of this URI
 */
fun URI.lastPathSegment(): String {
    // Returns the text after the last '/': "/a/b/c" gives "c". A path ending in '/' gives "", and
    // a path with no '/' is returned whole.
    return path.substring(path.lastIndexOf('/') + 1)
}

fun getTimeInDecimalFormat(time: Int): String {
    // The cast assumes the default-locale instance is a DecimalFormat. Separators follow the
    // device locale, so 90 gives "1.5" or "1,5".
    val decimalFormat = NumberFormat.getInstance(Locale.getDefault()) as DecimalFormat
    decimalFormat.maximumFractionDigits = 1
    decimalFormat.minimumFractionDigits = 1
    // Always one fraction digit: 125 gives 2.083…, printed as "2.1".
    return decimalFormat.format(time / 60.0)
}

/**
 * Trip duration in seconds as minutes and seconds: 125 gives 2 minutes and 5 seconds.
 */
fun getRideDurationString(resources: Resources, duration: Int): String =
    resources.getString(R.string.trip_duration_patters, duration / 60, duration % 60)

/**
 * Drops a zero fraction: 8.0 gives "8" and 8.875 gives "8.875".
 */
fun Float.formatValueForReceipt(): String = DecimalFormat("0.###").format(this)

/**
 * Formats the number for the device's country. A number that cannot be formatted is returned as
 * it is.
 */
fun formatPhoneNumber(phoneNumber: String): String =
    PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().country) ?: phoneNumber

fun String.isAdIdValid(): Boolean {
    // The literal text "null" is rejected.
    if (this == "null") return false
    // Once hyphens are removed, the id fails only when every remaining character is '0'. One
    // non-zero character anywhere makes it valid.
    return this.replace("-", "").toSet().let { it.size != 1 || it.contains('0').not() }
}

/**
 * Create [Bitmap] from an arbitrary [View].
 */
fun View.getBitmapFromView(): Bitmap {
    // Unspecified measure specs make the view take its natural size, ignoring any parent
    // constraints.
    this.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    // Bitmap.createBitmap throws IllegalArgumentException when the measured width or height is
    // zero.
    val bitmap =
        Bitmap.createBitmap(this.measuredWidth, this.measuredHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The view is laid out at the origin at its measured size, which replaces any bounds it had in
    // its parent.
    this.layout(0, 0, this.measuredWidth, this.measuredHeight)
    this.draw(canvas)
    return bitmap
}

/**
 * Simple extension to toggle [View]'s visibility:
 * a view that is not [View.VISIBLE] becomes visible,
 * a visible view gets hidden
 *
 * @param shouldHideAsInvisible true if View will get [View.INVISIBLE] flag set instead of [View.GONE]
 */
fun View.toggleVisibility(shouldHideAsInvisible: Boolean = false) {
    // Both INVISIBLE and GONE count as hidden and become VISIBLE. The flag only picks how a
    // visible view is hidden.
    val visibility = if (shouldHideAsInvisible) View.INVISIBLE else View.GONE
    this.visibility =
        if (this.visibility != View.VISIBLE) View.VISIBLE else visibility
}

fun String.capitalize(): String {
    return if (isNotEmpty()) {
        // Only a lowercase first character is changed, title-cased with the root locale. The rest
        // of the string is left as it is.
        this.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
    } else {
        this
    }
}

/**
 * An Error throws its own exception if it has one; otherwise a LinkException is built from its
 * HTTP code, message, the given segment event and the request URL. Every other Resource state
 * returns data, which may be null.
 */
fun <T> Resource<T>.getResultOrException(segmentEvent: String? = null): T? {
    return when (this) {
        is Resource.Error -> {
            throw exception ?: LinkException(
                errorCode = httpCode,
                message = message,
                segmentEvent = segmentEvent,
                request = getRequestUrl()
            )
        }

        else -> data
    }
}
