/*
 * Shows an array of country codes as list rows, putting each entry's codeWithCountry text into a
 * custom dropdown item layout. Only getView is overridden, so any other row views come from
 * ArrayAdapter's defaults.
 */
package com.weltatia.sp_reservations.fragments.join.phone_number

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.models.CountryCode
import com.weltatia.superreservations.log.logDebug

class CountryCodeAdapter(context: Context, resource: Int, objects: Array<CountryCode>) :
    ArrayAdapter<CountryCode>(context, resource, objects) {
    private var layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused; otherwise the layout is inflated with no parent, so its root
        // layout params are not applied.
        val response = convertView ?: layoutInflater.inflate(R.layout.item_phone_code_dropdown_view, null, true)
        return try {
            val title = response.findViewById<TextView>(R.id.title)
            title?.text = getItem(position)?.codeWithCountry
            response
        } catch (e: Exception) {
            logDebug(e)
            response
        }
    }
}
