/*
 * Bundles a dialog's title, message, two button labels, cancelability flag and dismiss and
 * positive-click callbacks into one immutable value.
 */
package com.weltatia.sp_reservations.fragments.group_ride

/**
 * Generated equals and hashCode include both lambdas, which compare by reference, so equal-looking
 * configs may differ.
 */
data class EndReservationDialogConfig(
    val title: String,
    val message: String,
    val positiveButton: String,
    val negativeButton: String,
    val isCancelable: Boolean,
    val onDismissRequest: () -> Unit,
    val onPositiveButtonClick: () -> Unit,
)
