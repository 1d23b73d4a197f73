/*
 * Renders a checkbox beside tappable agreement text. The caller owns the checked state, and the
 * link list is turned into an annotated string. Taps on tagged spans open the matching URL taken
 * from string resources. Those resources and the Context are resolved during composition and
 * captured by the click handler, which runs outside composition.
 */
package com.weltatia.sp_reservations.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.extensions.openExternalUrl
import com.weltatia.sp_reservations.models.LinkText

/**
 * checkedState is both read and written here, so whoever passes it in sees every toggle. The
 * modifier applies only to the outer Row.
 */
@Composable
fun TermsAndConditionsAgreement(
    text: String,
    links: List<LinkText>,
    modifier: Modifier,
    checkedState: MutableState<Boolean>
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Checked and unchecked boxes share the midnight color, so only the white checkmark tells
        // the two states apart.
        val checkboxColors = CheckboxDefaults.colors(
            checkedColor = midnight,
            uncheckedColor = midnight,
            checkmarkColor = white,
        )
        Checkbox(
            checked = checkedState.value,
            onCheckedChange = { checkedState.value = it },
            modifier = Modifier
                .padding(3.dp)
                .size(18.dp),
            colors = checkboxColors
        )

        // toMutableList hands buildAnnotatedString a fresh copy, so the caller's own list is not
        // the one passed in. The click handler reacts only to annotations tagged with one of the
        // three tag strings below.
        val annotatedString: AnnotatedString = buildAnnotatedString(text, links.toMutableList())
        // stringResource is composable and cannot be called inside onClick, so all three URLs are
        // resolved here and captured by the lambda.
        val termsAndConditionsUrl = stringResource(id = R.string.terms_and_conditions_url)
        val privacyPolicyUrl = stringResource(id = R.string.privacy_policy_url)
        val hostAgreementUrl = stringResource(id = R.string.host_agreement_url)

        val context = LocalContext.current
        // getStringAnnotations(offset, offset) returns the annotations covering the tapped
        // character, and only the first is used. Taps outside any annotation, or on an
        // unrecognized tag, do nothing.
        ClickableText(
            text = annotatedString,
            modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            style = typography.caption,
            onClick = { offset ->
                annotatedString.getStringAnnotations(offset, offset)
                    .firstOrNull()?.let { annotation ->
                        when (annotation.tag) {
                            "terms_and_conditions_tag" -> {
                                context.openExternalUrl(termsAndConditionsUrl, annotation.item)
                            }
                            "privacy_policy_tag" -> {
                                context.openExternalUrl(privacyPolicyUrl, annotation.item)
                            }
                            "host_agreement_tag" -> {
                                context.openExternalUrl(hostAgreementUrl, annotation.item)
                            }
                        }
                    }
            }
        )
    }
}
