/*
 * Lists the menu entries, each tied to a string resource id. Lookup runs from that id back to the
 * entry, and any id that no entry has falls back to HELP.
 */
package com.weltatia.sp_reservations.enums

import com.weltatia.sp_reservations.R

/**
 * title is a var, so reassigning it at runtime changes what getMenuOption matches.
 */
enum class MenuOption(var title: Int) {
    WALLET(R.string.menu_option_wallet),
    HISTORY(R.string.menu_option_history),
    PASSES(R.string.menu_option_passes),
    PAYMENT(R.string.menu_option_payment),
    HELP(R.string.menu_option_help),
    REPORT_ISSUE(R.string.menu_option_report_issue),
    LINK_UP(R.string.menu_option_link_up),
    SETTINGS(R.string.menu_option_settings),
    JOIN(R.string.menu_option_join),
    SIGN_IN(R.string.menu_option_sign_in);

    companion object {
        /**
         * Scans the entries in declaration order and returns the first whose title equals the
         * given id, so duplicate ids would resolve to the earlier entry.
         */
        fun getMenuOption(title: Int): MenuOption {
            values().forEach {
                if (it.title == title) {
                    return it
                }
            }
            return HELP
        }
    }
}
