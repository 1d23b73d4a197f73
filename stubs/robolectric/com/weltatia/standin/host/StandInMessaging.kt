// Stand-in for the server side of Firebase Cloud Messaging, which can't be had: the FCM library
// gets the app instance's registration token from Play services and Google's servers; here
// FirebaseMessaging hands out a token of its own. README.md, "Host stand-in".
package com.weltatia.standin.host

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {

    /** This app instance's registration token, made when the library is first used. */
    private val token = "fcm-" + UUID.randomUUID()

    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(token)
}
