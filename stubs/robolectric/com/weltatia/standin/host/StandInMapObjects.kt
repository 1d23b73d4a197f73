// Stand-in for the Play services host part that Robolectric lacks: the objects on the Google map.
// Each shadow keeps its options' values, its setters' values and a tag; remove() takes it off
// its map; equality is identity. README.md, "Host stand-in", says more.
package com.weltatia.standin.host

import android.content.Context
import android.view.View
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.ButtCap
import com.google.android.gms.maps.model.Cap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.StyleSpan
import kotlin.math.cos
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

private const val EARTH_RADIUS = 6371009.0

@Implements(Marker::class)
class ShadowMarker {
    @RealObject private lateinit var real: Marker
    internal var map: ShadowGoogleMap? = null; private set

    @get:Implementation var id = ""; private set
    @get:Implementation @set:Implementation var position = LatLng(0.0, 0.0)
    @get:Implementation @set:Implementation var title: String? = null
    @get:Implementation @set:Implementation var snippet: String? = null
    @get:Implementation @set:Implementation var tag: Any? = null
    @get:Implementation @set:Implementation var alpha = 1f
    @get:Implementation @set:Implementation var rotation = 0f
    @get:Implementation @set:Implementation var zIndex = 0f
    @get:Implementation @set:Implementation var isDraggable = false
    @get:Implementation @set:Implementation var isFlat = false
    @get:Implementation var isVisible = true
        @Implementation set(value) { field = value; if (!value) hideInfoWindow() }
    @set:Implementation var icon: BitmapDescriptor? = null
    var anchorU = 0.5f; private set
    var anchorV = 1f; private set
    var infoWindowAnchorU = 0.5f; private set
    var infoWindowAnchorV = 0f; private set
    /** The view the InfoWindowAdapter gave for the shown info window, if any. */
    var infoWindow: View? = null; internal set
    internal var showingInfoWindow = false

    internal fun fill(id: String, map: ShadowGoogleMap, o: MarkerOptions) {
        this.id = id; this.map = map
        position = o.position; title = o.title; snippet = o.snippet; alpha = o.alpha; rotation = o.rotation
        zIndex = o.zIndex; isDraggable = o.isDraggable; isFlat = o.isFlat; isVisible = o.isVisible; icon = o.icon
        anchorU = o.anchorU; anchorV = o.anchorV; infoWindowAnchorU = o.infoWindowAnchorU; infoWindowAnchorV = o.infoWindowAnchorV
    }

    internal fun iconSize(context: Context, density: Float) = StandInMap.iconOf(icon).sizePx(context, density)

    @Implementation fun setAnchor(u: Float, v: Float) { anchorU = u; anchorV = v }
    @Implementation fun setInfoWindowAnchor(u: Float, v: Float) { infoWindowAnchorU = u; infoWindowAnchorV = v }
    @Implementation fun isInfoWindowShown() = showingInfoWindow
    @Implementation fun showInfoWindow() { map?.showInfoWindow(real) }
    @Implementation fun hideInfoWindow() { map?.hideInfoWindow(real) }
    @Implementation fun remove() { map?.let { hideInfoWindow(); it.remove(real) }; map = null }
    @Implementation override fun equals(other: Any?) = other === real
    @Implementation override fun hashCode() = System.identityHashCode(real)
}

@Implements(Polygon::class)
class ShadowPolygon {
    @RealObject private lateinit var real: Polygon
    private var map: ShadowGoogleMap? = null

    @get:Implementation var id = ""; private set
    @get:Implementation @set:Implementation var points: List<LatLng> = emptyList()
        get() = ArrayList(field)
        set(value) { field = ArrayList(value) }
    @get:Implementation @set:Implementation var holes: List<List<LatLng>> = emptyList()
        get() = field.map { ArrayList(it) }
        set(value) { field = value.map { ArrayList(it) } }
    @get:Implementation @set:Implementation var fillColor = 0
    @get:Implementation @set:Implementation var strokeColor = 0xff000000.toInt()
    @get:Implementation @set:Implementation var strokeWidth = 10f
    @get:Implementation @set:Implementation var strokeJointType = 0
    @get:Implementation @set:Implementation var strokePattern: List<PatternItem>? = null
    @get:Implementation @set:Implementation var zIndex = 0f
    @get:Implementation @set:Implementation var isVisible = true
    @get:Implementation @set:Implementation var isGeodesic = false
    @get:Implementation @set:Implementation var isClickable = false
    @get:Implementation @set:Implementation var tag: Any? = null

