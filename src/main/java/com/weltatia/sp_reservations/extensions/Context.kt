/*
 * Extension functions on Context for location access, permission and Play Services checks,
 * vibration, alert dialogs and map polygon styling. The location helpers check both location
 * permissions through isFullLocationPermissionGranted before asking the fused provider for its
 * cached last location. The dialog builders share one pattern: an AlertDialog.Builder, a
 * LayoutLinkAlertBinding view holding the title and message, and buttons whose default action is
 * to dismiss. The showAlert variants show the dialog at once, while the getAlert variants return
 * it unshown. The nullable-receiver showAlert variants do nothing when the context is null.
 */
package com.weltatia.sp_reservations.extensions

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationServices
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle
import com.weltatia.sp_reservations.activities.WebActivity
import com.weltatia.sp_reservations.databinding.LayoutLinkAlertBinding
import com.weltatia.sp_reservations.enums.GeoZoneType

/**
 * Without both location permissions, onFailureListener runs at once. Otherwise a failed task calls
 * onFailureListener, and only a successful task with a non-null location reaches
 * onCompleteListener.
 */
fun Context.getLastLocation(
    onCompleteListener: (location: Location) -> Unit,
    onFailureListener: () -> Unit
) {
    val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    if (!isFullLocationPermissionGranted()) onFailureListener.invoke()
    else {
        fusedLocationClient.lastLocation
            .addOnCompleteListener { task -> if (task.isSuccessful) task.result?.let(onCompleteListener) }
            .addOnFailureListener { onFailureListener.invoke() }
    }
}

/**
 * Passes the cached last location straight through, so the callback can receive null when nothing
 * is cached. If either permission is missing, no callback is made.
 */
fun Context.requestLocation(
    locationResult: (location: Location?) -> Unit
) {
    val fusedLocationClient =
        LocationServices.getFusedLocationProviderClient(this)
    if (isFullLocationPermissionGranted()) {
        fusedLocationClient.lastLocation.addOnSuccessListener {
            locationResult(it)
        }
    }
}

/**
 * True only when both fine and coarse location are granted, so a user who allowed only approximate
 * location gets false.
 */
fun Context.isFullLocationPermissionGranted(): Boolean = (ActivityCompat.checkSelfPermission(
    this,
    Manifest.permission.ACCESS_FINE_LOCATION
) == PackageManager.PERMISSION_GRANTED
        && ActivityCompat.checkSelfPermission(
    this,
    Manifest.permission.ACCESS_COARSE_LOCATION
) == PackageManager.PERMISSION_GRANTED)

fun Context.isPermissionGranted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Any status other than SUCCESS, such as Play Services being missing, outdated or disabled,
 * returns false, and no resolution dialog is offered.
 */
fun Context.checkPlayServicesAvailable(): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this)
    return resultCode == ConnectionResult.SUCCESS
}

/**
 * Gives one pulse of duration milliseconds, 50 ms by default.
 */
fun Context.vibrate(duration: Long = 50L) {
    // From API 31 the vibrator comes from VibratorManager, at default amplitude. Earlier versions
    // use the Vibrator service and its millisecond overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // The safe casts mean a missing vibrator service does nothing instead of throwing.
        val vibratorManager =
            getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager

        vibratorManager?.defaultVibrator?.apply {
            this.vibrate(
                VibrationEffect.createOneShot(
                    duration,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        }
    } else {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        vibrator?.vibrate(duration)
    }
}

/**
 * With a null context nothing is shown. The single OK button only dismisses.
 */
fun Context?.showAlert(text: String) {
    this?.let {
        AlertDialog.Builder(it)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }.create().show()
    }
}

/**
 * Adds a title and a button label resource, which defaults to the platform OK string.
 */
fun Context?.showAlert(
    title: String,
    text: String,
    @StringRes positiveButton: Int = android.R.string.ok
) {
    this?.let {
        AlertDialog.Builder(it)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(positiveButton) { dialog, _ ->
                dialog.dismiss()
            }.create().show()
    }
}

/**
 * The title is optional here. The dismiss listener runs on every dismissal, whether from the OK
 * button or from cancelling, so callers can continue once the dialog closes.
 */
fun Context?.showAlert(
    title: String?,
    text: String,
    dismissListener: DialogInterface.OnDismissListener
) {
    this?.let {
        AlertDialog.Builder(it).apply {
            title?.let { setTitle(it) }
            setMessage(text)
            setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            setOnDismissListener(dismissListener)
            create()
            show()
        }
    }
}

/**
 * Title and message go into the custom LayoutLinkAlertBinding view, not the builder's own fields.
 * The title view is made visible only when a title is given.
 */
