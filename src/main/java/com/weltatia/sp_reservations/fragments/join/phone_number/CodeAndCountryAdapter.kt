/*
 * Array adapter that fills dropdown rows with each CountryCode's codeWithCountry text, reusing
 * recycled row views when they are passed in.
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

class CodeAndCountryAdapter(context: Context, resource: Int, var objects: Array<out CountryCode>) : ArrayAdapter<CountryCode>(context, resource, objects) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Holds a copy of the items taken at construction, so later reassigning objects does not
     * change it.
     */
    private var allItems = ArrayList<CountryCode>()

    init {
        allItems.addAll(objects)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var listItemView: View? = convertView
        try {
            // A recycled row is reused as is, and only a missing one is inflated.
            if (listItemView == null) {
                listItemView = layoutInflater.inflate(R.layout.item_phone_code_dropdown_view, null, true)
            }
            // The title view is found by an id from the com.ixrerex.dv R class, so the row layout
            // must contain a view with that id.
            val textView = listItemView?.findViewById<View>(com.ixrerex.dv.R.id.title) as TextView
            // A null item at this position leaves the text null.
            textView.text = getItem(position)?.codeWithCountry
        } catch (e: Exception) {
            // Errors while inflating or binding are only printed, and the row is still returned.
            e.printStackTrace()
        }
        return listItemView!!
    }

}
