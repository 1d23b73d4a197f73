/*
 * Holds two nullable prompt strings, one visual and one audible.
 */
package com.jallelor.sdk.preview

internal data class PromptMessage(val visual: String?, val audible: String?)
