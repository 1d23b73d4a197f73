/*
 * Holds the token type, access and refresh tokens, user id and logout reason that interceptors
 * read to build Authorization headers.
 */
package com.weltatia.superreservations.handlers

interface TokenStorage {
    var logoutReason: String?
    val tokenType: String?
    val accessToken: String?
    val refreshToken: String?
    val isAuthorizedUser: Boolean
    val userId: String?

    fun updateToken(tokenType: String, accessToken: String, refreshToken: String)
    fun resetToken()
    fun resetLogoutReason()
    fun putUserId(userId: String?)
}
