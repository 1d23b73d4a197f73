/*
 * Hosts a RecyclerView side menu inside a FrameLayout and fills a version label from a string
 * resource. Callers pass the whole item list to updateMenuItems first. Later changes edit the
 * adapter's list in place and send a targeted notify for each change. Value updates find a row by
 * its title and change its value. The emeaFleet and passType properties insert, replace or remove
 * the LinkUp and Passes rows at fixed positions, so they expect the list to already be in the
 * order those positions assume.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.main.MenuItemAdapter
import com.weltatia.sp_reservations.databinding.CustomNavigationViewBinding
import com.weltatia.sp_reservations.enums.MenuOption
import com.weltatia.sp_reservations.enums.Passes
import com.weltatia.sp_reservations.models.MenuItem

class CustomNavigationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var menuAdapter: MenuItemAdapter
    private var viewBinding: CustomNavigationViewBinding? = null

    /**
     * Fixed adapter positions of the optional rows; inserting, replacing and removing all use
     * these indexes, not where a matching item actually sits.
     */
    object MenuIndex {
        const val PASSES = 1
        const val LINKUP = 4
    }

    init {
        // Inflating with attachToRoot true makes the inflated layout a child of this FrameLayout.
        viewBinding = CustomNavigationViewBinding.inflate(LayoutInflater.from(context), this, true)

        //Configure recycler
        menuAdapter = MenuItemAdapter(arrayListOf(), context)
        viewBinding?.let {
            it.optionsList.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = menuAdapter
            }
        }

        viewBinding?.versionName?.text = resources.getString(
            R.string.menu_link,
            "7.0.6",
            5104
        )
    }

    override fun onDetachedFromWindow() {
        // Only the binding is dropped here; the adapter and its list stay in place.
        viewBinding = null
        super.onDetachedFromWindow()
    }

    fun setMenuItemClickListener(menuItemClickListener: MenuItemAdapter.IMenuItemClickListener) {
        menuAdapter.menuItemClickListener = menuItemClickListener
    }

    /**
     * Replaces the list and redraws every row, unlike the per-row notify calls the other methods
     * use.
     */
    fun updateMenuItems(items: ArrayList<MenuItem>) {
        menuAdapter.items = items
        menuAdapter.notifyDataSetChanged()
    }

    private fun setMenuItemValue(menuOption: MenuOption, value: Any?) {
        // When no item has that title, find returns null and indexOf(null) returns -1, which the
        // next line turns into an exception.
        val itemIndex = menuAdapter.items.indexOf(
            menuAdapter.items.find { it.titleId == menuOption.title })
        if (itemIndex == -1) throw IllegalArgumentException("Wrong menuOption argument")
        // If the value is unchanged, for example the same wallet string again, no rebind is
        // triggered.
        if (menuAdapter.items[itemIndex].value != value) {
            menuAdapter.items[itemIndex].value = value
            menuAdapter.notifyItemChanged(itemIndex)
        }
    }

    fun updateWalletValue(value: String) {
        setMenuItemValue(MenuOption.WALLET, value)
    }

    /**
     * A verified email sets the settings row's value to null; an unverified one gives it the red
     * warning drawable.
     */
    fun updateEmailVerificationStatus(isVerified: Boolean) {
        setMenuItemValue(
            MenuOption.SETTINGS,
            if (isVerified) null else R.drawable.ic_warning_red
        )
    }

    var emeaFleet: Boolean = false
        set(value) {
            field = value
            applyEmeaFleet(value)
        }

    var passType: Passes = Passes.NONE
        set(value) {
            field = value
            updatePasses(value)
        }


    private fun applyEmeaFleet(isEmeaFleet: Boolean) {
        // This item is only used to check for a match and as the row to insert, so the match
        // depends on MenuItem's equals.
        val item = MenuItem(MenuOption.LINK_UP.title, true)
        if (isEmeaFleet) {
            removeMenuItem(item, MenuIndex.LINKUP)
        } else {
            addMenuItem(item, MenuIndex.LINKUP, false)
        }
    }

    private fun updatePasses(showPassType: Passes) {
        val item = MenuItem(MenuOption.PASSES.title, true, showPassType)
        if (showPassType == Passes.NONE) {
            removeMenuItem(item, MenuIndex.PASSES)
        } else {
            addMenuItem(item, MenuIndex.PASSES, true)
        }
    }

    private fun addMenuItem(menuItem: MenuItem, menuIndex: Int, updateItem: Boolean) {
        // An item that is already present is replaced only when updateItem is true, which holds
        // for Passes and not for LinkUp.
        if (!menuAdapter.items.contains(menuItem)) {
            // ArrayList.add at an index past the size throws, so the list needs at least 4 items
            // before LinkUp can go in and at least 1 before Passes.
            menuAdapter.items.add(menuIndex, menuItem)
            menuAdapter.notifyItemInserted(menuIndex)
        } else if (updateItem) {
            menuAdapter.items[menuIndex] = menuItem
            menuAdapter.notifyItemChanged(menuIndex)
        }
    }

    private fun removeMenuItem(menuItem: MenuItem, menuIndex: Int) {
        if (!menuAdapter.items.contains(menuItem)) return
        // Removal goes by the fixed index, not by the matched item, so the entry must sit at that
        // position for the right row to go.
        menuAdapter.items.removeAt(menuIndex)
        menuAdapter.notifyItemRemoved(menuIndex)
    }

}