fun Context.showAlert(
    title: String?,
    message: String?,
    positiveButton: String?,
    negativeButton: String?,
    dialogListener: DialogInterface.OnClickListener?,
    isCancelable: Boolean
) {
    val dialogBuilder = AlertDialog.Builder(this).apply {
        setCancelable(isCancelable)
    }
    val dialogBinding = LayoutLinkAlertBinding.inflate(
        LayoutInflater.from(dialogBuilder.context)
    ).apply {
        title?.let {
            dialogTitle.text = it
            dialogTitle.visibility = View.VISIBLE
        }
        dialogMessage.text = message
    }
    // A positive button is always added. A null label falls back to the platform OK string, and
    // without a listener the button only dismisses.
    if (dialogListener != null)
        dialogBuilder.setPositiveButton(
            positiveButton ?: getString(android.R.string.ok),
            dialogListener
        )
    else
        dialogBuilder.setPositiveButton(
            positiveButton ?: getString(android.R.string.ok)
        ) { dialog, _ -> dialog.dismiss() }
    // A negative button appears only when its label is non-null, and it only dismisses.
    negativeButton?.let {
        dialogBuilder.setNegativeButton(it) { dialog, _ -> dialog.dismiss() }
    }
    dialogBuilder.setView(dialogBinding.root)
    dialogBuilder.create()
    dialogBuilder.show()
}

/**
 * Resource-id variant in which -1 marks an argument as not given. For example, showAlert(message =
 * R.string.x) shows no title, an OK button that dismisses, no negative button, and can be
 * cancelled.
 */
fun Context.showAlert(
    title: Int = -1,
    message: Int,
    positiveButton: Int = -1,
    negativeButton: Int = -1,
    dialogListener: DialogInterface.OnClickListener? = null,
    isCancelable: Boolean = true

) {
    val dialogBuilder = AlertDialog.Builder(this).apply {
        setCancelable(isCancelable)
    }
    val dialogBinding = LayoutLinkAlertBinding.inflate(
        LayoutInflater.from(dialogBuilder.context)
    ).apply {
        if (title != -1) {
            dialogTitle.setText(title)
            dialogTitle.visibility = View.VISIBLE
        }
        if (message != -1) {
            dialogMessage.setText(message)
        }
    }
    if (dialogListener != null)
        dialogBuilder.setPositiveButton(
            if (positiveButton == -1) android.R.string.ok else positiveButton,
            dialogListener
        )
    else
        dialogBuilder.setPositiveButton(
            if (positiveButton == -1) android.R.string.ok else positiveButton
        ) { dialog, _ -> dialog.dismiss() }
    if (negativeButton != -1) {
        dialogBuilder.setNegativeButton(negativeButton) { dialog, _ -> dialog.dismiss() }
    }
    dialogBuilder.setView(dialogBinding.root)
    dialogBuilder.create()
    dialogBuilder.show()
}

/**
 * Adds a separate negative listener. Here message must be a real string resource, because it is
 * set with no -1 check.
 */
fun Context.showAlert(
    title: Int = -1,
    message: Int,
    positiveButton: Int = -1,
    negativeButton: Int = -1,
    dialogListener: DialogInterface.OnClickListener? =null,
    negativeDialogListener: DialogInterface.OnClickListener? = null,
    isCancelable: Boolean = true

) {
    val dialogBuilder = AlertDialog.Builder(this).apply {
        setCancelable(isCancelable)
    }
    val dialogBinding = LayoutLinkAlertBinding.inflate(
        LayoutInflater.from(dialogBuilder.context)
    ).apply {
        if (title != -1) {
            dialogTitle.setText(title)
            dialogTitle.visibility = View.VISIBLE
        }
        dialogMessage.setText(message)
    }
    if (dialogListener != null)
        dialogBuilder.setPositiveButton(
            if (positiveButton == -1) android.R.string.ok else positiveButton,
            dialogListener
        )
    else
        dialogBuilder.setPositiveButton(
            if (positiveButton == -1) android.R.string.ok else positiveButton
        ) { dialog, _ -> dialog.dismiss() }
    // The negative button needs a label id. It uses negativeDialogListener when one is given and
    // otherwise only dismisses. A listener passed without a label is ignored.
    if (negativeButton != -1) {
        negativeDialogListener?.let {
            dialogBuilder.setNegativeButton(
                negativeButton, negativeDialogListener
            )
        } ?: dialogBuilder.setNegativeButton(negativeButton) { dialog, _ -> dialog.dismiss() }
    }
    dialogBuilder.setView(dialogBinding.root)
    dialogBuilder.create()
    dialogBuilder.show()
}

/**
 * Builds the same dialog as the String showAlert variant but returns it unshown, so the caller
 * decides when to show it and can keep it to dismiss later.
 */
