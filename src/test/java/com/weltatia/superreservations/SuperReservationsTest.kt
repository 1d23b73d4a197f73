/*
 * Runs the client built by SuperReservations against a local MockWebServer to check how a 401
 * answer is handled. In the first test, queued answers take one profile call through a 401, a
 * refresh_token request and a retry. The recorded requests and PreferencesTokenStorage then show
 * which tokens each step sent and which ones were kept. In the second test, a dispatcher answers
 * every non-refresh call with 401 and fails the refresh, and the 401 must come back after just two
 * requests. JUnit makes a new instance, and so a new server, for each test, and the server is shut
 * down after each one.
 */
package com.weltatia.superreservations

import android.app.Application
import android.location.Location
import org.robolectric.RuntimeEnvironment
import com.segment.analytics.Properties
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.handlers.PreferencesTokenStorage
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SuperReservationsTest {

    private val server = MockWebServer()

    /**
     * A logger whose three methods do nothing, passed to init.
     */
    private val logger = object : IAnalyticsLogger {
        override fun identify(userId: String) = Unit
        override fun trackEvent(event: String, properties: Properties?, location: Location?) = Unit
        override fun trackScreen(screen: String, properties: Properties?) = Unit
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun unauthorizedCallRefreshesTheTokenAndIsRetried() = runBlocking {
        val storage = PreferencesTokenStorage(RuntimeEnvironment.getApplication())
        storage.updateToken("Bearer", "old-access", "old-refresh")
        // The base URL is the mock server's root, so every request the client makes lands on this
        // server with a path that can be checked.
        val api = SuperReservations(storage, SegmentHelper, server.url("/").toString())
            .init(RuntimeEnvironment.getApplication(), logger)

        // Queued answers go out in order, one per request: the 401 to the profile call, the token
        // body to the refresh that follows it, and the profile body to the retry.
        server.enqueue(MockResponse().setResponseCode(401).setBody("{}"))
        server.enqueue(MockResponse().setBody(
            """{"user_id":"u1","access_token":"new-access","refresh_token":"new-refresh","token_type":"Bearer"}"""
        ))
        server.enqueue(MockResponse().setBody("""{"username":"rider","phone_number":"+15550100"}"""))

        val profile = api.authService.getUserProfile("u1")

        assertEquals(200, profile.code())
        // takeRequest gives recorded requests in arrival order, so this is the original call,
        // carrying the stored old token with its type.
        assertEquals("Bearer old-access", server.takeRequest().getHeader("Authorization"))
        val refresh = server.takeRequest()
        assertEquals("/consumer_auth/verify_phone", refresh.path)
        assertEquals(true, refresh.body.readUtf8().contains("\"refresh_token\":\"old-refresh\""))
        val retry = server.takeRequest()
        assertEquals("/consumer_auth/users/u1", retry.path)
        assertEquals("Bearer new-access", retry.getHeader("Authorization"))
        // The refresh answer's tokens must be written back to storage, not only used for the
        // retry.
        assertEquals("new-access", storage.accessToken)
        assertEquals("new-refresh", storage.refreshToken)
    }

    @Test
    fun aRefreshTheServerFailsGivesBackTheUnauthorizedAnswerWithoutRetrying() = runBlocking {
        val storage = PreferencesTokenStorage(RuntimeEnvironment.getApplication())
        storage.updateToken("Bearer", "old-access", "old-refresh")
        val api = SuperReservations(storage, SegmentHelper, server.url("/").toString())
            .init(RuntimeEnvironment.getApplication(), logger)
        // The server fails the first refresh; a second one would be refused.
        var refreshes = 0
        // A dispatcher replaces the queue and answers by path, so each answer depends on the kind
        // of call, not on its place in the sequence.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when {
                request.path != "/consumer_auth/verify_phone" -> MockResponse().setResponseCode(401).setBody("{}")
                // The post-increment compares first, so the first refresh (0) gets 500 and any
                // later one gets 400 invalid_grant.
                refreshes++ == 0 -> MockResponse().setResponseCode(500).setBody("{}")
                else -> MockResponse().setResponseCode(400).setBody("""{"error":"invalid_grant"}""")
            }
        }

        assertEquals(401, api.authService.getUserProfile("u1").code())
        // Exactly two requests, the 401 and the failed refresh, shows that the profile call was
        // not retried and that no second refresh was tried.
        assertEquals(2, server.requestCount)
    }
}
