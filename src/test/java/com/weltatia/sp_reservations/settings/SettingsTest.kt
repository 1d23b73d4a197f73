package com.weltatia.sp_reservations.settings

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Menu Settings: name, e-mail and its verification, marketing consent, sign out. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * The rider must already be signed in, since "Settings" is reached through the signed-in menu.
     */
    private fun openSettings(): AppRunner = AppRunner().apply {
        launch()
        tap(R.id.menuButton)
        tap("Settings")
    }

    @Test
    fun aNewNameIsSavedAndShownAgain() {
        run.signInWithACard("+15550161")
        val runner = openSettings()

        // Tapping the name opens its editor, where the new name is typed and saved.
        runner.tap(R.id.tv_name)
        runner.type(R.id.et_name, "Rita Rider")
        runner.tap(R.id.btn_save_username)

        assertTrue(runner.texts().toString(), runner.shows("Rita Rider"))
        // The backend's profile must hold the name as well, not only the screen.
        assertEquals("Rita Rider", run.profile().name)
    }

    @Test
    fun aNewEmailIsVerifiedThroughTheCodeTheStandInMails() {
        run.signInWithACard("+15550162")
        val runner = openSettings()

        runner.tap(R.id.tv_email)
        runner.type(R.id.et_email, "rita@example.com")
        runner.tap(R.id.btn_verify_email)
        assertTrue(runner.shows("We sent an email to rita@example.com"))
        // The backend records the mail it sent, and this gives the test the code and the link; the
        // double bang fails the test if no mail was sent.
        val mail = run.backend.mailOutbox.last("rita@example.com")!!

        runner.tap("Enter the code instead")
        assertTrue(runner.shows("Enter the code we sent to rita@example.com"))
        // The code from the mail is typed in and confirmed.
        runner.type(R.id.et_code, mail.code)
        runner.tap(R.id.btn_confirm_code)
        // Back leaves the code screen and returns to settings.
        runner.top.onBackPressed()
        runner.settle()

        // Fetching the link is a plain HTTP request to the backend, as a mail client would make.
        URL(mail.link).readText() // the rider opens the mail's link
        runner.tap("Open email app")
        // "Open email app" fires a chooser intent to an outside app.
        assertTrue(runner.external.toString(), runner.external.last().action == Intent.ACTION_CHOOSER)
        assertTrue(runner.shows("rita@example.com"))
        // Once verified, the warning that the e-mail is unverified is gone.
        assertFalse(runner.shows("Your email is not verified."))
        assertEquals("rita@example.com", run.profile().email)
    }

    @Test
    fun theMarketingConsentSwitchIsSaved() {
        run.signInWithACard("+15550163")
        // An e-mail is set first, so that the consent switch applies to an address on file.
        run.profile(UpdateUserProfileRequest(email = "rita@example.com"))
        val runner = openSettings()

        runner.tap(R.id.sw_email_consent)

        // A single tap turns consent on, and the backend keeps it.
        assertEquals(true, run.profile().isMarketingEmailAccepted)
    }

    @Test
    fun anEmptyNameOrAMalformedEmailIsRefused() {
        run.signInWithACard("+15550164")
        run.profile(UpdateUserProfileRequest(name = "Rita"))
        val runner = openSettings()

        runner.tap(R.id.tv_name)
        runner.type(R.id.et_name, "")
        // An empty name disables the save button, so nothing can be sent.
        assertFalse(runner.view<ButtonWithLoader>(R.id.btn_save_username)!!.isButtonEnabled())
        runner.top.onBackPressed()
        runner.settle()
        runner.tap(R.id.tv_email)
        runner.type(R.id.et_email, "rita.example.com")
        // An address without "@" is refused with a message after the verify tap.
        runner.tap(R.id.btn_verify_email)

        assertTrue(runner.shows("Enter a valid email address."))
        // The old name is unchanged at the backend.
        assertEquals("Rita", run.profile().name)
        // No unverified address was stored, so no verification was started.
        assertNull(run.profile().unverifiedEmail)
    }

    @Test
    fun signingOutLeavesTheMapLoggedOutWithAnEmptyDatabase() {
        run.signInWithACard("+15550165")
        // A finished ride at the backend becomes one row in the app's local history once the app
        // loads it.
        run.finishedRide("S101", 4, endedMinutesAgo = 30)
        val runner = openSettings()
        // The history is checked after settings open, by which time the app has stored the ride.
        assertEquals(1, historyRows())

        runner.tap("Sign out")

        assertTrue(runner.top is MainActivity)
        // "Join" on the main button shows a signed-out map.
        assertEquals("Join", StandInRun.mainButtonText(runner.top))
        // Sign out empties the local history table.
        assertEquals(0, historyRows())
    }

    /** The rides in the app's local database. */
    private fun historyRows(): Int =
        SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("link-db").path, null,
            SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT COUNT(*) FROM history", null).use { it.moveToFirst(); it.getInt(0) }
        }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> true })
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