fun Context.getAlert(
    title: String?,
    message: String?,
    positiveButton: String?,
    negativeButton: String?,
    dialogListener: DialogInterface.OnClickListener?,
    isCancelable: Boolean
): AlertDialog {
    val dialogBuilder = AlertDialog.Builder(this).apply {
        setCancelable(isCancelable)
    }
    val dialogBinding = LayoutLinkAlertBinding.inflate(
        LayoutInflater.from(dialogBuilder.context)
    ).apply {
        title?.let {
            dialogTitle.text = it
            dialogTitle.visibility = View.VISIBLE
        }
        dialogMessage.text = message
    }
    if (dialogListener != null)
        dialogBuilder.setPositiveButton(
            positiveButton ?: getString(android.R.string.ok),
            dialogListener
        )
    else
        dialogBuilder.setPositiveButton(
            positiveButton ?: getString(android.R.string.ok)
        ) { dialog, _ -> dialog.dismiss() }
    negativeButton?.let {
        dialogBuilder.setNegativeButton(it) { dialog, _ -> dialog.dismiss() }
    }
    dialogBuilder.setView(dialogBinding.root)
    return dialogBuilder.create()
}

/**
 * Optional title, an OK button that dismisses, and a dismiss listener that may be null. Whether
 * the dialog can be cancelled is left at the builder's default.
 */
fun Context.getAlert(
    title: String?,
    message: String?,
    dialogListener: DialogInterface.OnDismissListener?
): AlertDialog {
    val dialogBuilder = AlertDialog.Builder(this)
    val dialogBinding = LayoutLinkAlertBinding.inflate(
        LayoutInflater.from(dialogBuilder.context)
    ).apply {
        title?.let {
            dialogTitle.text = it
            dialogTitle.visibility = View.VISIBLE
        }
        dialogMessage.text = message
    }

    dialogBuilder.setPositiveButton(
        android.R.string.ok
    ) { dialog, _ -> dialog.dismiss() }

    dialogBuilder.setOnDismissListener(dialogListener)

    dialogBuilder.setView(dialogBinding.root)
    return dialogBuilder.create()
}

/**
 * Unlike the other getAlert variants, this one always adds a negative button, labelled with the
 * platform Cancel string when negativeButton is null. Each button uses its own listener if given
 * and otherwise only dismisses.
 */
fun Context.getAlert(
    title: String?,
    message: String?,
    positiveButton: String?,
    negativeButton: String?,
    positiveListener: DialogInterface.OnClickListener?,
    negativeListener: DialogInterface.OnClickListener?,
    isCancelable: Boolean
): AlertDialog {
    val dialogBuilder = AlertDialog.Builder(this).apply {
        setCancelable(isCancelable)
    }
    val dialogBinding = LayoutLinkAlertBinding.inflate(
        LayoutInflater.from(dialogBuilder.context)
    ).apply {
        title?.let {
            dialogTitle.text = it
            dialogTitle.visibility = View.VISIBLE
        }
        dialogMessage.text = message
    }
    if (positiveListener != null)
        dialogBuilder.setPositiveButton(
            positiveButton ?: getString(android.R.string.ok),
            positiveListener
        )
    else
        dialogBuilder.setPositiveButton(
            positiveButton ?: getString(android.R.string.ok)
        ) { dialog, _ -> dialog.dismiss() }
    if (negativeListener != null) {
        dialogBuilder.setNegativeButton(
            negativeButton ?: getString(android.R.string.cancel),
            negativeListener
        )
    } else
        dialogBuilder.setNegativeButton(
            negativeButton ?: getString(android.R.string.cancel)
        ) { dialog, _ -> dialog.dismiss() }
    dialogBuilder.setView(dialogBinding.root)
    return dialogBuilder.create()
}


/**
 * Only the GPS provider is checked, so network location on with GPS off gives false.
 */
fun Context.isPhoneLocationTurnedOn() : Boolean{
  return  (this.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(
        LocationManager.GPS_PROVIDER
    )
}

/**
 * fillColorId is a color resource id; when it is null the fill keeps the style's default. The zone
 * type's zIndex orders overlapping polygons, with higher values drawn on top.
 */
fun Context.getGeoJsonPolygonStyle(
    fillColorId: Int? = null,
    @ColorRes strokeColorId: Int,
    zoneType: GeoZoneType
) = GeoJsonPolygonStyle().apply {
    fillColorId?.let { fillColor = getColor(it) }
    strokeColor = getColor(strokeColorId)
    zIndex = zoneType.zIndex
}

/**
 * Passes url, screenTag and hideToolbar unchanged to WebActivity.getIntent and starts the
 * resulting intent.
 */
fun Context.openExternalUrl(url: String, screenTag: String, hideToolbar: Boolean = false) {
    startActivity(WebActivity.getIntent(this, url, screenTag, hideToolbar))
}
