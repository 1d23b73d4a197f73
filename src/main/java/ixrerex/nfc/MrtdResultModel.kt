/*
 * Adapts the results of an NFC passport-chip read to the MrtdDataModel interface: a list of
 * CheckResult entries, the parsed chip data and the raw MRZ string. Check getters look up the
 * first result of a given CheckType and return its outcome ordinal. MRZ getters read from the
 * chip's mrzInfo. getVerificationStatus combines the checks into one EMRTDStatus.
 */
package ixrerex.nfc

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.IxrerexMrzData
import com.ixrerex.core.enums.EMRTDStatus
import com.ixrerex.core.models.MrtdDataModel
import java.util.SortedMap

@PersistWith("MrtdDataModel")
class MrtdResultModel(
    private val readResults: List<CheckResult>,
    val chipData: DocumentData?,
    private val mrzString: String?
) : MrtdDataModel {
    val mrzInfo get() = this.chipData?.mrzInfo

    /**
     * Built once at construction; its fields stay unset if either the MRZ string or the chip data
     * is null.
     */
    private val mrzData = IxrerexMrzData().apply {
        if (mrzString != null && chipData != null) {
            // TD1 documents carry three MRZ lines of 30 characters each
            if (chipData.mrzInfo?.documentType == 1) {
                // The TD1 branch needs at least 90 characters, or substring throws.
                mrzLine1 = mrzString.substring(0, 30)
                mrzLine2 = mrzString.substring(30, 60)
                mrzLine3 = mrzString.substring(60, 90)
            } else {
                // Other layouts are split evenly: an 88-character string gives two lines of 44.
                mrzLine1 = mrzString.substring(0, mrzString.length / 2)
                mrzLine2 = mrzString.substring(mrzString.length / 2)
                mrzLine3 = null
            }
            // These flags are set to true whenever both inputs are present, without checking
            // anything.
            isDobValid = true
            isIdNumberValid = true
            isExpiryDateValid = true
            isPersonalNumberValid = true
            isCompositeValid = true
        }
    }

    fun getReadResults() = this.readResults

    override fun getActiveAuthResult() = getCheckResult(CheckType.ACTIVE_AUTH_CHECK)
    override fun getBacCheckResult() = getCheckResult(CheckType.BAC_CHECK)
    override fun getDscCheckResult() = getCheckResult(CheckType.PASSIVE_AUTH_DSC_CHECK)

    override fun getEncodedDataItems() = chipData?.encodedDataItems

    @Suppress("UNCHECKED_CAST")
    override fun getHtCheckResults(): Map<String, Int>? {
        // Returns null when no hash check was recorded; the !! throws if that result has no data.
        return readResults.findResultByState(CheckType.PASSIVE_AUTH_HASH_CHECK)?.let { result ->
            (result.data!! as SortedMap<Int, CheckOutcome>).mapKeys {
                // Keys become strings, so the re-sorted map orders them as text: "10" comes before
                // "2".
                it.key.toString()
            }.mapValues { it.value.ordinal }.toSortedMap()
        }
    }

    override fun getIssuingDate() = chipData?.documentDetails?.issuingDate

    override fun getMrzData() = this.mrzData

    /**
     * MRZ filler characters turn into spaces and are then trimmed, so "ANNA<MARIE<<" becomes "ANNA
     * MARIE".
     */
    override fun getMrzFirstName() = mrzInfo?.secondaryIdentifier?.replace("<", " ")?.trim { it <= ' ' }
    override fun getMrzIdNumber() = mrzInfo?.documentNumber
    override fun getMrzIssuingCountry() = mrzInfo?.issuingState

    override fun getMrzLastName() = mrzInfo?.primaryIdentifier
    override fun getMrzOriginatingCountry() = mrzInfo?.nationality
    override fun getMrzPersonalNumber() = mrzInfo?.personalNumber

    override fun getMrzString() = this.mrzString

    /**
     * Joins the parts with no separator.
     */
    override fun getPlaceOfBirth() = chipData?.personalDetails?.placeOfBirth?.joinToString("")
    override fun getRootCertCheck() = getCheckResult(CheckType.PASSIVE_AUTH_ROOT_CERT_CHECK)

    /**
     * Results are applied in list order. A failed BAC check sets DENIED even after an earlier
     * VERIFIED. Once DENIED is set, an authentication check cannot change it. If no relevant check
     * has an outcome, the status stays NOT_AVAILABLE.
     */
    override fun getVerificationStatus(): EMRTDStatus {
        var status = EMRTDStatus.NOT_AVAILABLE
        readResults.forEach {
            when (it.state) {
                CheckType.BAC_CHECK -> {
                    if (it.isFailed) status = EMRTDStatus.DENIED
                }
                CheckType.PASSIVE_AUTH_DSC_CHECK,
                CheckType.PASSIVE_AUTH_HASH_CHECK,
                CheckType.PASSIVE_AUTH_ROOT_CERT_CHECK,
                CheckType.ACTIVE_AUTH_CHECK -> {
                    status =
                        if ((status != EMRTDStatus.DENIED) && (it.outcome != CheckOutcome.NOT_AVAILABLE)) {
                            if (it.isInvalid)
                                EMRTDStatus.DENIED
                            else
                                EMRTDStatus.VERIFIED
                        } else status
                }
                else -> {}
            }
        }

        return status

    }

    /**
     * Only the first result of a state counts; later duplicates are ignored.
     */
    private fun List<CheckResult>.findResultByState(state: CheckType) =
        firstOrNull { it.state == state }

    private fun getCheckResult(state: CheckType): Int {
        // Falls back to 2 when no result of that state exists.
        return readResults.findResultByState(state)?.outcome?.ordinal ?: 2
    }
}