    internal fun fill(id: String, map: ShadowGoogleMap, o: PolygonOptions) {
        this.id = id; this.map = map
        points = o.points; holes = o.holes; fillColor = o.fillColor; strokeColor = o.strokeColor; strokeWidth = o.strokeWidth
        strokeJointType = o.strokeJointType; strokePattern = o.strokePattern; zIndex = o.zIndex; isVisible = o.isVisible
        isGeodesic = o.isGeodesic; isClickable = o.isClickable
    }

    /** Inside the outline and outside every hole, on the Mercator plane. */
    internal fun contains(p: LatLng): Boolean = inRing(p, points) && holes.none { inRing(p, it) }

    private fun inRing(p: LatLng, ring: List<LatLng>): Boolean {
        var inside = false
        val x = Mercator.x(p.longitude)
        val y = Mercator.y(p.latitude)
        for (i in ring.indices) {
            val a = ring[i]
            val b = ring[(i + 1) % ring.size]
            val ax = Mercator.x(a.longitude); val ay = Mercator.y(a.latitude)
            val bx = Mercator.x(b.longitude); val by = Mercator.y(b.latitude)
            if ((ay > y) != (by > y) && x < ax + (y - ay) * (bx - ax) / (by - ay)) inside = !inside
        }
        return inside
    }

    @Implementation fun remove() { map?.remove(real); map = null }
    @Implementation override fun equals(other: Any?) = other === real
    @Implementation override fun hashCode() = System.identityHashCode(real)
}

@Implements(Polyline::class)
class ShadowPolyline {
    @RealObject private lateinit var real: Polyline
    private var map: ShadowGoogleMap? = null

    @get:Implementation var id = ""; private set
    @get:Implementation @set:Implementation var points: List<LatLng> = emptyList()
        get() = ArrayList(field)
        set(value) { field = ArrayList(value) }
    @get:Implementation @set:Implementation var width = 10f
    @get:Implementation @set:Implementation var color = 0xff000000.toInt()
    @get:Implementation @set:Implementation var jointType = 0
    @get:Implementation @set:Implementation var pattern: List<PatternItem>? = null
    @get:Implementation @set:Implementation var startCap: Cap = ButtCap()
    @get:Implementation @set:Implementation var endCap: Cap = ButtCap()
    @get:Implementation @set:Implementation var spans: List<StyleSpan> = emptyList()
    @get:Implementation @set:Implementation var zIndex = 0f
    @get:Implementation @set:Implementation var isVisible = true
    @get:Implementation @set:Implementation var isGeodesic = false
    @get:Implementation @set:Implementation var isClickable = false
    @get:Implementation @set:Implementation var tag: Any? = null

    internal fun fill(id: String, map: ShadowGoogleMap, o: PolylineOptions) {
        this.id = id; this.map = map
        // The options' style spans are not copied here, so spans stays empty after creation until
        // setSpans is called, unlike the Maps SDK, where spans given in PolylineOptions appear on
        // the created polyline.
        points = o.points; width = o.width; color = o.color; jointType = o.jointType; pattern = o.pattern
        startCap = o.startCap; endCap = o.endCap; zIndex = o.zIndex; isVisible = o.isVisible
        isGeodesic = o.isGeodesic; isClickable = o.isClickable
    }

    @Implementation fun remove() { map?.remove(real); map = null }
    @Implementation override fun equals(other: Any?) = other === real
    @Implementation override fun hashCode() = System.identityHashCode(real)
}

@Implements(Circle::class)
class ShadowCircle {
    @RealObject private lateinit var real: Circle
    private var map: ShadowGoogleMap? = null

    @get:Implementation var id = ""; private set
    @get:Implementation @set:Implementation var center = LatLng(0.0, 0.0)
    @get:Implementation @set:Implementation var radius = 0.0
    @get:Implementation @set:Implementation var strokeWidth = 10f
    @get:Implementation @set:Implementation var strokeColor = 0xff000000.toInt()
    @get:Implementation @set:Implementation var fillColor = 0
    @get:Implementation @set:Implementation var strokePattern: List<PatternItem>? = null
    @get:Implementation @set:Implementation var zIndex = 0f
    @get:Implementation @set:Implementation var isVisible = true
    @get:Implementation @set:Implementation var isClickable = false
    @get:Implementation @set:Implementation var tag: Any? = null

