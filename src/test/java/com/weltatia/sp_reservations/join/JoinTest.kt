package com.weltatia.sp_reservations.join

import com.google.gson.Gson
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A new user joins from the map's "Join": phone number, the texted code, then the screens the
 * stand-in's agreement packet asks for (survey, agreement, education); back on the map, the app
 * asks for a payment method.
 */
@RunWith(RobolectricTestRunner::class)
class JoinTest {

    @Test
    fun newUserJoinsThroughThePacketScreensAndIsAskedForAPaymentMethod() {
        val runner = AppRunner()
        runner.launch()
        runner.joinWith("2125550101")
        runner.type(R.id.codeView, run.backend.smsOutbox.lastCode("+12125550101")!!)
        // The survey page ends on its "completed:" link; its result holds the profile fields it asked for.
        runner.followWebLink(R.id.view_web, "completed:survey",
            Gson().toJson("{\"date_of_birth\":\"1990-04-01\",\"name\":\"Rita \\\"Ri\\\" Moreno\"}"))
        runner.tapEach(R.id.chb_item)
        runner.tap(R.id.btn_agree)
        val main = runner.tap(R.id.btn_next)

        assertEquals(listOf("JoinPhoneNumberFragment", "LoginActivity", "JoinCodeFragment", "DataCollectionFragment",
            "UserAgreementFragment", "EducationFragment"), runner.reached.dropWhile { it != "JoinPhoneNumberFragment" })
        assertTrue(main is MainActivity)
        assertEquals("Add payment method", StandInRun.mainButtonText(main))
        val (profile, rider) = run.heldByStandIn()
        assertEquals("+12125550101", profile["phone_number"].asString)
        assertEquals("1990-04-01", profile["date_of_birth"].asString)
        assertEquals("Rita \"Ri\" Moreno", profile["name"].asString)
        assertEquals(1, rider["customer_agreement_packets"].asJsonArray.size())
        assertEquals("WalletActivity", runner.tap(R.id.btn_main).javaClass.simpleName)
    }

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

/** On the logged-out map: "Join", then the phone number screen with +1 and [number], and "Send code". */
internal fun AppRunner.joinWith(number: String) {
    tap("Join")
    type(R.id.tv_country_code, "+1")
    type(R.id.et_phone_number, number)
    tap(R.id.sendCode)
}
