/*
 * Shows menu items in a RecyclerView, each row with a title colored by whether the item is enabled
 * and an optional trailing value. Binding a row sets the title, then chooses the display by the
 * value's type: a string is shown as text, an int is used as an image resource, and a NEW or
 * ACTIVE pass is shown as a styled label. Taps on enabled rows are mapped to a MenuOption through
 * the item's title id and handed to the click listener, if one is set.
 */
package com.weltatia.sp_reservations.activities.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.MenuItemViewBinding
import com.weltatia.sp_reservations.enums.MenuOption
import com.weltatia.sp_reservations.enums.Passes
import com.weltatia.sp_reservations.models.MenuItem

class MenuItemAdapter(var items: ArrayList<MenuItem>, val context: Context) :
    RecyclerView.Adapter<MenuItemAdapter.ViewHolder>() {

    /**
     * Assigned from outside; while it is null, taps are ignored.
     */
    var menuItemClickListener: IMenuItemClickListener? = null

    var enabledColor: Int
    var disabledColor: Int

    /**
     * Both colors are resolved once per adapter and shared by every holder.
     */
    init {
        enabledColor =
            ContextCompat.getColor(context, R.color.menu_enabled_item_text_color)
        disabledColor =
            ContextCompat.getColor(context, R.color.menu_disabled_item_text_color)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.menu_item_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The listener is set again on each bind, so it captures the item now at this position;
        // taps on disabled items do nothing.
        holder.itemView.setOnClickListener {
            if (item.enabled) {
                menuItemClickListener?.let {
                    it.selectMenuItem(MenuOption.getMenuOption(item.titleId))
                }
            }
        }
    }

    interface IMenuItemClickListener {
        fun selectMenuItem(menuOption: MenuOption)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val binding = MenuItemViewBinding.bind(view)

        fun bind(menuItem: MenuItem) {
            binding.tvTitle.setText(menuItem.titleId)
            val color = if (menuItem.enabled) {
                enabledColor
            } else disabledColor
            binding.tvTitle.setTextColor(color)
            menuItem.value?.let {
                // The checks run in order: String, then Int, then equality with the two Passes
                // constants. Any other value takes the empty branch and leaves the three views as
                // the recycled row had them.
                when (menuItem.value) {
                    is String -> {
                        binding.tvPasses.visibility = View.INVISIBLE
                        binding.ivMenu.visibility = View.INVISIBLE
                        binding.tvValue.text = menuItem.value as String
                        binding.tvValue.visibility = View.VISIBLE
                    }
                    is Int -> {
                        binding.tvValue.text = ""
                        binding.tvPasses.visibility = View.INVISIBLE
                        binding.ivMenu.visibility = View.VISIBLE
                        binding.ivMenu.setImageResource(menuItem.value as Int)
                    }

                    Passes.NEW, Passes.ACTIVE -> {
                        binding.ivMenu.visibility = View.INVISIBLE
                        binding.tvValue.text = ""
                        with(binding.tvPasses) {
                            // The pass is looked up again by its title and the titles are
                            // compared, so only a value that resolves to NEW gets the new-pass
                            // background and almost-white text; ACTIVE gets the active label
                            // background and midnight text.
                            if (Passes.getPassType((menuItem.value as Passes).title).title == Passes.NEW.title) {
                                background = context.getDrawable(R.drawable.bg_new_pass)
                                setTextColor(context.getColor(R.color.almost_white))
                            } else {
                                background =
                                    context.getDrawable(R.drawable.bg_active_pass_menu_label)
                                setTextColor(context.getColor(R.color.midnight))
                            }
                            text = context.getString((menuItem.value as Passes).title)
                            visibility = View.VISIBLE
                        }
                    }
                    else -> {}
                }
            } ?: run {
                // With no value, all three trailing views are hidden so nothing from a recycled
                // row stays visible.
                binding.tvValue.visibility = View.INVISIBLE
                binding.ivMenu.visibility = View.INVISIBLE
                binding.tvPasses.visibility = View.INVISIBLE
            }
        }
    }
}
