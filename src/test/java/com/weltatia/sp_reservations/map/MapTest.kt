package com.weltatia.sp_reservations.map

import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.standin.host.StandInLocation
import com.weltatia.standin.host.StandInMap
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home map as anyone sees it, signed in or not: vehicles, clusters, zones, vehicle info and the zone tooltip. */
@RunWith(RobolectricTestRunner::class)
class MapTest {

    @Test
    fun findAScooterOnTheMapRefreshedAndCentred() {
        val seeded = run.vehiclePlaces().take(4)
        val runner = AppRunner()
        val map = StandInRun.map(runner.launch())!!
        val shown = StandInMap.shadowOf(map)

        assertTrue("markers: ${shown.markers.map { it.position }}", seeded.all { place -> shown.markers.any { it.position == place } })
        // Operating, no-parking, slow and parking zones, each in the colours the app gives its type.
        val strokes = listOf(R.color.map_operational_zone_stroke_color, R.color.map_no_parking_zone_stroke_color,
            R.color.map_slow_riding_zone_stroke_color, R.color.map_parking_zone_stroke_color)
            .map { ContextCompat.getColor(runner.top, it) }
        // Sets are compared, so each type's colour must appear on at least one polygon and no
        // polygon may use any other colour, however many zones of a type there are.
        assertEquals(strokes.toSet(), shown.polygons.map { it.strokeColor }.toSet())

        val added = run.place(250.0, 150.0).also { run.backend.addVehicle(it.latitude, it.longitude) }
        runner.drag(R.id.mapView, 120f, 0f)
        assertFalse(shown.markers.any { it.position == added })
        runner.tap(R.id.refreshMap)
        assertTrue(shown.markers.any { it.position == added })

        // The drag moves the camera more than 1e-4 degrees off the start's longitude, so the next
        // asserts show that the location button recentres it.
        assertNotEquals(run.longitude, map.cameraPosition.target.longitude, 1e-4)
        runner.tap(R.id.iv_location_btn)
        assertEquals(run.latitude, map.cameraPosition.target.latitude, 1e-6)
        assertEquals(run.longitude, map.cameraPosition.target.longitude, 1e-6)
    }

    @Test
    fun tappingAClusterZoomsInUntilItsVehiclesShowApart() {
        // Four vehicles 30 m apart: one cluster at the start's zoom, apart one level closer.
        val group = listOf(0.0 to 0.0, 0.0 to 30.0, 30.0 to 0.0, 30.0 to 30.0).map { (north, east) -> run.place(-200 + north, 100 + east) }
        group.forEach { run.backend.addVehicle(it.latitude, it.longitude) }
        val runner = AppRunner()
        val map = StandInRun.map(runner.launch())!!
        // This is a lambda so that each call reads the markers afresh after the click.
        val onGroup = { StandInMap.shadowOf(map).markers.filter { it.position in group } }
        val zoom = map.cameraPosition.zoom

        assertEquals(1, onGroup().size)
        StandInMap.clickMarker(onGroup().single())
        runner.settle()

        // The click zooms exactly one level in, and at that zoom the four vehicles show as four
        // markers at their own places.
        assertEquals(zoom + 1, map.cameraPosition.zoom, 0.01f)
        assertEquals(group.toSet(), onGroup().map { it.position }.toSet())
    }

    @Test
    fun loggedOutUserSeesTheVehicleButCannotReserveIt() {
        // S103 is the third seeded place (index 2); its sheet shows the code, range and price but
        // no Reserve while the rider is signed out.
        val s103 = run.vehiclePlaces()[2]
        val runner = AppRunner()
        val map = StandInRun.map(runner.launch())!!

        StandInMap.clickMarker(StandInMap.shadowOf(map).markers.first { it.position == s103 })
        runner.settle()

        assertTrue(runner.texts().toString(), runner.shows("S103") && runner.shows("16") && runner.shows("\$1.00 to unlock"))
        assertFalse(runner.shows("Reserve"))
    }

    /** The tooltip of a tapped zone follows the rider's zone: replaced by a higher one, kept for a lower, gone in the plain operating zone. */
    @Test
    fun zoneTooltipFollowsTheRidersZoneByPriority() {
        val runner = AppRunner()
        val map = StandInRun.map(runner.launch())!!
        // Zone tooltips are the markers with z-index 4.
        val tooltips = { StandInMap.shadowOf(map).markers.filter { it.zIndex == 4f }.map { it.position } }
        fun walkTo(place: LatLng) {
            StandInLocation.set(place.latitude, place.longitude)
            runner.settle()
        }
        val noParking = run.place(600.0, 600.0)
        val parking = run.place(50.0, -50.0)
        walkTo(noParking)

        val slowZone = run.place(-600.0, -600.0)
        StandInMap.clickMap(map, slowZone)
        runner.settle()
        assertEquals(listOf(slowZone), tooltips())

        // Walking into the parking zone replaces the slow zone's tooltip with the parking one.
        // Walking back into no-parking keeps it, and the place 1000 m north and west, in the plain
        // operating zone, clears it.
        walkTo(parking)
        assertEquals(listOf(parking), tooltips())
        walkTo(noParking)
        assertEquals(listOf(parking), tooltips())
        walkTo(run.place(1000.0, -1000.0))
        assertEquals(emptyList<LatLng>(), tooltips())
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
