// Stand-in for the Play services host part that Robolectric lacks: the Google map. The real
// SupportMapFragment, GoogleMap, Projection, UiSettings and factories talk to the Play services
// app; these shadows keep the map in memory instead (camera, objects, settings, listeners) and
// draw it plainly: no tiles, a flat ground with the map's shapes and markers on it. README.md, "Host stand-in", says what they do and don't do.
package com.weltatia.standin.host

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.LocationSource
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.IndoorBuilding
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PinConfig
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.VisibleRegion
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.reflect.Proxy
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow

/** What a run uses to act on the stand-in map the way a user would. */
object StandInMap {
    /** The map of a SupportMapFragment, without waiting for getMapAsync. */
    @JvmStatic fun of(fragment: SupportMapFragment): GoogleMap = Shadow.extract<ShadowSupportMapFragment>(fragment).googleMap

    @JvmStatic fun shadowOf(map: GoogleMap): ShadowGoogleMap = Shadow.extract(map)

    /** Clicks a marker on its map: the app's OnMarkerClickListener first, then, unless it consumed the click, the map's default (info window, camera to the marker). */
    @JvmStatic fun clickMarker(marker: Marker): Boolean =
        Shadow.extract<ShadowMarker>(marker).map?.clickMarker(marker) ?: error("marker is not on a map")

    @JvmStatic fun clickInfoWindow(marker: Marker) {
        Shadow.extract<ShadowMarker>(marker).map?.listener<GoogleMap.OnInfoWindowClickListener>()?.onInfoWindowClick(marker)
    }

    /** A click on the map at this point, past every object: closes the info window, then calls the OnMapClickListener. */
    @JvmStatic fun clickMap(map: GoogleMap, latLng: LatLng) = shadowOf(map).clickMap(latLng)

    /** What a BitmapDescriptor from the stand-in factory was made from. */
    @JvmStatic fun iconOf(descriptor: BitmapDescriptor?): StandInIcon? = descriptor?.let { unwrap(it) as? StandInIcon }
}

/** The contents of a BitmapDescriptor: kind is bitmap, resource, asset, file, path, pin or default. */
class StandInIcon(val kind: String, val bitmap: Bitmap? = null, val resId: Int = 0, val name: String? = null, val hue: Float = 0f) {
    override fun toString() = "StandInIcon($kind${name?.let { " $it" } ?: ""}${if (resId != 0) " $resId" else ""})"
}

