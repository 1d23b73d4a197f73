/*
 * Wraps one OkHttp WebSocket: connect must run before sendBytes or close, since the lateinit
 * socket field otherwise throws.
 */
package com.jallelor.sdk.websocket

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString

class WebSocketClient(private val okHttpClient: OkHttpClient, private val httpRequest: Request) {

    private lateinit var webSocket : WebSocket

    fun connect(listener: WebSocketListener) {
        webSocket = okHttpClient.newWebSocket(httpRequest, listener)
    }

    fun close(reason : String?) {
        // 1000 is the WebSocket normal-closure status code.
        webSocket.close(1000, reason)
        // Shuts the shared client's dispatcher thread pool, so this OkHttpClient cannot run new
        // asynchronous calls afterwards.
        okHttpClient.dispatcher.executorService.shutdown()
    }

    fun sendBytes(bytes : ByteArray) {
        webSocket.send(bytes.toByteString())
    }
}
