package com.weltatia.sp_reservations.join

import androidx.fragment.app.FragmentActivity
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The errors the join screens handle, met one after another by one user: a number too short gets
 * no code, a number signed in on too many phones gets the device limit's message, a wrong code
 * gets the code screen's error, and a resent code signs in.
 */
@RunWith(RobolectricTestRunner::class)
class JoinErrorsTest {

    @Test
    fun shortNumberDeviceLimitWrongCodeAndResentCode() {
        run.signInOnOtherPhones("+12125550111", 3)
        val runner = AppRunner()
        runner.launch()

        runner.joinWith("212555")
        assertEquals("JoinPhoneNumberFragment", screen(runner))
        assertNull(run.backend.smsOutbox.lastCode("+1212555"))

        runner.type(R.id.et_phone_number, "2125550111")
        runner.tap(R.id.sendCode)
        assertTrue(runner.texts().toString(), runner.shows("Too many devices are signed in to this account."))
        assertEquals("JoinPhoneNumberFragment", screen(runner))

        runner.tap("OK")
        runner.type(R.id.et_phone_number, "2125550112")
        runner.tap(R.id.sendCode)
        val code = run.backend.smsOutbox.lastCode("+12125550112")!!
        runner.type(R.id.codeView, code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        assertTrue(runner.texts().toString(), runner.shows("Invalid credentials given."))
        assertEquals("JoinCodeFragment", screen(runner))

        runner.tap("OK")
        runner.tap("Send a new code")
        val texts = run.backend.smsOutbox.messages().filter { it.phoneNumber == "+12125550112" }
        assertEquals(2, texts.size)
        runner.type(R.id.codeView, texts.last().code)
        assertEquals("DataCollectionFragment", screen(runner))
    }

    /** The login screen's step shown. */
    private fun screen(runner: AppRunner) = (runner.top as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.content_container)?.javaClass?.simpleName

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
