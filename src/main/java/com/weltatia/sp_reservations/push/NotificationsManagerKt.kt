/*
 * Holds the channel id and user-visible name shared with NotificationsManager.
 */
@file:JvmName("NotificationsManagerKt")

package com.weltatia.sp_reservations.push

internal const val NORMAL_PRIORITY_CHANNEL_ID = "NORMALPRIORITY_CHANNEL_ID"
internal const val NORMAL_PRIORITY_CHANNEL_NAME = "Default notifications channel"
