/*
 * Reads a JSON array of report categories from an input stream inside a launched coroutine and
 * publishes the parsed list through LiveData for observers. Read or parse failures are only
 * logged.
 */
package com.weltatia.sp_reservations.fragments.report.category

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.ReportCategory
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.log.logDebug
import java.io.InputStream
import kotlinx.coroutines.launch

class ReportCategoryViewModel(internetHandler: InternetHandler) : BaseViewModel(internetHandler) {

    val categoriesItemsLiveData: MutableLiveData<List<ReportCategory>> = MutableLiveData()

    fun getCategoriesListFromRaw(inputStream: InputStream) {
        launch {
            try {
                val stringBuilder = StringBuilder()
                // useLines closes the stream once reading ends. Lines are joined with no
                // separator, which is harmless between JSON tokens.
                inputStream.bufferedReader().useLines { lines ->
                    lines.forEach {
                        stringBuilder.append(it)
                    }
                }
                val gson = Gson()
                // The TypeToken keeps the generic element type, so Gson builds ReportCategory
                // objects rather than maps.
                val listType = object : TypeToken<List<ReportCategory>>() {}.type
                val jsonString = stringBuilder.toString()
                // postValue allows the update from a background thread.
                categoriesItemsLiveData.postValue(gson.fromJson(jsonString, listType))
            } catch (e: Exception) {
                // On failure, the LiveData keeps its previous value.
                logDebug(this, e.message)
            }
        }
    }
}
