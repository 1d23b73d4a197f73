/*
 * Shows a paged ride-safety walkthrough that advances its pages on a main-thread timer and then
 * hands off to ProcessTripActivity. The launching Intent drives the behaviour: whether a free-ride
 * time limit extra is present (passExists) picks the timings, the pale-gray page index and the
 * adapter's content. One Handler holds two pending runnables, one that steps pages and one that
 * opens the next screen. Either the Next button or that timer starts the trip flow, and its result
 * is passed back before this activity finishes.
 */
package com.weltatia.sp_reservations.activities.ride_safely

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.process_trip.ProcessTripActivity
import com.weltatia.sp_reservations.databinding.ActivityRideSafelyBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class RideSafelyActivity : BaseActivity<RideSafelyViewModel>(), (Int) -> Unit {

    companion object {
        const val TAG = "RideSafelyActivity"

        const val SEAT_INSTALLED = "SEAT_INSTALLED"
        const val TIME_UNIT_FEE = "TIME_UNIT_FEE"

        /**
         * Builds the launch Intent. freeRideTimeLimit is stored only when non-null, so passing
         * null makes passExists false; for example, null gives a 2000 ms first page step and a
         * 4000 ms hand-off instead of 5000 and 9000.
         */
        fun getIntent(
            context: Context,
            reservationId: String,
            isLockToEnabled: Boolean,
            dayPassTitle: String,
            freeRideTimeLimit: Int?,
            timeUnitFee: String?,
            seatInstalled: Boolean = false
        ): Intent {
            return Intent(context, RideSafelyActivity::class.java).apply {
                putExtra("com.weltatia.sp_reservations.RESERVATION_ID", reservationId)
                putExtra("com.weltatia.sp_reservations.DAY_PASS_TITLE", dayPassTitle)
                putExtra("com.weltatia.sp_reservations.EXTRA_LOCK_TO_ENABLED", isLockToEnabled)
                freeRideTimeLimit?.let { putExtra("com.weltatia.sp_reservations.FREE_RIDE_TIME_LIMIT", it) }
                putExtra(TIME_UNIT_FEE, timeUnitFee)
                putExtra(SEAT_INSTALLED, seatInstalled)
            }
        }

        /**
         * Delays in milliseconds. The screen hand-off time counts from setup, not from the last
         * page, so with a pass it fires 9000 ms after the viewpager is built.
         */
        const val NEXT_TAB_TIME_WITH_PASSES = 5000L
        const val NEXT_TAB_TIME_WITHOUT_PASSES_DEFAULT = 2000L
        const val NEXT_SCREEN_TIME_WITH_PASSES = 9000L
        const val NEXT_SCREEN_TIME_WITHOUT_PASSES = 4000L
        const val NEXT_TAB_TIME_WITHOUT_PASSES = 2000L
        /**
         * Page index that gets the pale-gray theme: index 2 when a pass exists, index 1 otherwise.
         */
        const val PALE_GRAY_TAB_WITH_PASSES_POSITION = 2
        const val PALE_GRAY_TAB_WITHOUT_PASSES_POSITION = 1
    }

    override val mViewModel: RideSafelyViewModel by viewModel()

    override val screenTag = "Ride-safety"

    private lateinit var binding: ActivityRideSafelyBinding

    private val changePageHandler = Handler(Looper.getMainLooper())
    /**
     * Steps one page forward and schedules the next step, so after the first step the pages keep
     * advancing every 2000 ms.
     */
    private val changePageRunnable = Runnable {
        binding.viewpager.setCurrentItem(binding.viewpager.currentItem + 1)
        startAutoTransitionToNextTab()
    }
    /**
     * Passed to RideSafelyPagerAdapter as its (Int) -> Unit. It ignores the position and only
     * cancels the pending page step, leaving the hand-off timer running.
     */
    override fun invoke(position: Int) {
        changePageHandler.removeCallbacks(changePageRunnable)
    }

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            // True only for the pass-dependent pale-gray index; for example, with a pass, position
            // 1 keeps the dark midnight_95 theme while position 2 switches.
            val usePaleGrayBackground =
                (passExists && position == PALE_GRAY_TAB_WITH_PASSES_POSITION) || (position == PALE_GRAY_TAB_WITHOUT_PASSES_POSITION && !passExists)

            val backgroundColor = ContextCompat.getColor(
                this@RideSafelyActivity,
                if (usePaleGrayBackground) R.color.pale_gray else R.color.midnight_95
            )

            binding.rlMainContainer.setBackgroundColor(backgroundColor)

            val nextTextColor = ContextCompat.getColor(
                this@RideSafelyActivity,
                if (usePaleGrayBackground) R.color.neon_yellow else R.color.midnight
            )

            binding.btnNext.setTextColor(nextTextColor)

            val nextTextIcon = ContextCompat.getDrawable(
                this@RideSafelyActivity,
                if (usePaleGrayBackground) R.drawable.midnight_background else R.drawable.bg_yellow_rounded_rectangle
            )
            nextTextIcon?.let { binding.btnNext.background = it }

            val selectedDotDrawable =
                if (usePaleGrayBackground) R.drawable.midnight_selected_dot
                else R.drawable.white_selected_dot

            val defaultDotDrawable =
                if (usePaleGrayBackground) R.drawable.midnight_default_dot
                else R.drawable.white_default_dot

            // Repaints every dot so the selected one matches the current theme; a null adapter
            // gives zero and skips the loop.
            val itemCount = binding.viewpager.adapter?.itemCount ?: 0
            for (i in 0 until itemCount) {
                val tab = binding.tabLayout.getTabAt(i)
                tab?.setIcon(
                    if (position == i) selectedDotDrawable else defaultDotDrawable
                )
            }
        }
    }

    /**
     * Registered during construction, because the Activity Result API needs registration before
     * the activity starts. The trip screen's result code and data are passed back unchanged, then
     * this screen closes.
     */
    private val processCreatingTripLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        setResult(result.resultCode, result.data)
        finish()
    }

    /**
     * Read from the Intent on each access; a missing Intent counts as no pass.
     */
    val passExists: Boolean
        get() {
            return intent?.hasExtra("com.weltatia.sp_reservations.FREE_RIDE_TIME_LIMIT") ?: false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRideSafelyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        logAnalyticsEventUseCase("wear a helmet screen opened", Properties().apply {
            putValue(
                "reservation_id",
                intent.getStringExtra("com.weltatia.sp_reservations.RESERVATION_ID")
            )
        })

        initViewPager()

        binding.btnNext.setOnClickListener {
            changePageHandler.removeCallbacks(nextScreenTransition) // cancel the pending automatic transition
            // Only the hand-off timer is cancelled here; the page-step runnable stays posted until
            // onDestroy.
            goNext()
        }
    }

    private fun goNext() {
        logAnalyticsEventUseCase("education_page_ride_safely", intent)
        // Throws IllegalArgumentException if the Intent has no reservation id; the lock flag
        // defaults to false.
        processCreatingTripLauncher.launch(
            ProcessTripActivity.getIntent(
                this,
                intent.getStringExtra("com.weltatia.sp_reservations.RESERVATION_ID")
                    ?: throw IllegalArgumentException("ReservationId cannot be null"),
                intent.getBooleanExtra("com.weltatia.sp_reservations.EXTRA_LOCK_TO_ENABLED", false)
            )
        )
    }

    private fun initViewPager() {
        // The default of 30 for the time limit is used only when no pass extra was stored.
        val adapter = RideSafelyPagerAdapter(
            passExists,
            intent.getStringExtra("com.weltatia.sp_reservations.DAY_PASS_TITLE"),
            intent.getIntExtra("com.weltatia.sp_reservations.FREE_RIDE_TIME_LIMIT", 30),
            intent.getStringExtra(TIME_UNIT_FEE),
            intent.getBooleanExtra(SEAT_INSTALLED, false),
            this
        )
        binding.viewpager.adapter = adapter

        binding.viewpager.registerOnPageChangeCallback(onPageChangeCallback)

        // Both timers start together here, so the hand-off delay counts from setup; for example,
        // without a pass the first page step fires at 2000 ms and the next screen opens at 4000
        // ms.
        changePageHandler.postDelayed(
            changePageRunnable,
            if (passExists) NEXT_TAB_TIME_WITH_PASSES else NEXT_TAB_TIME_WITHOUT_PASSES_DEFAULT
        )
        changePageHandler.postDelayed(
            nextScreenTransition,
            if (passExists) NEXT_SCREEN_TIME_WITH_PASSES else NEXT_SCREEN_TIME_WITHOUT_PASSES
        )

        // Tabs only exist after attach, so the initial dot icons below must follow it; the empty
        // configurer sets no tab text.
        TabLayoutMediator(binding.tabLayout, binding.viewpager) { _, _ -> }.attach()

        val itemCount = adapter.itemCount
        // Starts with white dots, which match page 0's dark theme, before any onPageSelected
        // repaint.
        for (i in 0 until itemCount) {
            binding.tabLayout.getTabAt(i)?.setIcon(
                if (i == 0) R.drawable.white_selected_dot else R.drawable.white_default_dot
            )
        }
    }

    /**
     * Empty override, so the back button does nothing on this screen.
     */
    override fun onBackPressed() {
        // disable back pressed
    }

    override fun onDestroy() {
        // Clears both pending runnables so that neither touches the binding nor launches the trip
        // flow after destruction.
        changePageHandler.removeCallbacksAndMessages(null)
        changePageHandler.removeCallbacks(nextScreenTransition)
        binding.viewpager.unregisterOnPageChangeCallback(onPageChangeCallback)
        super.onDestroy()
    }

    /**
     * Property initializers run in declaration order before onCreate, so this is set by the time
     * initViewPager posts it.
     */
    private val nextScreenTransition = Runnable {
        goNext()
    }

    private fun startAutoTransitionToNextTab() {
        val currentItem = binding.viewpager.currentItem
        // With no adapter the count is -1 and nothing is reposted; each later step uses the 2000
        // ms delay whether or not a pass exists.
        val itemCount = binding.viewpager.adapter?.itemCount ?: -1
        if (currentItem < itemCount) {
            changePageHandler.postDelayed(
                changePageRunnable,
                NEXT_TAB_TIME_WITHOUT_PASSES
            )
        }
    }
}
