/*
 * Receipt holds one receipt record that Gson fills from JSON, using the key named in each
 * @SerializedName annotation or, for invoice, the property name itself. It implements Parcelable
 * so it can move between Android components. writeToParcel writes every property in declaration
 * order. Creator.createFromParcel reads the values back in that same order and hands them to the
 * constructor by position, so the constructor, the writer and the reader must stay in lockstep.
 * Equality and hashing depend on id alone, and the companion exposes CREATOR where the Android
 * Parcel machinery looks for it.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so an absent value stays null rather than
 * becoming 0 or an empty string. Only type is a var, so it can be changed after construction, and
 * writeToParcel saves whatever value it holds at that moment.
 */
data class Receipt(

    @SerializedName("active_pass") val activePass: ActivePassResponse? = null,

    @SerializedName("after_balance") val afterBalance: Int? = null,

    @SerializedName("after_bonus_balance") val afterBonusBalance: Int? = null,

    @SerializedName("amount") val amount: Int? = null,

    @SerializedName("before_balance") val beforeBalance: Int? = null,

    @SerializedName("before_bonus_balance") val beforeBonusBalance: Int? = null,

    @SerializedName("bonus_amount") val bonusAmount: Int? = null,

    @SerializedName("charge") val charge: Charge? = null,

    @SerializedName("coupons") val coupons: List<Coupon>? = null,

    @SerializedName("created") val created: String? = null,

    @SerializedName("discount_amount") val discountAmount: Int? = null,

    @SerializedName("distance") val distance: Int? = null,

    @SerializedName("duration") val duration: Int? = null,

    @SerializedName("exchange_rate") val exchangeRate: ExchangeRate? = null,

    @SerializedName("fee_type") val feeType: String? = null,

    @SerializedName("fees") val fees: List<Fee>? = null,

    @SerializedName("group_reservation_id") val groupReservationID: String? = null,

    @SerializedName("id") val id: String? = null,

    val invoice: Invoice? = null,

    @SerializedName("last_payment_date") val lastPaymentDate: String? = null,

    @SerializedName("line_items") val lineItems: List<GroupItem>? = null,

    @SerializedName("parking_incentive_bonus") val parkingBonus: Int? = null,

    @SerializedName("pass_deduction") val passDeduction: Int? = null,

    @SerializedName("payments") val payments: List<PaymentsItem>? = null,

    @SerializedName("rate_plan") val ratePlan: RatePlan? = null,

    @SerializedName("status") val status: String? = null,

    @SerializedName("subtotal") val subtotal: Int? = null,

    @SerializedName("tax") val tax: Tax? = null,

    @SerializedName("tax_total") val taxTotal: Amount? = null,

    @SerializedName("total_amount") val totalAmount: Amount? = null,

    @SerializedName("trip_date") val tripDate: String? = null,

    @SerializedName("trip_estimate_cost") val tripEstimateCost: Int? = null,

    @SerializedName("payment_date") val paymentDate: String? = null,

    @SerializedName("type") var type: String? = null,

    @SerializedName("transaction") val passTransaction: PassPurchaseResponse? = null,

    @SerializedName("expiration_date") val passExpirationDate: String? = null,

    @SerializedName("vehicle_shortcode") val vehicleShortcode: String? = null,

    @SerializedName("version") val version: Int? = null

) : Parcelable {

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    override fun describeContents(): Int {
        // Returning 0 means this object declares no special contents such as file descriptors of
        // its own.
        return 0
    }

    /**
     * Flatten this object in to a Parcel. Every nullable non-string value is
     * preceded by a presence flag (0 for null, 1 otherwise).
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [Parcelable.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) =
            with(dest) {
                // A nested Parcelable is written as a presence flag and then its own fields,
                // inline. The reader uses ActivePassResponse.CREATOR at the same position, so both
                // sides must consume exactly the same fields.
                if (activePass == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    activePass.writeToParcel(this, flags)
                }
                // Nullable Ints use two ints: a flag and then the value. For example, afterBalance
                // = 250 writes 1 then 250, while null writes only 0, and the reader then skips the
                // second readInt. A real value of 0 still writes 1 then 0, so it stays distinct
                // from null.
                if (afterBalance == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(afterBalance)
                }
                if (afterBonusBalance == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(afterBonusBalance)
                }
                if (amount == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(amount)
                }
                if (beforeBalance == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(beforeBalance)
                }
                if (beforeBonusBalance == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(beforeBonusBalance)
                }
                if (bonusAmount == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(bonusAmount)
                }
                // Charge is read back with parcelableCreator<Charge>() rather than a companion
                // CREATOR, but the written layout is the same flag-then-fields pattern.
                if (charge == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    charge.writeToParcel(this, flags)
                }
                // Lists write a flag, then the size, then each element in order. Two coupons
                // become 1, 2, coupon, coupon. An empty list writes 1, 0 and comes back as an
                // empty list, not null. The reader builds the list with List(size), which calls
                // the element creator once per index in order.
                if (coupons == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(coupons.size)
                    coupons.forEach { it.writeToParcel(this, flags) }
                }
                // Strings get no flag because writeString accepts null itself and readString
                // returns it, so null and non-null strings both take one slot in the sequence.
                writeString(created)
                if (discountAmount == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(discountAmount)
                }
                if (distance == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(distance)
                }
                if (duration == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(duration)
                }
                // ExchangeRate follows the same flag-then-fields pattern and is read with
                // ExchangeRate.CREATOR.
                if (exchangeRate == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    exchangeRate.writeToParcel(this, flags)
                }
                writeString(feeType)
                // Fees use the same flag, size and elements layout as coupons. The reader relies
                // on Fee.CREATOR consuming exactly what each Fee wrote.
                if (fees == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(fees.size)
                    fees.forEach { it.writeToParcel(this, flags) }
                }
                // groupReservationID and id are adjacent strings of the same type. Swapping either
                // the writes or the reads would exchange the two values without any error.
                writeString(groupReservationID)
                writeString(id)
                // Invoice has no @SerializedName, so Gson maps it from the JSON key matching the
                // property name. In the parcel it is treated like any other nested object.
                if (invoice == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    invoice.writeToParcel(this, flags)
                }
                writeString(lastPaymentDate)
                // lineItems holds GroupItem elements and is rebuilt with GroupItem.CREATOR in the
                // same flag, size and elements layout.
                if (lineItems == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(lineItems.size)
                    lineItems.forEach { it.writeToParcel(this, flags) }
                }
                if (parkingBonus == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(parkingBonus)
                }
                if (passDeduction == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(passDeduction)
                }
                // Payments are written the same way. A mismatch between the size written here and
                // the element data would shift every field read after it.
                if (payments == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(payments.size)
                    payments.forEach { it.writeToParcel(this, flags) }
                }
                if (ratePlan == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    ratePlan.writeToParcel(this, flags)
                }
                writeString(status)
                if (subtotal == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(subtotal)
                }
                if (tax == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    tax.writeToParcel(this, flags)
                }
                // taxTotal and totalAmount are both Amount and sit next to each other. If the
                // reader's order differed, the two totals would silently trade places.
                if (taxTotal == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    taxTotal.writeToParcel(this, flags)
                }
                if (totalAmount == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    totalAmount.writeToParcel(this, flags)
                }
                writeString(tripDate)
                // tripEstimateCost is the last nullable Int before the trailing group of strings
                // and the pass transaction.
                if (tripEstimateCost == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(tripEstimateCost)
                }
                writeString(paymentDate)
                // type is written from its current value. Because it is a var, a change made
                // before parceling is carried across.
                writeString(type)
                // passTransaction is stored under the JSON key "transaction" and is rebuilt with
                // PassPurchaseResponse.CREATOR.
                if (passTransaction == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    passTransaction.writeToParcel(this, flags)
                }
                writeString(passExpirationDate)
                writeString(vehicleShortcode)
                // version is the final field written and matches the constructor's last argument
                // in createFromParcel. A new property must be added at the same position in both
                // places.
                if (version == null)
                    writeInt(0)
                else
                {
                    writeInt(1)
                    writeInt(version)
                }
            }

    // This replaces the data-class equality. Two receipts with the same id are equal even if every
    // other field differs, and two receipts whose ids are both null are also equal. A null or
    // non-Receipt argument gives false.
    override fun equals(other: Any?): Boolean {
        return (other as? Receipt)?.let {
            it.id == id
        }?: false
    }

    // Hashes id alone, the only property equals compares, so equal receipts hash alike; a null
    // id hashes to 0.
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    // The creator mirrors writeToParcel step by step. For each flagged field it reads the flag
    // first and reads a value only when the flag is not 0. For each list it reads the size and
    // builds that many elements with the element type's creator.
    class Creator : Parcelable.Creator<Receipt> {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * [Parcelable.writeToParcel].
         *
         * @param parcel The Parcel to read the object's data from.
         * @return a new instance of the Parcelable class.
         */
        override fun createFromParcel(parcel: Parcel): Receipt {
            // Kotlin evaluates arguments left to right, which is why each readInt flag check
            // consumes the parcel in the order it was written. Trace afterBalance written as 1,
            // 250: the check reads 1, which is not 0, so the next readInt yields 250. Had 0 been
            // written, the second read would not happen. The blank lines inside the argument list
            // have no effect; only the sequence of reads matters.
            return Receipt(
                    if (parcel.readInt() == 0) null else ActivePassResponse.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcelableCreator<Charge>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcelableCreator<Coupon>().createFromParcel(parcel) },
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else ExchangeRate.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else List(parcel.readInt()) { Fee.CREATOR.createFromParcel(parcel) },
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Invoice.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else List(parcel.readInt()) { GroupItem.CREATOR.createFromParcel(parcel) },
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else List(parcel.readInt()) { PaymentsItem.CREATOR.createFromParcel(parcel) },
                    if (parcel.readInt() == 0) null else RatePlan.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else Tax.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Amount.CREATOR.createFromParcel(parcel),

                    if (parcel.readInt() == 0) null else Amount.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),

                    if (parcel.readInt() == 0) null else PassPurchaseResponse.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),

                    if (parcel.readInt() == 0) null else parcel.readInt())
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return an array of the Parcelable class, with every entry
         * initialized to null.
         */
        override fun newArray(size: Int): Array<Receipt?> {
            // The array starts with every entry null, and the caller fills in the entries.
            return arrayOfNulls(size)
        }
    }

    // The companion holds the single creator instance that the Parcel machinery uses.
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Receipt> = Creator()

    }
}
