/*
 * Adds NFC chip reading as a scan part for ID credentials whose document data is an MRZ model.
 * isUsable decides whether the part applies: the device must support NFC, an issuing country must
 * be known, the selected variant's part must allow NFC, and a check through the data manager must
 * pass. getScanPart checks the argument types and builds an NfcScanPart. One nfcController,
 * resolved when the plugin is created, is shared by preload, every NfcScanPart and unload.
 */
package com.ixrerex.core.extraction.nfc

import com.ixrerex.core.Controller
import com.ixrerex.core.ServiceLocator
import com.ixrerex.core.extraction.mrz.model.MrzDataModel
import com.ixrerex.core.extraction.nfc.core.NfcControllerInterface
import com.ixrerex.core.extraction.nfc.scanpart.NfcScanPart
import com.ixrerex.core.models.IDScanPartModel
import com.ixrerex.core.models.ScanPartModel
import com.ixrerex.core.plugins.ScanPartPlugin
import com.ixrerex.core.scanpart.ScanPart
import com.ixrerex.sdk.credentials.IxrerexCredential
import com.ixrerex.sdk.credentials.IxrerexIDCredential
import com.ixrerex.sdk.interfaces.IxrerexScanPartInterface
import java.security.cert.CertificateException
import ixrerex.nfc.b

class NfcPlugin : ScanPartPlugin {

    /**
     * Every NfcScanPart gets this same instance, so stopping it in unload affects all of them.
     */
    private val nfcController: NfcControllerInterface =
        ServiceLocator.getServiceImplementation(NfcControllerInterface::class.java) as NfcControllerInterface
    private val version = "4.4.2 (7)"

    override fun isUsable(controller: Controller, scanPartModel: ScanPartModel): Boolean {
        // Any model that is not an IDScanPartModel with MrzDataModel data gives false. The country
        // fallback writes the selection's isoCode into documentData, so this check can change the
        // model.
        return if (scanPartModel is IDScanPartModel && scanPartModel.documentData != null && scanPartModel.documentData is MrzDataModel) {
            // Falls back to the selected country when the document has no issuing country yet
            nfcController.hasNfcFeature(controller.context) && (scanPartModel.documentData?.issuingCountry
                ?: scanPartModel.documentData?.apply { issuingCountry =
                scanPartModel.selectionModel.country.isoCode }?.issuingCountry)?.let {
                    // If neither country source gives a value, let is skipped and null == true
                    // yields false.
                    scanPartModel.selectionModel.variant.getPart(scanPartModel.credentialPart).nfc &&
                        controller.dataManager.get(b::class.java).a(
                            it
                        )
            } == true
        } else false
    }

    @Throws(CertificateException::class)
    override fun preload(controller: Controller) {
        if(nfcController.hasNfcFeature(controller.context)){
            ixrerex.nfc.a_2(controller).a()
        }
    }

    override fun <T : ScanPartModel?> getScanPart(
        controller: Controller,
        credential: IxrerexCredential,
        scanPartModel: T & Any,
        scanPartInterface: IxrerexScanPartInterface
    ): ScanPart<*> {
        // Each require throws IllegalArgumentException with the given message when its check
        // fails, so no scan part is built from unexpected types.
        require(credential is IxrerexIDCredential) { "credential needs to be instance of " + IxrerexIDCredential::class.java.simpleName }
        val ixrerexCredential = credential as IxrerexIDCredential
        require(scanPartModel is IDScanPartModel) { "scanPart needs to be instance of " + IDScanPartModel::class.java.simpleName }
        val idScanPartModel = scanPartModel
        require(idScanPartModel.documentData is MrzDataModel) { "documentData needs to be instance of " + MrzDataModel::class.java.simpleName }
        return NfcScanPart(
            controller, ixrerexCredential, idScanPartModel, scanPartInterface, nfcController
        )
    }

    override fun getVersion(): String {
        return version
    }

    /**
     * Stops the shared controller that any NfcScanPart created earlier is still using.
     */
    override fun unload() {
        nfcController.stop()
    }
}
