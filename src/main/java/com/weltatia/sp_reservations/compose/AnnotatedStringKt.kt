/*
 * buildAnnotatedString finds each link in the text, drops links that are not found, and orders the
 * rest by position. It then rebuilds the text with each link underlined and tagged with its own
 * text. The caller's list is changed in place, since each LinkText gets its index set and the list
 * is filtered and sorted.
 */
package com.weltatia.sp_reservations.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.weltatia.sp_reservations.models.LinkText

@Composable
fun buildAnnotatedString(
    text: String,
    links: MutableList<LinkText>
): AnnotatedString {
    // Find where each link occurs in the text
    for (link in links) {
        link.apply {
            // indexOf gives only the first match, so a link phrase that appears twice is marked
            // only at its first position.
            index = text.indexOf(link.text)
        }
    }
    links.removeIf { it.index == -1 }
    links.sortWith { o1, o2 -> o1.index compareTo o2.index }
    if (links.isEmpty())
        return AnnotatedString.Builder().apply {
            this.append(text)
        }.toAnnotatedString()

    // Example: for "Read terms and privacy" with links privacy and terms, sorting gives terms at 5
    // and privacy at 15. The result is "Read ", underlined "terms", " and ", then underlined
    // "privacy", and lastIndex ends at 22, the text's length.
    return buildAnnotatedString {
        var lastIndex = 0
        for (link in links) {
            val before = text.substring(lastIndex, link.index)

            append(before)
            // underline the link text
            withStyle(
                style = SpanStyle(
                    textDecoration = TextDecoration.Underline
                )
            ) {
                pushStringAnnotation(
                    tag = link.tag,
                    annotation = link.text
                )

                append(link.text)
                // lastIndex moves to just past the link, so the next link's preceding text starts
                // after it.
                lastIndex = link.index + link.text.length
            }
        }

        // Appends any plain text after the last link. This is skipped when a link ends the string,
        // as in the example above.
        if (lastIndex < text.length) {
            val after = text.substring(lastIndex)
            append(after)
        }
    }
}
