/*
 * Receives Firebase Cloud Messaging callbacks. New registration tokens are forwarded to the
 * push-token use case in the background. Incoming messages go first to Braze, and only the ones it
 * does not claim are passed to NotificationsManager for display. Dependencies are resolved lazily
 * through Koin, so the first callback that touches one triggers its lookup.
 */
package com.weltatia.sp_reservations.push

import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.weltatia.sp_reservations.use_cases.update_push_token.IUpdatePushTokenUseCase
import com.weltatia.superreservations.handlers.TokenStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class FCMService : FirebaseMessagingService() {

    /**
     * SupervisorJob keeps one failed token update from cancelling later launches on this scope.
     */
    private val coroutineContext = Dispatchers.IO + SupervisorJob()

    private val coroutineDispatcher = CoroutineScope(coroutineContext)

    // Using Koin for injecting dependencies
    private val tokenStorage by inject<TokenStorage>()
    private val updatePushTokenUseCase by inject<IUpdatePushTokenUseCase>()
    private val notificationsManager by inject<NotificationsManager>()

    override fun onNewToken(token: String) {
        // Tokens that arrive before an access token is stored are not sent.
        if (tokenStorage.accessToken != null) {
            coroutineDispatcher.launch {
                delay(500L)
                updatePushTokenUseCase(token)
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Checking if the notification contains Braze, using it if yes
        if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, message)) return
        notificationsManager.showDefaultPriorityNotification(applicationContext, message)
    }
}
