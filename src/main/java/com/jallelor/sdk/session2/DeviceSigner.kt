/*
 * Exposes a key held by the device through the DataSigner and KeyProvider contracts by delegating
 * to one KeyStoreManager fetched at construction. If that fetch throws DeviceAssuranceException,
 * the exception is logged and rethrown, so no signer is built.
 */
package com.jallelor.sdk.session2

import android.content.Context
import com.jallelor.sdk.contracts.DataSigner
import com.jallelor.sdk.contracts.KeyProvider
import com.jallelor.sdk.crypto.CryptoStatus
import com.jallelor.sdk.crypto.KeyStoreManager
import com.jallelor.sdk.crypto.PublicKey
import com.jallelor.sdk.exceptions.DeviceAssuranceException
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.ui.simpleClassName
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class DeviceSigner(
    val context: Context,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : DataSigner, KeyProvider, BaseCoroutineScope(defaultDispatcher) {

    private val keyStoreManager: KeyStoreManager

    init {
        keyStoreManager = try {
            KeyStoreManager.getInstance(context)
        } catch (ex: DeviceAssuranceException) {
            ex.printStackTrace()
            IPLog.w(this.simpleClassName, "Key Store Manager unavailable: ${ex.localizedMessage}")
            // The rethrow makes construction fail, so every DeviceSigner that exists holds a key
            // store manager.
            throw ex
        }
    }

    /**
     * This initializer runs after the init block because Kotlin runs initializers in declaration
     * order, so keyStoreManager is already set here. A null key type is reported as UNSUPPORTED.
     */
    override val keyType: CryptoStatus = KeyStoreManager.keyTypeOf(keyStoreManager) ?: CryptoStatus.UNSUPPORTED
    override val publicKey: PublicKey = keyStoreManager.publicKey

    override fun signData(data: ByteArray): ByteArray = keyStoreManager.signData(data)

}
