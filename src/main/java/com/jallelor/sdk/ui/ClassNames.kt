/*
 * Returns the simple name of the receiver's runtime class, not its static type.
 */
package com.jallelor.sdk.ui

fun Any.simpleClassName(): String = javaClass.simpleName
