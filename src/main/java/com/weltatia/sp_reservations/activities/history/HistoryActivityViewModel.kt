/*
 * Checks in a coroutine whether the history table has any rows, and publishes the answer as a
 * Boolean LiveData for the screen to observe.
 */
package com.weltatia.sp_reservations.activities.history

import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.db.HistoryDao
import com.weltatia.sp_reservations.utils.InternetHandler
import kotlinx.coroutines.launch

class HistoryActivityViewModel(
    private val historyDao: HistoryDao,
    internetHandler: InternetHandler
): BaseViewModel(internetHandler) {

    private val isDatabaseEmptyLiveData = MutableLiveData<Boolean>()

    fun isDatabaseEmptyLiveData() = isDatabaseEmptyLiveData

    fun checkDatabase() {
        launch {
            try {
                val total = historyDao.getRowsCount()

                // A count of 0 posts true; a count of 5 posts false.
                isDatabaseEmptyLiveData().postValue(total == 0)
            } catch (e: Exception) {
                // A failed query reports the table as not empty.
                isDatabaseEmptyLiveData().postValue(false)
            }
        }
    }
}
