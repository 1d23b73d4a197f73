package com.weltatia.sp_reservations.activities.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.weltatia.sp_reservations.databinding.ActivityInfoBinding

/**
 * Info screen opened from the Ok of the sidewalk warning. Its texts come from the layout, and the
 * confirm button closes it.
 */
class ReservationSuccessActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.buttonConfirm.setOnClickListener { finish() }
    }
}
