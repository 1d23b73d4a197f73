package com.weltatia.sp_reservations.group

import android.view.View
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.group_ride_agreement.HostAgreementActivity
import com.weltatia.sp_reservations.activities.guest_agreement.GuestAgreementActivity
import com.weltatia.sp_reservations.activities.history.HistoryActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.activities.scan.ScanActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.standin.host.StandInCamera
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A signed-in rider with a card hosts a group ride from the map's "Group ride" button: the host
 * agreement, the group's scooters scanned (a guest's after the guest agreement), the group in
 * progress, then each ride ended and the group's receipt. The stand-in's fleet allows two rides per
 * group.
 */
@RunWith(RobolectricTestRunner::class)
class GroupRideTest {

    @Test
    fun hostingAGroupListsEachScootersRideUpToTheFleetsMaximum() {
        val runner = mapWithTheFleet("+15550301")

        assertTrue(runner.tap(R.id.btn_group_ride) is HostAgreementActivity)
        assertTrue(runner.texts().toString(), runner.shows("Up to 2 rides per group"))
        assertFalse(runner.enabled("I agree"))
        runner.toggle("Host Agreement")
        runner.awaitUntil { runner.enabled("I agree") }
        assertTrue(runner.tap("I agree") is ScanActivity)
        scan(runner, "S101")
        runner.awaitUntil { runner.shows("S101") }

        guestAgreement(runner, "2125550102")
        assertTrue(runner.tap("I agree") is ScanActivity)
        scan(runner, "S102")
        runner.awaitUntil { runner.shows("S102") }

        assertTrue(runner.top is MainActivity)
        assertEquals(listOf("S101", "S102"), run.backend.groupRides("+15550301").map { (code, status) -> assertEquals("ongoing", status); code })
        // The guest's ride carries the number the guest gave in the agreement; the host's has none.
        assertEquals(listOf(null, "+1 (212) 555-0102"), run.backend.groupGuests("+15550301"))
        val times = durations(runner)
        assertEquals(2, times.size)
        runner.passTime(2000)
        assertNotEquals(times, durations(runner))
        // The group holds the fleet's maximum: no more scooters can be added.
        assertFalse(runner.enabled("Add"))
    }

    @Test
    fun endingEachRideOfTheGroupShowsTheGroupsReceipt() {
        run.signInWithACard("+15550302", ageChecked = true)
        run.startedGroupRide("S103", "S104")
        val runner = AppRunner()
        runner.launch()
        runner.awaitUntil { runner.shows("S103") && runner.shows("S104") }

        endRide(runner)
        runner.awaitUntil { run.backend.groupRides("+15550302").count { it.second == "completed" } == 1 && !runner.shows("S103") }
        endRide(runner)

        runner.awaitUntil { runner.top is HistoryActivity && "GroupRideReceiptFragment" in runner.reached }
        val rides = run.backend.groupRides("+15550302")
        assertEquals(listOf("completed", "completed"), rides.map { it.second })
        val total = rides.sumOf { it.third!! }
        assertTrue(runner.texts().toString(), runner.shows("%d.%02d".format(total / 100, total % 100)) && "2" in runner.texts())
    }

    @Test
    fun aDeclinedOrLeftAgreementLeavesTheMapAsItWas() {
        val runner = mapWithTheFleet("+15550303")
        runner.tap(R.id.btn_group_ride)

        runner.tap("I agree")
        assertTrue(runner.top is HostAgreementActivity)
        runner.toggle("Host Agreement")
        runner.toggle("Host Agreement")
        assertFalse(runner.enabled("I agree"))
        assertTrue(runner.tap("TopBar's navigation icon") is MainActivity)

        assertFalse("ScanActivity" in runner.reached)
        assertEquals("Scan to ride", StandInRun.mainButtonText(runner.top))
        assertTrue(runner.view<View>(R.id.btn_group_ride)!!.isShown)
        assertEquals(emptyList<Any>(), run.backend.groupRides("+15550303"))
    }

    @Test
    fun aCodeThatFailsInGroupModeShowsTheScannersErrorAndScanningGoesOn() {
        val runner = mapWithTheFleet("+15550304")
        runner.tap(R.id.btn_group_ride)
        runner.toggle("Host Agreement")
        runner.awaitUntil { runner.enabled("I agree") }
        runner.tap("I agree")

        StandInCamera.show(StandInRun.qrCode(run.vehicleLink("X999")))
        runner.awaitUntil { runner.shows("No vehicle has this code.") }
        assertEquals(emptyList<Any>(), run.backend.groupRides("+15550304"))

        scan(runner, "S104", dismissing = "OK")
        runner.awaitUntil { runner.top is MainActivity && runner.shows("S104") }
        assertEquals(listOf(Triple("S104", "ongoing", null)), run.backend.groupRides("+15550304"))
    }

    @Test
    fun aNumberThatIsNotValidKeepsIAgreeDisabledAndBackLeavesTheGroupAsItWas() {
        val (runner, host) = groupInProgress("+15550306")
        guestAgreement(runner, "555")
        assertFalse(runner.enabled("I agree"))

        assertTrue(runner.tap("TopBar's navigation icon") is MainActivity)
        assertTrue(runner.shows(host))
        assertEquals(listOf(Triple(host, "ongoing", null)), run.backend.groupRides("+15550306"))
    }

    /** The rider's app hosting a group ride (map, "Group ride", the host agreement) with a new scooter scanned; returns the runner and its code. */
    private fun groupInProgress(phone: String): Pair<AppRunner, String> {
        val code = run.place(-30.0, 0.0).let { run.backend.addVehicle(it.latitude, it.longitude) }
        val runner = mapWithTheFleet(phone)
        runner.tap(R.id.btn_group_ride)
        runner.toggle("Host Agreement")
        runner.awaitUntil { runner.enabled("I agree") }
        runner.tap("I agree")
        scan(runner, code)
        runner.awaitUntil { runner.shows(code) }
        return runner to code
    }

    /** The group screen's "Add" once it is enabled, then the guest's agreement: the US code and the guest's number typed, the terms ticked. */
    private fun guestAgreement(runner: AppRunner, number: String) {
        runner.awaitUntil { runner.enabled("Add") }
        assertTrue(runner.tap("Add") is GuestAgreementActivity)
        runner.typeInto("+", "+1")
        runner.typeInto("Phone number", number)
        runner.toggle("Terms and Conditions")
    }

    /** The rider's app on the map, booted, with the fleet cached again (StandInRun.moveTheMapAwayAndBack). */
    private fun mapWithTheFleet(phone: String): AppRunner {
        run.signInWithACard(phone, ageChecked = true)
        val runner = AppRunner()
        val main = runner.launch()
        assertEquals("Scan to ride", StandInRun.mainButtonText(main))
        run.moveTheMapAwayAndBack(runner)
        return runner
    }

    private fun scan(runner: AppRunner, code: String, dismissing: String? = null) {
        StandInCamera.show(StandInRun.qrCode(run.vehicleLink(code)))
        dismissing?.let { runner.tap(it) }
        runner.awaitUntil { runner.top is MainActivity }
        StandInCamera.show(null)
    }

    private fun durations(runner: AppRunner) = runner.texts().filter { Regex("\\d\\d:\\d\\d").matches(it) }

    /** Ends the first ride listed: its "Finish", then "End ride" in the confirmation. */
    private fun endRide(runner: AppRunner) {
        // "Finish" is enabled once the app has the ride as ongoing.
        runner.awaitUntil { runner.enabled("Finish") }
        runner.tap("Finish")
        runner.tap("End ride")
    }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> true })
            run.backend.fleetRules.maxRidesPerGroup = 2
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
