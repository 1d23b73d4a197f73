/*
 * Stand-in for the firebase-dynamic-links-ktx extension, which the registry doesn't serve. It
 * hands on to the served firebase-dynamic-links library, which does the work.
 */
package com.google.firebase.dynamiclinks.ktx

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

/** The FirebaseDynamicLinks instance of the default app. */
val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()
