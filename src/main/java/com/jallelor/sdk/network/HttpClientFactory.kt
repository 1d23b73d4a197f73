/*
 * Builds the WebSocket client for a server URL. OkHttp is set up from the connection options, with
 * certificate pinning used only when pins are configured. The client gets the options' connect
 * timeout and a fixed ping interval, and it is paired with a request that carries nothing but the
 * URL.
 */
package com.jallelor.sdk.network

import android.content.Context
import com.jallelor.sdk.session2.ConnectionSettings
import com.jallelor.sdk.websocket.WebSocketClient
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

internal object HttpClientFactory {
    fun createConnection(
        url: String,
        context: Context,
        networkOptions: ConnectionSettings.ConnectionOptions,
    ): WebSocketClient {
        // The connect timeout is read in seconds, so an option value of 10 means 10 seconds. The
        // 5-second ping interval is fixed and does not come from the options.
        val client = createClientBuilder(context, networkOptions)
            .connectTimeout(networkOptions.connectTimeout, TimeUnit.SECONDS)
            .pingInterval(5, TimeUnit.SECONDS)
            .build()
        val request = buildRequest(url)
        return WebSocketClient(client, request)
    }

    // Pinning is only enabled when pins are configured.
    private fun createClientBuilder(
        context: Context,
        options: ConnectionSettings.ConnectionOptions,
    ): OkHttpClient.Builder =
        if (options.certificatePins.isNotEmpty()) {
            CertificatePinningBuilder.enableCertificatePinning(context, options)
        } else {
            OkHttpClient.Builder()
        }

    /**
     * The request sets no headers, so anything the server needs must already be in the URL itself.
     */
    private fun buildRequest(url: String): Request =
        Request.Builder()
            .url(url)
            .build()
}
