/*
 * Keeps auth tokens, a user id and a logout reason in a private SharedPreferences file, serving as
 * the TokenStorage that the auth interceptor reads. Writes go through apply, so they reach memory
 * at once and disk later. Every getter queries the preferences rather than caching.
 */
package com.weltatia.superreservations.handlers

import android.content.Context

open class PreferencesTokenStorage(context: Context) : TokenStorage {

    private val prefs = context.getSharedPreferences(Const.TOKEN_STORAGE, Context.MODE_PRIVATE)

    override val accessToken: String?
        @Synchronized get() = prefs.getString(Const.ACCESS_TOKEN, null)

    override val refreshToken: String?
        @Synchronized get() = prefs.getString(Const.REFRESH_TOKEN, null)

    override val tokenType: String?
        @Synchronized get() = prefs.getString(Const.TOKEN_TYPE, null)

    /**
     * All three values are put in one editor batch and applied together.
     */
    override fun updateToken(tokenType: String, accessToken: String, refreshToken: String) {
        prefs.edit()
            .putString(Const.TOKEN_TYPE, tokenType)
            .putString(Const.ACCESS_TOKEN, accessToken)
            .putString(Const.REFRESH_TOKEN, refreshToken)
            .apply()
    }

    override fun resetToken() {
        prefs.edit()
            .remove(Const.TOKEN_TYPE)
            .remove(Const.ACCESS_TOKEN)
            .remove(Const.REFRESH_TOKEN)
            .apply()
    }

    /**
     * A new lazy is built and read on every access, so each call still goes to the preferences.
     */
    override val userId: String? get() = lazy { prefs.getString(Const.USER_ID, null) }.value

    override fun putUserId(id: String?) {
        prefs.edit().putString(Const.USER_ID, id).apply()
    }

    override var logoutReason: String?
        get() = prefs.getString(Const.KEY_LOGOUT_REASON, null)
        set(reason) {
            prefs.edit().putString(Const.KEY_LOGOUT_REASON, reason).apply()
        }

    override fun resetLogoutReason() = prefs.edit().remove(Const.KEY_LOGOUT_REASON).apply()

    /**
     * True only when all three token values are non-empty; resetToken makes it false but leaves
     * userId and logoutReason.
     */
    override val isAuthorizedUser get() = !accessToken.isNullOrEmpty() &&
            !refreshToken.isNullOrEmpty() &&
            !tokenType.isNullOrEmpty()

    /**
     * Renaming a key leaves data already stored under the old key unread.
     */
    object Const {

        const val TOKEN_STORAGE =
            "com.weltatia.weltatia_api_sdk.TOKEN_STORAGE"
        const val KEY_LOGOUT_REASON =
            "com.weltatia.sp_reservations.KEY_LOGOUT_REASON"

        const val TOKEN_TYPE =
            "com.weltatia.weltatia_api_sdk.TOKEN_TYPE"

        const val ACCESS_TOKEN =
            "com.weltatia.weltatia_api_sdk.ACCESS_TOKEN"

        const val REFRESH_TOKEN =
            "com.weltatia.weltatia_api_sdk.REFRESH_TOKEN"

        const val USER_ID =
            "com.weltatia.weltatia_api_sdk.USER_ID"
    }
}