internal fun post(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

private fun checkMainThread() = check(Looper.myLooper() == Looper.getMainLooper()) { "Not on the main thread" }

/**
 * A model object over a delegate that is never called: the shadows implement every public method.
 * The delegate is a proxy of the constructor's delegate interface that fails if something reaches it.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> blank(type: Class<T>): T {
    val constructor = type.declaredConstructors.first { it.parameterCount == 1 && it.parameterTypes[0].isInterface }
    val delegateType = constructor.parameterTypes[0]
    val delegate = Proxy.newProxyInstance(delegateType.classLoader, arrayOf(delegateType)) { proxy, method, args ->
        when (method.name) {
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            "toString" -> "stand-in delegate of ${type.simpleName}"
            else -> throw UnsupportedOperationException("${type.simpleName}: the Play services stand-in has no ${method.name}")
        }
    }
    return constructor.apply { isAccessible = true }.newInstance(delegate) as T
}

/** The object a CameraUpdate or BitmapDescriptor wraps. */
internal fun unwrap(holder: Any): Any? =
    holder.javaClass.declaredFields.first { IObjectWrapper::class.java.isAssignableFrom(it.type) }
        .apply { isAccessible = true }.get(holder)?.let { ObjectWrapper.unwrap(it as IObjectWrapper) }

/** Web Mercator with 256 dp tiles (256 px at Robolectric's default mdpi), x and y in 0..1. */
internal object Mercator {
    const val MAX_LAT = 85.05112878
    fun x(lng: Double) = (lng + 180.0) / 360.0
    fun y(lat: Double): Double {
        val s = sin(Math.toRadians(lat.coerceIn(-MAX_LAT, MAX_LAT)))
        return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
    }
    fun lng(x: Double) = x * 360.0 - 180.0
    fun lat(y: Double) = Math.toDegrees(2 * atan(exp((0.5 - y) * 2 * PI)) - PI / 2)
}

/** A snapshot of the camera on a map view of a given size; Projection and camera updates work on it. */
internal class Viewport(
    val camera: CameraPosition, val width: Int, val height: Int, val padding: IntArray,
    val density: Float, val minZoom: Float, val maxZoom: Float,
) {
    private fun worldPx(zoom: Float) = 256.0 * density * 2.0.pow(zoom.toDouble())
    private val world = worldPx(camera.zoom)
    private val cx = padding[0] + (width - padding[0] - padding[2]) / 2.0
    private val cy = padding[1] + (height - padding[1] - padding[3]) / 2.0
    private val tx = Mercator.x(camera.target.longitude)
    private val ty = Mercator.y(camera.target.latitude)

    /**
     * Bearing and tilt play no part here, nor in fromScreen or the drawing and hit tests built on
     * them, so the view stays north-up and flat; the real projection follows the camera's rotation
     * and tilt.
     */
    fun toScreen(p: LatLng): Point {
        var dx = Mercator.x(p.longitude) - tx
        if (dx > 0.5) dx -= 1.0 else if (dx < -0.5) dx += 1.0
        return Point((cx + dx * world).roundToInt(), (cy + (Mercator.y(p.latitude) - ty) * world).roundToInt())
    }

    fun fromScreen(px: Double, py: Double): LatLng =
        LatLng(Mercator.lat((ty + (py - cy) / world).coerceIn(0.0, 1.0)), Mercator.lng(tx + (px - cx) / world))

    fun visibleRegion(): VisibleRegion {
        val farLeft = fromScreen(0.0, 0.0)
        val farRight = fromScreen(width.toDouble(), 0.0)
        val nearLeft = fromScreen(0.0, height.toDouble())
        val nearRight = fromScreen(width.toDouble(), height.toDouble())
        val bounds = if (width >= world) LatLngBounds(LatLng(nearLeft.latitude, -180.0), LatLng(farLeft.latitude, 179.999999))
        else LatLngBounds(LatLng(nearLeft.latitude, farLeft.longitude), LatLng(farLeft.latitude, farRight.longitude))
        return VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds)
    }

    fun with(target: LatLng = camera.target, zoom: Float = camera.zoom, tilt: Float = camera.tilt, bearing: Float = camera.bearing) =
        CameraPosition(target, zoom, tilt, bearing)

    /** The camera that shows the bounds in a w x h box less padding, centred on the bounds. */
    fun fit(bounds: LatLngBounds, w: Int, h: Int, pad: Int, mapPadding: Boolean): CameraPosition {
        if (w == 0 || h == 0) throw IllegalStateException(
            "Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occured for the map view.")
        val availW = w - 2 * pad - if (mapPadding) padding[0] + padding[2] else 0
        val availH = h - 2 * pad - if (mapPadding) padding[1] + padding[3] else 0
        if (availW <= 0 || availH <= 0) throw IllegalStateException(
            "Error using newLatLngBounds(LatLngBounds, int): View size is too small after padding is applied.")
        val x0 = Mercator.x(bounds.southwest.longitude)
        var dx = Mercator.x(bounds.northeast.longitude) - x0
        if (dx < 0) dx += 1.0
        val yNorth = Mercator.y(bounds.northeast.latitude)
        val ySouth = Mercator.y(bounds.southwest.latitude)
        val scale = min(availW / (dx * worldPx(0f)), availH / ((ySouth - yNorth) * worldPx(0f)))
        val zoom = if (scale.isInfinite()) maxZoom else log2(scale).toFloat()
        return CameraPosition(LatLng(Mercator.lat((yNorth + ySouth) / 2), Mercator.lng(x0 + dx / 2)), zoom, 0f, 0f)
    }

    fun scrolled(xPx: Float, yPx: Float) =
        with(target = LatLng(Mercator.lat((ty + yPx / world).coerceIn(0.0, 1.0)), Mercator.lng(tx + xPx / world)))

    /** Zooms by amount, keeping the point under focus (screen pixels) where it is. */
    fun zoomed(amount: Float, focus: Point?): CameraPosition {
        val zoom = (camera.zoom + amount).coerceIn(minZoom, maxZoom)
        if (focus == null) return with(zoom = zoom)
        val fx = tx + (focus.x - cx) / world
        val fy = ty + (focus.y - cy) / world
        val ratio = world / worldPx(zoom)
        return with(target = LatLng(Mercator.lat((fy + (ty - fy) * ratio).coerceIn(0.0, 1.0)), Mercator.lng(fx + (tx - fx) * ratio)), zoom = zoom)
    }
}

/**
 * This works without MapsInitializer, unlike the real factory, which throws until the maps library
 * is initialized; each update is a function of the map's Viewport and runs only when the map
 * applies it.
 */
@Implements(CameraUpdateFactory::class)
class ShadowCameraUpdateFactory {
    companion object {
        private fun update(change: (Viewport) -> CameraPosition): CameraUpdate =
            CameraUpdate::class.java.getDeclaredConstructor(IObjectWrapper::class.java)
                .apply { isAccessible = true }.newInstance(ObjectWrapper.wrap(change))

        @JvmStatic @Implementation fun newCameraPosition(position: CameraPosition): CameraUpdate = update { position }
        @JvmStatic @Implementation fun newLatLng(target: LatLng): CameraUpdate = update { it.with(target = target) }
        @JvmStatic @Implementation fun newLatLngZoom(target: LatLng, zoom: Float): CameraUpdate = update { it.with(target = target, zoom = zoom) }
        @JvmStatic @Implementation fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate =
            update { it.fit(bounds, it.width, it.height, padding, mapPadding = true) }
        @JvmStatic @Implementation fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int): CameraUpdate =
            update { it.fit(bounds, width, height, padding, mapPadding = false) }
        @JvmStatic @Implementation fun scrollBy(xPixel: Float, yPixel: Float): CameraUpdate = update { it.scrolled(xPixel, yPixel) }
        @JvmStatic @Implementation fun zoomBy(amount: Float): CameraUpdate = update { it.zoomed(amount, null) }
        @JvmStatic @Implementation fun zoomBy(amount: Float, focus: Point): CameraUpdate = update { it.zoomed(amount, focus) }
        @JvmStatic @Implementation fun zoomIn(): CameraUpdate = update { it.zoomed(1f, null) }
        @JvmStatic @Implementation fun zoomOut(): CameraUpdate = update { it.zoomed(-1f, null) }
        @JvmStatic @Implementation fun zoomTo(zoom: Float): CameraUpdate = update { it.with(zoom = zoom) }
    }
}