    internal fun fill(id: String, map: ShadowGoogleMap, o: CircleOptions) {
        this.id = id; this.map = map
        center = o.center ?: LatLng(0.0, 0.0); radius = o.radius; strokeWidth = o.strokeWidth; strokeColor = o.strokeColor
        fillColor = o.fillColor; strokePattern = o.strokePattern; zIndex = o.zIndex; isVisible = o.isVisible; isClickable = o.isClickable
    }

    @Implementation fun remove() { map?.remove(real); map = null }
    @Implementation override fun equals(other: Any?) = other === real
    @Implementation override fun hashCode() = System.identityHashCode(real)
}

/** Position is the anchor point; width and height are metres; bounds are derived when not given. */
@Implements(GroundOverlay::class)
class ShadowGroundOverlay {
    @RealObject private lateinit var real: GroundOverlay
    private var map: ShadowGoogleMap? = null
    private var anchorU = 0.5f
    private var anchorV = 0.5f

    @get:Implementation var id = ""; private set
    @get:Implementation var position = LatLng(0.0, 0.0); private set
    @get:Implementation var width = 0f; private set
    @get:Implementation var height = 0f; private set
    @set:Implementation var image: BitmapDescriptor? = null
    @get:Implementation @set:Implementation var bearing = 0f
    @get:Implementation @set:Implementation var transparency = 0f
    @get:Implementation @set:Implementation var zIndex = 0f
    @get:Implementation @set:Implementation var isVisible = true
    @get:Implementation @set:Implementation var isClickable = false
    @get:Implementation @set:Implementation var tag: Any? = null

    internal fun fill(id: String, map: ShadowGoogleMap, o: GroundOverlayOptions) {
        this.id = id; this.map = map
        image = o.image; bearing = o.bearing; transparency = o.transparency; zIndex = o.zIndex
        isVisible = o.isVisible; isClickable = o.isClickable; anchorU = o.anchorU; anchorV = o.anchorV
        val bounds = o.bounds
        // When the options give neither bounds nor a positive height, this stub makes the overlay
        // square (height equals width), unlike the Maps SDK, which derives the height from the
        // image so that its aspect ratio is kept.
        if (bounds != null) setPositionFromBounds(bounds)
        else { position = o.location ?: LatLng(0.0, 0.0); width = o.width; height = if (o.height > 0) o.height else o.width }
    }

    @Implementation fun setPosition(latLng: LatLng) { position = latLng }
    /**
     * This stub sets the height equal to the given width, unlike the Maps SDK, which adapts the
     * height to keep the image's aspect ratio.
     */
    @Implementation fun setDimensions(width: Float) = setDimensions(width, width)
    @Implementation fun setDimensions(width: Float, height: Float) { this.width = width; this.height = height }
    @Implementation fun setPositionFromBounds(bounds: LatLngBounds) {
        val sw = bounds.southwest
        val ne = bounds.northeast
        var dLng = ne.longitude - sw.longitude
        if (dLng < 0) dLng += 360.0
        height = (Math.toRadians(ne.latitude - sw.latitude) * EARTH_RADIUS).toFloat()
        width = (Math.toRadians(dLng) * EARTH_RADIUS * cos(Math.toRadians(bounds.center.latitude))).toFloat()
        position = LatLng(ne.latitude - anchorV * (ne.latitude - sw.latitude), sw.longitude + anchorU * dLng)
    }
    @Implementation fun getBounds(): LatLngBounds {
        val dLat = Math.toDegrees(height / EARTH_RADIUS)
        val dLng = Math.toDegrees(width / (EARTH_RADIUS * cos(Math.toRadians(position.latitude))))
        val north = position.latitude + anchorV * dLat
        val west = position.longitude - anchorU * dLng
        return LatLngBounds(LatLng(north - dLat, west), LatLng(north, west + dLng))
    }
    @Implementation fun remove() { map?.remove(real); map = null }
    @Implementation override fun equals(other: Any?) = other === real
    @Implementation override fun hashCode() = System.identityHashCode(real)
}
