/*
 * Supplies the session's FrameData: which sensors are available, connection settings, assurance
 * types, supported encoders and device-assurance material from the key store. The certificate DER
 * and the encrypted token are both computed once, when the object is built. The two string
 * properties Base64-encode those stored values on each read. They return null when the key store
 * status is UNSUPPORTED or when encoding throws DeviceAssuranceException.
 */
package com.jallelor.sdk.session2

import android.hardware.Sensor
import com.jallelor.sdk.api.FrameData
import com.jallelor.sdk.assurance.AssuranceType
import com.jallelor.sdk.core.InternalOptions
import com.jallelor.sdk.crypto.CryptoStatus
import com.jallelor.sdk.public_.SessionResult
import com.jallelor.sdk.encoding.EncoderSupport
import com.jallelor.sdk.errors.DeviceAssuranceException
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.model.CryptoKeyStore
import com.jallelor.sdk.model.SensorEventSource
import com.jallelor.sdk.ui.base64String
import com.jallelor.sdk.ui.simpleClassName

class SessionInfoProvider(
    val token: String,
    private val sessionOptions: ConnectionSettings,
    private val deviceProfile: SessionResult,
    private val sensors: SensorEventSource,
    private val keyStore: CryptoKeyStore,
    override val internalOptions: InternalOptions,
) : FrameData {
    /**
     * Read once at construction; a null value makes both certificateString and
     * encryptedTokenString return null.
     */
    private val certificateDer = keyStore.certificate.der
    /**
     * Encrypted at construction whatever the key store status is; it is only exposed through
     * encryptedTokenString.
     */
    private val encryptedToken = keyStore.encrypt(token.encodeToByteArray())

    // Availability flags for the Android sensor types the session reports
    override fun getFeatures(): IntArray = intArrayOf(
        sensors.isAvailable(Sensor.TYPE_ACCELEROMETER).toInt(),
        sensors.isAvailable(Sensor.TYPE_LINEAR_ACCELERATION).toInt(),
        sensors.isAvailable(Sensor.TYPE_GYROSCOPE).toInt(),
        sensors.isAvailable(Sensor.TYPE_GRAVITY).toInt(),
        sensors.isAvailable(Sensor.TYPE_ROTATION_VECTOR).toInt()
    )

    override fun getConnectionSettings(): ConnectionSettings {
        return sessionOptions
    }

    /**
     * Genuine presence assurance is always reported; liveness is added only when the sensor source
     * has liveness enabled.
     */
    override fun getAssuranceTypes(): Array<AssuranceType> {
        return if (sensors.isLivenessEnabled) {
            arrayOf(AssuranceType.GENUINE_PRESENCE_ASSURANCE, AssuranceType.LIVENESS)
        } else {
            arrayOf(AssuranceType.GENUINE_PRESENCE_ASSURANCE)
        }
    }

    override val certificateString: String?
        get() = if (keyStore.status === CryptoStatus.UNSUPPORTED) null else certificateDer?.let {
            try {
                it.base64String()
            } catch (err: DeviceAssuranceException) {
                err.printStackTrace()
                IPLog.w(simpleClassName(), "Failed to add device assurance info:" + err.message)
                null
            }
        }

    /**
     * Reads the key store's current status on every call, so it reflects any status change after
     * construction.
     */
    override fun getStatusCode(): Int {
        return keyStore.status.code
    }

    override val encryptedTokenString: String?
        get() = if (keyStore.status === CryptoStatus.UNSUPPORTED || certificateDer == null) null else try {
            encryptedToken.base64String()
        } catch (err: DeviceAssuranceException) {
            err.printStackTrace()
            IPLog.w(simpleClassName(), "Failed to add device assurance info:" + err.message)
            null
        }

    override fun getSupportedEncoders(): Array<String> {
        return EncoderSupport.supportedEncoders(deviceProfile)
    }
}
