/*
 * Hosts one menu destination, chosen by a MenuOption carried in the launching Intent. Callers
 * build that Intent with the companion's getIntent, and onCreate reads the option back to route
 * it. PAYMENT embeds a PaymentFragment under a custom toolbar title. HELP and LINK_UP open an
 * external URL, log an analytics screen and finish at once, while other options leave the
 * container empty. Both the system back button and the toolbar home button pass through the
 * injected back-pressed use case.
 */
package com.weltatia.sp_reservations.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ActivityContentBinding
import com.weltatia.sp_reservations.enums.MenuOption
import com.weltatia.sp_reservations.extensions.openExternalUrl
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.fragments.payment.PaymentFragment
import com.weltatia.sp_reservations.use_cases.fragment_back_pressed.IFragmentBackPressedUseCase
import com.weltatia.superreservations.use_cases.log_analytics_screen.ILogAnalyticsScreenUseCase
import org.koin.android.ext.android.inject

@Suppress("TooManyFunctions")
class ContentActivity : AppCompatActivity() {

    companion object {
        private const val MENU_ITEM_KEY = "com.weltatia.sp_reservations.MENU_ITEM_KEY"

        fun getIntent(context: Context, menuItem: MenuOption): Intent {
            val intent = Intent(context, ContentActivity::class.java)
            intent.putExtra(MENU_ITEM_KEY, menuItem)
            return intent
        }

        /**
         * The bundle's extras are added after the menu option, so a bundle entry under
         * MENU_ITEM_KEY would replace it; the rest later reach PaymentFragment through
         * intent.extras.
         */
        fun getIntent(context: Context, menuItem: MenuOption, bundle: Bundle): Intent {
            val intent = Intent(context, ContentActivity::class.java)
            intent.putExtra(MENU_ITEM_KEY, menuItem)
            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * Resolved lazily by Koin on first access, so the first back press or log call triggers the
     * lookup.
     */
    val fragmentBackPressedUseCase: IFragmentBackPressedUseCase by inject()
    val logAnalyticsScreenUseCase: ILogAnalyticsScreenUseCase by inject()

    private lateinit var binding: ActivityContentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_back)
        }
        // A missing extra gives null and shows nothing, while a value of another type would throw
        // on the cast.
        val menuItem = intent.getSerializableExtra(MENU_ITEM_KEY) as MenuOption?
        menuItem?.let {
            showFragment(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Sends the toolbar arrow through the same use case as the system back button.
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    // Override setTitle and update our TextView.
    override fun setTitle(titleId: Int) {
        binding.tvScreenTitle.setText(titleId)
    }

    // Override setTitle and update our TextView.
    override fun setTitle(title: CharSequence?) {
        binding.tvScreenTitle.text = title
    }

    override fun onBackPressed() {
        // The lambda performs the default back navigation, and the use case decides whether it
        // runs.
        fragmentBackPressedUseCase.invoke(this) {
            super.onBackPressed()
        }
    }

    private fun showFragment(menuOption: MenuOption) {
        when (menuOption) {
            MenuOption.PAYMENT -> {
                val fragment = PaymentFragment.newInstance(intent.extras)
                // Replaces the back arrow set in onCreate with a close icon for this screen only.
                supportActionBar?.setHomeAsUpIndicator(R.drawable.close_yellow)
                replaceFragment(R.id.content_container, fragment)
                // Goes through one of the overrides above, so the title appears in tvScreenTitle.
                setTitle(menuOption.title)
            }
            MenuOption.HELP -> showHelp()
            MenuOption.LINK_UP -> showLinkUp()
            else -> {
            }
        }
    }

    private fun showHelp() {
        val url = getString(R.string.help_url)
        val screenName = getString(R.string.menu_option_help)
        openExternalUrl(url, screenName)
        logScreen("Menu: Help")
        // Finishing right after launching the URL keeps this empty activity off the back stack.
        finish()
    }

    /**
     * Sends the launch intent along with the event name.
     */
    private fun logScreen(trackingEvent: String) =
        logAnalyticsScreenUseCase.invoke(trackingEvent, intent)

    private fun showLinkUp() {
        val url = getString(R.string.link_up_url)
        val screenName = getString(R.string.menu_option_link_up)
        openExternalUrl(url, screenName)
        logScreen("Menu: LINK-UP")
        finish()
    }
}
