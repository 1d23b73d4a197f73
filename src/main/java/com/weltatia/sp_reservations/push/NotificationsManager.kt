/*
 * Sets up Braze and the single default-importance notification channel, and turns non-Braze push
 * messages into notifications that open LaunchActivity. On Android 8 and later,
 * checkNotificationChannels must run before showDefaultPriorityNotification, because display looks
 * up the channel it creates and gives up when that channel is missing. The message's click_action
 * data is mapped to intent extras, which LaunchActivity receives through a back-stack-aware
 * pending intent.
 */
package com.weltatia.sp_reservations.push

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.google.firebase.messaging.RemoteMessage
import com.weltatia.sp_reservations.LinkApp
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.launch.LaunchActivity
import com.weltatia.sp_reservations.extensions.isPermissionGranted
import com.weltatia.superreservations.extensions.isAndroid13OrAbove

open class NotificationsManager() {
    /**
     * Method to check and create required notification channel
     * */
    @Suppress("BlockingMethodInNonBlockingContext")
    fun checkNotificationChannels(context: Context) = setupBraze(context).also {
        // Channels exist only from Android 8 (API 26), so below that only the Braze setup runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return@also

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = notificationManager.getNotificationChannel(NORMAL_PRIORITY_CHANNEL_ID)

        // An existing channel is left untouched, so repeat calls do not reset it.
        if (channel != null) return@also

        createChannel(
            notificationManager,
            NORMAL_PRIORITY_CHANNEL_ID,
            NORMAL_PRIORITY_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        )
    }

    /**
     * Method to show a "normal priority" notification (used to show Campaign notifications)
     * @param context: A [Context] used to build and post the notification
     * @param message: A [RemoteMessage], the received push message
     * */
    fun showDefaultPriorityNotification(
        context: Context,
        message: RemoteMessage
    ) {
        // On Android 13 and later, the message is silently dropped unless the runtime
        // POST_NOTIFICATIONS permission has been granted.
        if (isAndroid13OrAbove() && !context.isPermissionGranted(
                Manifest.permission.POST_NOTIFICATIONS
            )
        ) return

        val notificationManager = NotificationManagerCompat.from(context)
        // NotificationManagerCompat returns null for the channel below Android 8, which is why the
        // version check follows.
        val channel = notificationManager.getNotificationChannel(NORMAL_PRIORITY_CHANNEL_ID)

        // On Android 8+, no channel means checkNotificationChannels has not run yet, so the message is dropped.
        if (channel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return

        val builder = NotificationCompat.Builder(
            context,
            NORMAL_PRIORITY_CHANNEL_ID
        ).apply {
            // Title and body come from the notification payload, so a data-only message yields
            // null for both.
            setContentTitle(message.notification?.title)
            setContentText(message.notification?.body)
            setSmallIcon(R.drawable.ic_notification_small)
            setAutoCancel(true)
            setColor(
                ContextCompat.getColor(
                    context,
                    R.color.icon_yellow_background
                )
            )
        }

        val intent = Intent(context, LaunchActivity::class.java)

        if (message.data.containsKey("click_action")) {
            // The key may be present with a null value; that falls back to an empty string, which
            // matches no branch.
            val clickAction = message.data["click_action"] ?: ""
            // Exact "wallet", "passes" and "settings" are checked before the prefix tests; any other
            // value opens LaunchActivity with no extras.
            when {
                clickAction == ClickActionTypes.WALLET.type -> {
                    intent.putExtra(
                        "com.weltatia.sp_reservations.CLICK_ACTION",
                        ClickActionTypes.WALLET.type
                    )
                }
                clickAction == ClickActionTypes.PASSES.type -> {
                    intent.putExtra(
                        "com.weltatia.sp_reservations.CLICK_ACTION",
                        ClickActionTypes.PASSES.type
                    )
                }
                clickAction == ClickActionTypes.SETTINGS.type -> {
                    intent.putExtra(
                        "com.weltatia.sp_reservations.CLICK_ACTION",
                        ClickActionTypes.SETTINGS.type
                    )
                }
                clickAction.contains("promo:", true) -> {
                    intent.putExtra("com.weltatia.sp_reservations.CLICK_ACTION", ClickActionTypes.PROMO.type)
                    // Drops the six characters of the prefix, so "promo:42" yields the id "42".
                    val promoId = clickAction.substring(6)
                    intent.putExtra("com.weltatia.sp_reservations.CLICK_ACTION_DATA", promoId)
                }
                // The whole URL, scheme included, is passed on as the action data.
                clickAction.startsWith("https", true) -> {
                    intent.putExtra("com.weltatia.sp_reservations.CLICK_ACTION", ClickActionTypes.URL.type)
                    intent.putExtra("com.weltatia.sp_reservations.CLICK_ACTION_DATA", clickAction)
                }
            }
        }
        // Builds the pending intent with LaunchActivity's declared parent stack beneath it.
        val pendingIntent = TaskStackBuilder.create(context).run {
            addNextIntentWithParentStack(intent)
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one pending
            // intent, and its extras are replaced by those of the latest message.
            getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        builder.setContentIntent(pendingIntent)
        val notification = builder.build()
        // Assigning the flags field directly overwrites any flags build() set, leaving only
        // auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL
        // With the fixed id 0, each new notification replaces the one already shown instead of
        // stacking.
        notificationManager.notify(0, notification)
    }

    private fun createChannel(
        nm: NotificationManager,
        channelId: String,
        channelName: String,
        importance: Int
    ) {
        // The channel name is what the user sees in the system notification settings.
        val channel = NotificationChannel(channelId, channelName, importance)
        nm.createNotificationChannel(channel)
    }

    /**
     * Configures the Braze SDK and, when given the LinkApp application context, registers its
     * activity lifecycle listener for in-app messages.
     */
    private fun setupBraze(context: Context) {
        val brazeConfig = BrazeConfig.Builder()
            .setApiKey("YOUR_BRAZE_API_KEY")
            .setSessionTimeout(60)  // Set this to how many seconds to wait before a session is ended
            .setCustomEndpoint("sdk.fra-01.braze.eu")
            .setHandlePushDeepLinksAutomatically(true)
            .setGreatNetworkDataFlushInterval(10)
            .build()
        
        Braze.configure(context, brazeConfig)

        // Load the In-App Message lifecycle callback listener.
        (context as? LinkApp)?.registerActivityLifecycleCallbacks(
            BrazeActivityLifecycleCallbackListener()
        )
    }
}
