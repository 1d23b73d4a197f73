/*
 * Adapts a public key and a signing function to CommonApi.Signer; sign passes the bytes straight
 * to that function.
 */
package com.jallelor.sdk.session4

import com.jallelor.sdk.CommonApi
import com.jallelor.sdk.crypto.PublicKey

internal class PublicKeySigner(
    override val publicKey: PublicKey,
    private val signAction: (ByteArray) -> ByteArray
) : CommonApi.Signer {
    override fun sign(data: ByteArray): ByteArray = signAction(data)
}