/** Needs no MapsInitializer: a descriptor only records what it was made from (StandInMap.iconOf). */
@Implements(BitmapDescriptorFactory::class)
class ShadowBitmapDescriptorFactory {
    companion object {
        private fun icon(icon: StandInIcon) = BitmapDescriptor(ObjectWrapper.wrap(icon))

        @JvmStatic @Implementation fun defaultMarker(): BitmapDescriptor = icon(StandInIcon("default", hue = BitmapDescriptorFactory.HUE_RED))
        @JvmStatic @Implementation fun defaultMarker(hue: Float): BitmapDescriptor = icon(StandInIcon("default", hue = hue))
        @JvmStatic @Implementation fun fromAsset(assetName: String): BitmapDescriptor = icon(StandInIcon("asset", name = assetName))
        @JvmStatic @Implementation fun fromBitmap(image: Bitmap): BitmapDescriptor = icon(StandInIcon("bitmap", bitmap = image))
        @JvmStatic @Implementation fun fromFile(fileName: String): BitmapDescriptor = icon(StandInIcon("file", name = fileName))
        @JvmStatic @Implementation fun fromPath(absolutePath: String): BitmapDescriptor = icon(StandInIcon("path", name = absolutePath))
        /**
         * The PinConfig is dropped and the descriptor records only the kind, so the pin's colours
         * and glyph are lost; the map view draws such a marker as a red dot (hue 0), where the
         * real map draws the configured pin.
         */
        @JvmStatic @Implementation fun fromPinConfig(config: PinConfig): BitmapDescriptor = icon(StandInIcon("pin"))
        @JvmStatic @Implementation fun fromResource(resourceId: Int): BitmapDescriptor = icon(StandInIcon("resource", resId = resourceId))
    }
}

@Implements(Projection::class)
class ShadowProjection {
    internal lateinit var viewport: Viewport

    @Implementation fun toScreenLocation(location: LatLng): Point = viewport.toScreen(location)
    @Implementation fun fromScreenLocation(point: Point): LatLng = viewport.fromScreen(point.x.toDouble(), point.y.toDouble())
    @Implementation fun getVisibleRegion(): VisibleRegion = viewport.visibleRegion()
}

@Implements(UiSettings::class)
class ShadowUiSettings {
    @get:Implementation @set:Implementation var isCompassEnabled = true
    @get:Implementation @set:Implementation var isIndoorLevelPickerEnabled = true
    @get:Implementation @set:Implementation var isMapToolbarEnabled = true
    @get:Implementation @set:Implementation var isMyLocationButtonEnabled = true
    @get:Implementation @set:Implementation var isRotateGesturesEnabled = true
    @get:Implementation @set:Implementation var isScrollGesturesEnabled = true
    @get:Implementation @set:Implementation var isScrollGesturesEnabledDuringRotateOrZoom = true
    @get:Implementation @set:Implementation var isTiltGesturesEnabled = true
    @get:Implementation @set:Implementation var isZoomControlsEnabled = false
    @get:Implementation @set:Implementation var isZoomGesturesEnabled = true

    @Implementation fun setAllGesturesEnabled(enabled: Boolean) {
        isRotateGesturesEnabled = enabled; isScrollGesturesEnabled = enabled
        isTiltGesturesEnabled = enabled; isZoomGesturesEnabled = enabled
    }
}

/** Shows a plain FrameLayout and hands out one stand-in GoogleMap; the lifecycle goes to Fragment's own. */
@Implements(SupportMapFragment::class)
class ShadowSupportMapFragment {
    @RealObject private lateinit var fragment: SupportMapFragment
    private var options: GoogleMapOptions? = null
    private var map: GoogleMap? = null
    private val pending = mutableListOf<OnMapReadyCallback>()

    val googleMap: GoogleMap
        get() = map ?: ShadowGoogleMap.create(options).also { created ->
            map = created
            fragment.view?.let { StandInMap.shadowOf(created).attach(it) }
        }

    /** Fragment's implementation of a method SupportMapFragment overrides (an invokespecial). */
    private fun superCall(name: String, types: List<Class<*>>, vararg args: Any?) {
        MethodHandles.privateLookupIn(SupportMapFragment::class.java, MethodHandles.lookup())
            .findSpecial(Fragment::class.java, name, MethodType.methodType(Void.TYPE, types), SupportMapFragment::class.java)
            .invokeWithArguments(listOf(fragment, *args))
    }

    @Implementation
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = StandInMapView(inflater.context, this)
        StandInMap.shadowOf(googleMap).attach(view)
        if (pending.isNotEmpty()) {
            val callbacks = pending.toList()
            pending.clear()
            post { callbacks.forEach { it.onMapReady(googleMap) } }
        }
        return view
    }

    /** Calls back on the main looper once the fragment has its view, as the real one does. */
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) {
        checkMainThread()
        if (fragment.view == null) pending += callback else post { callback.onMapReady(googleMap) }
    }

    @Implementation
    fun onInflate(activity: Activity, attrs: AttributeSet, savedInstanceState: Bundle?) {
        superCall("onInflate", listOf(Activity::class.java, AttributeSet::class.java, Bundle::class.java), activity, attrs, savedInstanceState)
        options = runCatching { GoogleMapOptions.createFromAttributes(activity, attrs) }.getOrNull()
    }

    @Implementation
    fun onCreate(savedInstanceState: Bundle?) {
        superCall("onCreate", listOf(Bundle::class.java), savedInstanceState)
        fragment.arguments?.let { args ->
            args.classLoader = GoogleMapOptions::class.java.classLoader
            @Suppress("DEPRECATION")
            (args.getParcelable("MapOptions") as? GoogleMapOptions)?.let { options = it }
        }
    }

    @Implementation
    fun onDestroyView() {
        map?.let { StandInMap.shadowOf(it).attach(null) }
        superCall("onDestroyView", emptyList())
    }

    @Implementation fun onAttach(activity: Activity) = superCall("onAttach", listOf(Activity::class.java), activity)
    @Implementation fun onActivityCreated(savedInstanceState: Bundle?) = superCall("onActivityCreated", listOf(Bundle::class.java), savedInstanceState)
    @Implementation fun onStart() = superCall("onStart", emptyList())
    @Implementation fun onResume() = superCall("onResume", emptyList())
    @Implementation fun onPause() = superCall("onPause", emptyList())
    @Implementation fun onStop() = superCall("onStop", emptyList())
    @Implementation fun onDestroy() = superCall("onDestroy", emptyList())
    @Implementation fun onLowMemory() = superCall("onLowMemory", emptyList())
    @Implementation fun onSaveInstanceState(outState: Bundle) = superCall("onSaveInstanceState", listOf(Bundle::class.java), outState)
    @Implementation fun setArguments(args: Bundle?) = superCall("setArguments", listOf(Bundle::class.java), args)
    @Implementation fun onEnterAmbient(ambientDetails: Bundle?) = Unit
    @Implementation fun onExitAmbient() = Unit
}

