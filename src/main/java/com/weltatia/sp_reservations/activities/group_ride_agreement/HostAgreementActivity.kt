/*
 * Shows the host agreement screen in Compose: an image, a list of description items supplied by
 * the view model, links to three documents, a consent checkbox and an agree button. onCreate
 * starts the view model before setting content, and the description section collects its items
 * from view model state. The agree button calls the view model and then finishes with RESULT_OK,
 * while the top bar's back action finishes with RESULT_CANCELED, so the caller learns the outcome
 * from the result code. Callers build the launch intent with getIntent.
 */
package com.weltatia.sp_reservations.activities.group_ride_agreement

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.compose.RegularButton
import com.weltatia.sp_reservations.compose.divider
import com.weltatia.sp_reservations.compose.safetyYellow
import com.weltatia.sp_reservations.compose.TextWithIcon
import com.weltatia.sp_reservations.compose.SPTopBar
import com.weltatia.sp_reservations.compose.TermsAndConditionsAgreement
import com.weltatia.sp_reservations.extensions.finishWithResult
import com.weltatia.sp_reservations.models.LinkText
import org.koin.androidx.viewmodel.ext.android.viewModel

class HostAgreementActivity : BaseActivity<HostAgreementViewModel>() {
    override val mViewModel by viewModel<HostAgreementViewModel>()

    /**
     * A getter, not a stored value, so the string is looked up from resources each time the
     * property is read.
     */
    override val screenTag: String get() = getString(R.string.user_agreement)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so whatever it starts is in place before the first composition
        // collects descriptionItemsState.
        mViewModel.onCreate()
        setContent {
            HostAgreementContent()
        }
    }

    @Composable
    fun HostAgreementContent() {
        // The top bar's trailing lambda is its back action, which closes the screen with
        // RESULT_CANCELED and never calls the view model.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                SPTopBar(
                    backgroundColor = safetyYellow,
                    title = stringResource(R.string.host_agreement_title)
                ) { finishWithResult(Activity.RESULT_CANCELED) }
            }
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .padding(24.dp)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_host_agreement_top),
                    contentDescription = "Host agreement image",
                    modifier = Modifier.padding(top = 4.dp)
                )
                DescriptionSection(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth()
                )
                Divider(
                    modifier = Modifier.padding(vertical = 20.dp),
                    color = divider,
                    thickness = 1.dp
                )
                // remember keeps the checkbox value across recompositions but not across activity
                // recreation, so a rotation resets it to false and disables the button again.
                val agreeTC = remember { mutableStateOf(false) }
                // Not wrapped in remember, so this list is rebuilt on every recomposition, for
                // example each time agreeTC toggles.
                val urls = mutableListOf(
                    LinkText(
                        text = stringResource(R.string.host_agreement_key),
                        tag = "host_agreement_tag"
                    ),
                    LinkText(
                        text = stringResource(R.string.terms_and_conditions_key),
                        tag = "terms_and_conditions_tag"
                    ),
                    LinkText(
                        text = stringResource(R.string.privacy_policy_key),
                        tag = "privacy_policy_tag"
                    ),
                )

                // Gets the MutableState itself rather than its value, so the component can change
                // it, and the button below recomposes with the new enabled flag.
                TermsAndConditionsAgreement(
                    stringResource(R.string.host_tc_pp),
                    urls,
                    Modifier,
                    checkedState = agreeTC
                )
                // weight(1f) takes all leftover height in the column, which pushes the agree
                // button to the bottom of the screen.
                Spacer(modifier = Modifier.weight(1f))
                // On click the view model is notified before the activity finishes with RESULT_OK.
                RegularButton(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    title = R.string.i_agree,
                    enabled = agreeTC.value,
                    onClick = {
                        mViewModel.onAgreeButtonClick()
                        finishWithResult(Activity.RESULT_OK)
                    }
                )
            }
        }
    }

    @Composable
    fun DescriptionSection(modifier: Modifier = Modifier) {
        // collectAsState makes this section recompose whenever the view model publishes a new
        // list. An empty list leaves the column with no rows.
        val descriptionItems = mViewModel.descriptionItemsState.collectAsState()
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            descriptionItems.value.forEach { item ->
                TextWithIcon(
                    modifier = Modifier.padding(top = 8.dp),
                    text = item.text,
                    drawable = item.drawable
                )
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent with no extras. Callers that need the agree or cancel outcome
         * must launch it for a result.
         */
        fun getIntent(context: Context): Intent =
            Intent(context, HostAgreementActivity::class.java)
    }
}
