/*
 * Shows the user's settings screen: name, email with its verification state, phone number, an
 * email-consent switch and a logout row. Data comes from the view model's LiveData streams into
 * observers that fill the bound views, and user info is requested again on every resume. Taps on
 * name and email pass the current text to the hosting SettingsActivity for editing, while the
 * switch posts consent back through the view model. Connectivity callbacks recolor the rows and
 * enable or disable the switch, and taps are ignored while hasConnection is false.
 */
package com.weltatia.sp_reservations.fragments.settings.view

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.settings.SettingsActivity
import com.weltatia.sp_reservations.databinding.FragmentViewSettingsBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class ViewSettingsFragment : BaseFragment<ViewSettingsViewModel>(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    companion object {
        fun getInstance() = ViewSettingsFragment()
    }

    private lateinit var binding: FragmentViewSettingsBinding

    override val mViewModel: ViewSettingsViewModel by viewModel()

    override val screenTag: String = "Settings"

    override fun getTitle() = R.string.title_settings

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is replaced on each new view, and the observers below are tied to
        // viewLifecycleOwner, so they stop when that view is destroyed.
        binding = FragmentViewSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        with(mViewModel) {
            userNameLiveData.observe(viewLifecycleOwner, userNameObserver)
            userEmailLiveData.observe(viewLifecycleOwner, userEmailObserver)
            userPhoneNumberLiveData.observe(viewLifecycleOwner, userPhoneNumberObserver)
            emailConsentLiveData.observe(viewLifecycleOwner, emailConsentObserver)
            unauthorizedUserLiveData.observe(viewLifecycleOwner, unauthorizedUserObserver)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the fields are reloaded whenever the screen
        // comes back to the foreground.
        mViewModel.getUserInfo()
    }

    override fun onClick(v: View) {
        // While offline every row does nothing, including logout.
        if (!mViewModel.hasConnection) return

        // Any id other than the three handled ones signs out; of the views registered in initUi,
        // only tvLogout reaches that branch.
        when (v.id) {
            // A field still showing its placeholder label counts as unset, so editName receives
            // null rather than the label text; any other text is passed as a String.
            R.id.tv_name -> (activity as? SettingsActivity)?.editName(
                binding.tvName.text.takeIf { it != null && it != getString(R.string.name) }
                    ?.toString()
            )

            // Same placeholder rule as the name, and the current switch state is passed along with
            // the email.
            R.id.tv_email -> (activity as? SettingsActivity)?.editEmail(
                binding.tvEmail.text.takeIf { it != null && it != getString(R.string.email_label) }
                    ?.toString(), binding.swEmailConsent.isChecked
            )

            R.id.tv_email_consent -> {
                // The listener is attached at this point, so flipping the switch here also runs
                // onCheckedChanged, just as a tap on the switch would.
                binding.swEmailConsent.isChecked = !binding.swEmailConsent.isChecked
            }

            else -> signOut()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // With no email entered yet, consent is not posted; instead the email editor opens with
        // consent preset to true.
        if (binding.tvEmail.text == getString(R.string.email_label)) {
            (activity as? SettingsActivity)?.editEmail(null, true)
        } else {
            mViewModel.postEmailConsent(isChecked)
        }
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        // INVISIBLE keeps the row's space in the layout; a filled-in phone number stays visible
        // offline.
        if (binding.tvPhoneNumber.text.isEmpty())
            binding.tvPhoneNumber.visibility = View.INVISIBLE

        colorField(binding.tvName, R.color.pale_purple, R.color.pale_purple)
        colorField(binding.tvEmail, R.color.pale_purple, R.color.pale_purple)
        colorField(binding.tvEmailConsent, R.color.pale_purple, R.color.pale_purple)
        colorField(binding.tvLogout, R.color.pale_purple, R.color.pale_purple)
        binding.swEmailConsent.isEnabled = false
        colorArrows(R.color.pale_purple)
    }

    override fun onConnectionAvailable() {
        super.onConnectionAvailable()
        binding.tvPhoneNumber.visibility = View.VISIBLE

        // Text stays pale when the field is empty and turns midnight once it has content, while
        // the leading icon is always midnight.
        colorField(
            binding.tvName,
            getFieldTextColor(binding.tvName),
            R.color.midnight
        )
        colorField(
            binding.tvEmail,
            getFieldTextColor(binding.tvEmail),
            R.color.midnight
        )
        colorField(
            binding.tvEmailConsent,
            getFieldTextColor(binding.tvEmailConsent),
            R.color.midnight
        )
        colorField(binding.tvLogout, R.color.midnight, R.color.midnight)
        binding.swEmailConsent.isEnabled = true
        colorArrows(R.color.midnight)
    }

    private fun initUi() {
        with(binding) {
            tvName.setOnClickListener(this@ViewSettingsFragment)
            tvEmail.setOnClickListener(this@ViewSettingsFragment)
            tvLogout.setOnClickListener(this@ViewSettingsFragment)
            tvEmailConsent.setOnClickListener(this@ViewSettingsFragment)
        }
    }

    private fun colorField(textView: TextView, textColor: Int, drawableColor: Int) {
        // When the left slot holds no drawable, the relative start slot is used instead.
        val firstDrawable =
            textView.compoundDrawables.getOrNull(0) ?: textView.compoundDrawablesRelative[0]
        val newFirstDrawable = firstDrawable.setDrawableTint(drawableColor)
        // Only the first slot is set, so the other three compound drawables are cleared.
        textView.setCompoundDrawables(newFirstDrawable, null, null, null)
        textView.setTextColor(ContextCompat.getColor(requireContext(), textColor))
    }

    private fun getFieldTextColor(textView: TextView): Int {
        return if (textView.text.isEmpty()) R.color.pale_purple else R.color.midnight
    }

    private fun Drawable.setDrawableTint(color: Int): Drawable {
        // Tints the drawable in place and returns the same instance so the call can be chained.
        setTint(ContextCompat.getColor(this@ViewSettingsFragment.requireContext(), color))
        return this
    }

    private fun colorArrows(arrowColor: Int) {
        // A single tinted drawable instance is shared by both arrow views.
        val arrowDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_right)!!
                .setDrawableTint(arrowColor)
        binding.ivNameArrow.setImageDrawable(arrowDrawable)
        binding.ivEmailArrow.setImageDrawable(arrowDrawable)
    }

    /**
     * A null name is ignored, so the previous text stays.
     */
    private val userNameObserver = Observer<String> { name ->
        name?.also {
            with(binding.tvName) {
                setTextColor(ResourcesCompat.getColor(resources, R.color.midnight, null))
                text = name
            }
        }
    }

    /**
     * first is the email text and second is its verified flag; a false flag shows both the verify
     * icon and the warning.
     */
    private val userEmailObserver = Observer<Pair<String, Boolean>> {
        with(binding.tvEmail) {
            setTextColor(ResourcesCompat.getColor(resources, R.color.midnight, null))
            text = it.first
        }
        val isVerified = it.second
        binding.ivVerifyEmail.isVisible = !isVerified
        binding.tvEmailVerificationWarning.isVisible = !isVerified
    }

    /**
     * Null becomes an empty string, which onConnectionLost checks before hiding the row.
     */
    private val userPhoneNumberObserver = Observer<String> { phone ->
        binding.tvPhoneNumber.text = phone ?: ""
    }

    /**
     * The switch listener is detached while the value is set, so consent values from the view
     * model do not fire onCheckedChanged and post themselves back.
     */
    private val emailConsentObserver = Observer<Boolean> {
        binding.swEmailConsent.apply {
            setOnCheckedChangeListener(null)
            isChecked = it
            setOnCheckedChangeListener(this@ViewSettingsFragment)
        }
    }

    /**
     * A true value takes the same sign-out path as the logout row.
     */
    private val unauthorizedUserObserver = Observer<Boolean> { unauthorized ->
        if (unauthorized) signOut()
    }

    private fun signOut() {
        // Does nothing when the fragment has no activity; otherwise the result is set before
        // finish so it is returned with the closing activity.
        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }
}