/**
 * The map view: no tiles, a flat ground with the map's polygons, polylines, circles and markers on
 * it at their projected places, so that a screenshot shows what the app put on the map.
 */
internal class StandInMapView(context: Context, private val fragment: ShadowSupportMapFragment) : FrameLayout(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        isClickable = true
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // Map type, style, colour scheme, traffic, buildings and the my-location layer have no
        // effect on what is drawn; every map gets the same flat ground, where the real map draws
        // tiles for its type and style.
        canvas.drawColor(0xFFE6E2D6.toInt())
        val map = StandInMap.shadowOf(fragment.googleMap)
        val viewport = map.viewport()
        fun path(points: List<LatLng>, close: Boolean) = Path().apply {
            points.forEachIndexed { i, p ->
                val s = viewport.toScreen(p)
                if (i == 0) moveTo(s.x.toFloat(), s.y.toFloat()) else lineTo(s.x.toFloat(), s.y.toFloat())
            }
            if (close) close()
        }
        fun shape(path: Path, fill: Int, stroke: Int, width: Float) {
            paint.style = Paint.Style.FILL; paint.color = fill; canvas.drawPath(path, paint)
            paint.style = Paint.Style.STROKE; paint.color = stroke; paint.strokeWidth = width; canvas.drawPath(path, paint)
        }
        map.polygons.filter { it.isVisible }.sortedBy { it.zIndex }.forEach { polygon ->
            val outline = path(polygon.points, true).apply { fillType = Path.FillType.EVEN_ODD }
            polygon.holes.forEach { outline.addPath(path(it, true)) }
            shape(outline, polygon.fillColor, polygon.strokeColor, polygon.strokeWidth)
        }
        map.circles.filter { it.isVisible }.forEach { circle ->
            val c = viewport.toScreen(circle.center)
            val edge = viewport.toScreen(LatLng(circle.center.latitude + Math.toDegrees(circle.radius / 6371009.0), circle.center.longitude))
            shape(Path().apply { addCircle(c.x.toFloat(), c.y.toFloat(), maxOf(1f, (c.y - edge.y).toFloat()), Path.Direction.CW) },
                circle.fillColor, circle.strokeColor, circle.strokeWidth)
        }
        // Ground overlays are kept and listed but never drawn, and info windows are not drawn
        // either; the real map shows both.
        map.polylines.filter { it.isVisible }.forEach { line -> shape(path(line.points, false), 0, line.color, line.width) }
        map.markers.filter { it.isVisible }.sortedBy { it.zIndex }.forEach { marker ->
            val shadow = Shadow.extract<ShadowMarker>(marker)
            val icon = StandInMap.iconOf(shadow.icon)
            // Only bitmap and resource icons become images; asset, file, path and pin icons fall
            // back to the coloured dot, where the real map draws the icon itself.
            val image = icon?.bitmap ?: icon?.resId?.takeIf { it != 0 }?.let { ContextCompat.getDrawable(context, it)?.let { d ->
                d.toBitmap(d.intrinsicWidth.takeIf { w -> w > 0 } ?: 24, d.intrinsicHeight.takeIf { h -> h > 0 } ?: 24) } }
            val at = viewport.toScreen(marker.position)
            if (image != null) {
                paint.alpha = (marker.alpha * 255).toInt()
                // Into a rectangle: Robolectric's legacy canvas can't copy a bitmap that overhangs its edge.
                val left = at.x - shadow.anchorU * image.width
                val top = at.y - shadow.anchorV * image.height
                canvas.drawBitmap(image, null, RectF(left, top, left + image.width, top + image.height), paint)
                paint.alpha = 255
            } else {
                paint.style = Paint.Style.FILL
                paint.color = Color.HSVToColor(floatArrayOf(icon?.hue ?: 0f, 1f, 0.9f))
                canvas.drawCircle(at.x.toFloat(), at.y - 10f, 10f, paint)
            }
        }
    }
}

/**
 * The map: camera, objects, settings and listeners in memory. Camera changes take effect at once
 * (moveCamera) or on the main looper (animateCamera); either way move started, move, the
 * CancelableCallback's onFinish and idle follow there. The map view's size comes from the
 * SupportMapFragment's view; the map is loaded once that view is laid out.
 */
@Implements(GoogleMap::class)
class ShadowGoogleMap {
    companion object {
        internal fun create(options: GoogleMapOptions?): GoogleMap = blank(GoogleMap::class.java).also { map ->
            val shadow = StandInMap.shadowOf(map)
            // From the options, only the zoom preferences, target bounds, map type and camera are
            // taken; the UI settings that GoogleMapOptions also carries, such as compass, zoom
            // controls and gestures, stay at ShadowUiSettings' defaults, while the real map
            // applies them.
            options?.let { o ->
                o.minZoomPreference?.let { shadow.minZoomPreference = it }
                o.maxZoomPreference?.let { shadow.maxZoomPreference = it }
                shadow.boundsForTarget = o.latLngBoundsForCameraTarget
                shadow.mapType = o.mapType
                o.camera?.let { shadow.cameraPosition = shadow.clamp(it) }
            }
        }
    }

    var mapView: View? = null; private set
    private var loaded = false
    private val objects = mutableListOf<Any>()
    private val listeners = HashMap<Class<*>, Any?>()
    private var shownInfoWindow: Marker? = null
    private var minZoomPreference = 2f
    private var maxZoomPreference = 21f
    private var boundsForTarget: LatLngBounds? = null
    private var nextId = 0
    private var cameraGeneration = 0
    private val ui: UiSettings by lazy { blank(UiSettings::class.java) }

    @get:Implementation var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f); private set
    @get:Implementation @set:Implementation var mapType = GoogleMap.MAP_TYPE_NORMAL
    @get:Implementation var isMyLocationEnabled = false; private set
    @get:Implementation @set:Implementation var isTrafficEnabled = false
    @get:Implementation @set:Implementation var isBuildingsEnabled = true
    @get:Implementation var isIndoorEnabled = true; private set
    @get:Implementation @set:Implementation var mapColorScheme = 0
    var mapStyle: MapStyleOptions? = null; private set
    var padding = IntArray(4); private set
    var contentDescription: String? = null; private set
    var locationSource: LocationSource? = null; private set

    val markers: List<Marker> get() = objects.filterIsInstance<Marker>()
    val polygons: List<Polygon> get() = objects.filterIsInstance<Polygon>()
    val polylines: List<Polyline> get() = objects.filterIsInstance<Polyline>()
    val circles: List<Circle> get() = objects.filterIsInstance<Circle>()
    val groundOverlays: List<GroundOverlay> get() = objects.filterIsInstance<GroundOverlay>()

    internal inline fun <reified T> listener(): T? = listeners[T::class.java] as T?
    private fun context(): Context = mapView?.context ?: RuntimeEnvironment.getApplication()
    private fun nextId(prefix: String) = prefix + nextId++

    internal fun viewport() = Viewport(cameraPosition, mapView?.width ?: 0, mapView?.height ?: 0, padding.copyOf(),
        context().resources.displayMetrics.density, minZoomPreference, maxZoomPreference)

    internal fun clamp(c: CameraPosition): CameraPosition {
        var lat = c.target.latitude.coerceIn(-Mercator.MAX_LAT, Mercator.MAX_LAT)
        var lng = c.target.longitude
        boundsForTarget?.let { b ->
            lat = lat.coerceIn(b.southwest.latitude, b.northeast.latitude)
            if (!b.contains(LatLng(lat, lng))) lng = if (Math.abs(lng - b.southwest.longitude) < Math.abs(lng - b.northeast.longitude)) b.southwest.longitude else b.northeast.longitude
        }
        return CameraPosition(LatLng(lat, lng), c.zoom.coerceIn(minZoomPreference, maxZoomPreference), c.tilt.coerceIn(0f, 90f), c.bearing)
    }

    // --- the map view ---

    internal fun attach(view: View?) {
        mapView = view
        if (view == null) return
        view.setOnTouchListener(TouchHandler())
        view.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> if (v === mapView) loadIfLaidOut() }
        loadIfLaidOut()
    }

    private fun loadIfLaidOut() {
        val view = mapView ?: return
        if (loaded || view.width == 0 || view.height == 0) return
        loaded = true
        post {
            listener<GoogleMap.OnCameraIdleListener>()?.onCameraIdle()
            fireMapLoaded()
        }
    }

    /** A map whose view is gone (destroyed before a posted load ran) draws nothing, so it does not load. */
    private fun fireMapLoaded() {
        if (mapView == null) return
        val callback = listener<GoogleMap.OnMapLoadedCallback>() ?: return
        listeners.remove(GoogleMap.OnMapLoadedCallback::class.java)
        callback.onMapLoaded()
    }

    // --- camera ---

    private fun cameraChange(update: CameraUpdate): CameraPosition {
        @Suppress("UNCHECKED_CAST")
        val change = unwrap(update) as (Viewport) -> CameraPosition
        return clamp(change(viewport()))
    }

    /** A camera change that comes before an animation has run cancels it (onCancel, move canceled). */
    internal fun changeCamera(target: CameraPosition, reason: Int, animate: Boolean, callback: GoogleMap.CancelableCallback?) {
        val generation = ++cameraGeneration
        if (!animate) cameraPosition = target
        post {
            if (animate && generation != cameraGeneration) {
                listener<GoogleMap.OnCameraMoveCanceledListener>()?.onCameraMoveCanceled()
                callback?.onCancel()
                return@post
            }
            listener<GoogleMap.OnCameraMoveStartedListener>()?.onCameraMoveStarted(reason)
            if (animate) cameraPosition = target
            mapView?.invalidate()
            listener<GoogleMap.OnCameraMoveListener>()?.onCameraMove()
            @Suppress("DEPRECATION") listener<GoogleMap.OnCameraChangeListener>()?.onCameraChange(target)
            callback?.onFinish()
            listener<GoogleMap.OnCameraIdleListener>()?.onCameraIdle()
        }
    }

    @Implementation fun moveCamera(update: CameraUpdate) {
        checkMainThread()
        changeCamera(cameraChange(update), REASON_DEVELOPER_ANIMATION, false, null)
    }
    @Implementation fun animateCamera(update: CameraUpdate) = animateCamera(update, 0, null)
    @Implementation fun animateCamera(update: CameraUpdate, callback: GoogleMap.CancelableCallback?) = animateCamera(update, 0, callback)
    /**
     * durationMs is ignored: the whole move lands in one posted step with a single onCameraMove,
     * where the real map animates over the duration and calls onCameraMove along the way.
     */
    @Implementation fun animateCamera(update: CameraUpdate, durationMs: Int, callback: GoogleMap.CancelableCallback?) {
        checkMainThread()
        changeCamera(cameraChange(update), REASON_DEVELOPER_ANIMATION, true, callback)
    }
    @Implementation fun stopAnimation() { cameraGeneration++ }

    @Implementation fun getProjection(): Projection =
        blank(Projection::class.java).also { Shadow.extract<ShadowProjection>(it).viewport = viewport() }
    @Implementation fun getUiSettings(): UiSettings = ui
    /**
     * These are fixed bounds, unlike the real map, whose available zoom range depends on the map
     * type and the place shown.
     */
    @Implementation fun getMaxZoomLevel() = 21f
    @Implementation fun getMinZoomLevel() = 2f
    @Implementation fun setMinZoomPreference(zoom: Float) { minZoomPreference = zoom.coerceIn(2f, 21f); maxZoomPreference = maxOf(maxZoomPreference, minZoomPreference) }
    @Implementation fun setMaxZoomPreference(zoom: Float) { maxZoomPreference = zoom.coerceIn(2f, 21f); minZoomPreference = minOf(minZoomPreference, maxZoomPreference) }
    @Implementation fun resetMinMaxZoomPreference() { minZoomPreference = 2f; maxZoomPreference = 21f }
    @Implementation fun setLatLngBoundsForCameraTarget(bounds: LatLngBounds?) { boundsForTarget = bounds }
    @Implementation fun setPadding(left: Int, top: Int, right: Int, bottom: Int) { padding = intArrayOf(left, top, right, bottom) }

    // --- settings ---

    @Implementation fun setMapStyle(style: MapStyleOptions?): Boolean { mapStyle = style; return true }
    @Implementation fun setIndoorEnabled(enabled: Boolean): Boolean { isIndoorEnabled = enabled; return true }
    @Implementation fun setContentDescription(description: String?) { contentDescription = description }
    @Implementation fun setLocationSource(source: LocationSource?) { locationSource = source }
    @Implementation fun setMyLocationEnabled(enabled: Boolean) {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context().checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED }
        if (enabled && !granted) throw SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
        isMyLocationEnabled = enabled
    }
    @Suppress("DEPRECATION")
    @Implementation fun getMyLocation(): android.location.Location? = if (isMyLocationEnabled) StandInLocation.get(context()) else null
    @Implementation fun snapshot(callback: GoogleMap.SnapshotReadyCallback) = snapshot(callback, null)
    /**
     * The snapshot is a blank bitmap the size of the map view (or the caller's bitmap as passed),
     * not a picture of the map; the real map renders its current frame into it.
     */
    @Implementation fun snapshot(callback: GoogleMap.SnapshotReadyCallback, bitmap: Bitmap?) {
        val image = bitmap ?: Bitmap.createBitmap(maxOf(1, mapView?.width ?: 1), maxOf(1, mapView?.height ?: 1), Bitmap.Config.ARGB_8888)
        post { callback.onSnapshotReady(image) }
    }

    // --- listeners ---

    private fun put(type: Class<*>, value: Any?) { listeners[type] = value }
    @Implementation fun setOnCameraIdleListener(l: GoogleMap.OnCameraIdleListener?) = put(GoogleMap.OnCameraIdleListener::class.java, l)
    @Implementation fun setOnCameraMoveListener(l: GoogleMap.OnCameraMoveListener?) = put(GoogleMap.OnCameraMoveListener::class.java, l)
    @Implementation fun setOnCameraMoveStartedListener(l: GoogleMap.OnCameraMoveStartedListener?) = put(GoogleMap.OnCameraMoveStartedListener::class.java, l)
    @Implementation fun setOnCameraMoveCanceledListener(l: GoogleMap.OnCameraMoveCanceledListener?) = put(GoogleMap.OnCameraMoveCanceledListener::class.java, l)
    @Suppress("DEPRECATION")
    @Implementation fun setOnCameraChangeListener(l: GoogleMap.OnCameraChangeListener?) = put(GoogleMap.OnCameraChangeListener::class.java, l)
    @Implementation fun setOnMapClickListener(l: GoogleMap.OnMapClickListener?) = put(GoogleMap.OnMapClickListener::class.java, l)
    @Implementation fun setOnMapLongClickListener(l: GoogleMap.OnMapLongClickListener?) = put(GoogleMap.OnMapLongClickListener::class.java, l)
    @Implementation fun setOnMarkerClickListener(l: GoogleMap.OnMarkerClickListener?) = put(GoogleMap.OnMarkerClickListener::class.java, l)
    @Implementation fun setOnMarkerDragListener(l: GoogleMap.OnMarkerDragListener?) = put(GoogleMap.OnMarkerDragListener::class.java, l)
    @Implementation fun setOnInfoWindowClickListener(l: GoogleMap.OnInfoWindowClickListener?) = put(GoogleMap.OnInfoWindowClickListener::class.java, l)
    @Implementation fun setOnInfoWindowLongClickListener(l: GoogleMap.OnInfoWindowLongClickListener?) = put(GoogleMap.OnInfoWindowLongClickListener::class.java, l)
    @Implementation fun setOnInfoWindowCloseListener(l: GoogleMap.OnInfoWindowCloseListener?) = put(GoogleMap.OnInfoWindowCloseListener::class.java, l)
    @Implementation fun setInfoWindowAdapter(a: GoogleMap.InfoWindowAdapter?) = put(GoogleMap.InfoWindowAdapter::class.java, a)
    @Implementation fun setOnPolygonClickListener(l: GoogleMap.OnPolygonClickListener?) = put(GoogleMap.OnPolygonClickListener::class.java, l)
    @Implementation fun setOnPolylineClickListener(l: GoogleMap.OnPolylineClickListener?) = put(GoogleMap.OnPolylineClickListener::class.java, l)
    @Implementation fun setOnCircleClickListener(l: GoogleMap.OnCircleClickListener?) = put(GoogleMap.OnCircleClickListener::class.java, l)
    @Implementation fun setOnGroundOverlayClickListener(l: GoogleMap.OnGroundOverlayClickListener?) = put(GoogleMap.OnGroundOverlayClickListener::class.java, l)
    @Implementation fun setOnMyLocationButtonClickListener(l: GoogleMap.OnMyLocationButtonClickListener?) = put(GoogleMap.OnMyLocationButtonClickListener::class.java, l)
    @Implementation fun setOnMyLocationClickListener(l: GoogleMap.OnMyLocationClickListener?) = put(GoogleMap.OnMyLocationClickListener::class.java, l)
    @Implementation fun setOnPoiClickListener(l: GoogleMap.OnPoiClickListener?) = put(GoogleMap.OnPoiClickListener::class.java, l)
    @Implementation fun setOnIndoorStateChangeListener(l: GoogleMap.OnIndoorStateChangeListener?) = put(GoogleMap.OnIndoorStateChangeListener::class.java, l)
    @Suppress("DEPRECATION")
    @Implementation fun setOnMyLocationChangeListener(l: GoogleMap.OnMyLocationChangeListener?) = put(GoogleMap.OnMyLocationChangeListener::class.java, l)
    /**
     * Capability listeners are dropped and never called, while the real map calls them when the
     * map's capabilities change.
     */
    @Implementation fun addOnMapCapabilitiesChangedListener(l: GoogleMap.OnMapCapabilitiesChangedListener) = Unit
    @Implementation fun removeOnMapCapabilitiesChangedListener(l: GoogleMap.OnMapCapabilitiesChangedListener) = Unit
    @Implementation fun getFocusedBuilding(): IndoorBuilding? = null
    /** Fires once the map view is laid out, or straight away (on the main looper) if it already is. */
    @Implementation fun setOnMapLoadedCallback(callback: GoogleMap.OnMapLoadedCallback?) {
        put(GoogleMap.OnMapLoadedCallback::class.java, callback)
        if (loaded && callback != null) post { if (listener<GoogleMap.OnMapLoadedCallback>() === callback) fireMapLoaded() }
    }

    // --- objects ---

    private fun <T : Any, S : Any> add(type: Class<T>, prefix: String, init: S.(String) -> Unit): T {
        checkMainThread()
        val obj = blank(type)
        val shadow = Shadow.extract<S>(obj)
        shadow.init(nextId(prefix))
        objects += obj
        mapView?.invalidate()
        return obj
    }

    @Implementation fun addMarker(options: MarkerOptions): Marker {
        requireNotNull(options.position) { "latlng cannot be null - a position is required." }
        return add<Marker, ShadowMarker>(Marker::class.java, "m") { fill(it, this@ShadowGoogleMap, options) }
    }
    @Implementation fun addPolygon(options: PolygonOptions): Polygon = add<Polygon, ShadowPolygon>(Polygon::class.java, "pg") { fill(it, this@ShadowGoogleMap, options) }
    @Implementation fun addPolyline(options: PolylineOptions): Polyline = add<Polyline, ShadowPolyline>(Polyline::class.java, "pl") { fill(it, this@ShadowGoogleMap, options) }
    @Implementation fun addCircle(options: CircleOptions): Circle = add<Circle, ShadowCircle>(Circle::class.java, "ci") { fill(it, this@ShadowGoogleMap, options) }
    @Implementation fun addGroundOverlay(options: GroundOverlayOptions): GroundOverlay =
        add<GroundOverlay, ShadowGroundOverlay>(GroundOverlay::class.java, "go") { fill(it, this@ShadowGoogleMap, options) }

    @Implementation fun clear() { objects.toList().forEach { remove(it) } }

    internal fun remove(obj: Any) {
        if (obj === shownInfoWindow) shownInfoWindow = null
        objects.remove(obj)
        mapView?.invalidate()
    }

    internal fun showInfoWindow(marker: Marker) {
        val shadow = Shadow.extract<ShadowMarker>(marker)
        if (marker !in objects || !shadow.isVisible) return
        shownInfoWindow?.takeIf { it !== marker }?.let { hideInfoWindow(it) }
        val adapter = listener<GoogleMap.InfoWindowAdapter>()
        shadow.infoWindow = adapter?.getInfoWindow(marker) ?: adapter?.getInfoContents(marker)
        if (shadow.infoWindow == null && shadow.title == null) return
        shownInfoWindow = marker
        shadow.showingInfoWindow = true
    }

    internal fun hideInfoWindow(marker: Marker) {
        val shadow = Shadow.extract<ShadowMarker>(marker)
        if (!shadow.showingInfoWindow) return
        shadow.showingInfoWindow = false
        shadow.infoWindow = null
        if (shownInfoWindow === marker) shownInfoWindow = null
        listener<GoogleMap.OnInfoWindowCloseListener>()?.onInfoWindowClose(marker)
    }

    // --- clicks ---

    internal fun clickMarker(marker: Marker): Boolean {
        if (listener<GoogleMap.OnMarkerClickListener>()?.onMarkerClick(marker) == true) return true
        showInfoWindow(marker)
        changeCamera(clamp(viewport().with(target = marker.position)), REASON_API_ANIMATION, true, null)
        return false
    }

    internal fun clickMap(latLng: LatLng) {
        shownInfoWindow?.let { hideInfoWindow(it) }
        listener<GoogleMap.OnMapClickListener>()?.onMapClick(latLng)
    }

    /** A tap on the map view at (x, y): the topmost marker under it, else a clickable polygon or circle, else the map. */
    private fun tap(x: Float, y: Float) {
        val viewport = viewport()
        val density = context().resources.displayMetrics.density
        markers.filter { Shadow.extract<ShadowMarker>(it).isVisible }.reversed().sortedByDescending { it.zIndex }.firstOrNull {
            val m = Shadow.extract<ShadowMarker>(it)
            val (w, h) = m.iconSize(context(), density)
            val p = viewport.toScreen(m.position)
            val left = p.x - m.anchorU * w
            val top = p.y - m.anchorV * h
            x >= left && x <= left + w && y >= top && y <= top + h
        }?.let { clickMarker(it); return }
        val latLng = viewport.fromScreen(x.toDouble(), y.toDouble())
        // Taps reach only markers, polygons and circles. Polylines and ground overlays are never
        // hit, so their click listeners never fire from touch, and no POI, my-location or info
        // window click comes from a tap, unlike the real map.
        polygons.filter { it.isClickable && it.isVisible && Shadow.extract<ShadowPolygon>(it).contains(latLng) }
            .maxByOrNull { it.zIndex }?.let { p -> listener<GoogleMap.OnPolygonClickListener>()?.onPolygonClick(p); return }
        circles.filter { it.isClickable && it.isVisible && distanceMeters(it.center, latLng) <= it.radius }
            .maxByOrNull { it.zIndex }?.let { c -> listener<GoogleMap.OnCircleClickListener>()?.onCircleClick(c); return }
        clickMap(latLng)
    }

    /** Taps become clicks; a drag past the touch slop pans the camera as a gesture. */
    private inner class TouchHandler : View.OnTouchListener {
        private var lastX = 0f
        private var lastY = 0f
        private var downX = 0f
        private var downY = 0f
        private var dragging = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> { downX = event.x; downY = event.y; lastX = event.x; lastY = event.y; dragging = false }
                MotionEvent.ACTION_MOVE -> {
                    // Gesture settings are not consulted: a drag pans even with scroll gestures
                    // disabled in UiSettings, and there is no pinch zoom, rotation, tilt or fling,
                    // unlike the real map.
                    if (!dragging && hypot(event.x - downX, event.y - downY) > ViewConfiguration.get(v.context).scaledTouchSlop) {
                        dragging = true
                        cameraGeneration++
                        listener<GoogleMap.OnCameraMoveStartedListener>()?.onCameraMoveStarted(REASON_GESTURE)
                    }
                    if (dragging) {
                        cameraPosition = clamp(viewport().scrolled(lastX - event.x, lastY - event.y))
                        lastX = event.x; lastY = event.y
                        listener<GoogleMap.OnCameraMoveListener>()?.onCameraMove()
                    }
                }
                // No long press is detected, so OnMapLongClickListener and marker drags
                // (OnMarkerDragListener) never fire from touch, unlike the real map.
                MotionEvent.ACTION_UP -> if (dragging) listener<GoogleMap.OnCameraIdleListener>()?.onCameraIdle() else tap(event.x, event.y)
                MotionEvent.ACTION_CANCEL -> if (dragging) listener<GoogleMap.OnCameraIdleListener>()?.onCameraIdle()
            }
            return true
        }
    }
}

internal fun distanceMeters(a: LatLng, b: LatLng): Double {
    val dLat = Math.toRadians(b.latitude - a.latitude)
    val dLng = Math.toRadians(b.longitude - a.longitude)
    val h = sin(dLat / 2).pow(2) + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * sin(dLng / 2).pow(2)
    return 2 * 6371009.0 * Math.asin(Math.sqrt(h))
}

/** The icon's size in pixels, for hit tests; 40 dp square when it is not a bitmap or drawable. */
internal fun StandInIcon?.sizePx(context: Context, density: Float): Pair<Int, Int> {
    this?.bitmap?.let { return it.width to it.height }
    if (this?.resId != null && resId != 0) {
        runCatching { ContextCompat.getDrawable(context, resId) }.getOrNull()
            ?.takeIf { it.intrinsicWidth > 0 }?.let { return it.intrinsicWidth to it.intrinsicHeight }
    }
    val side = (40 * density).roundToInt()
    return side to side
}
