/*
 * Small Compose building blocks for text: a row that pairs a drawable icon with a label, a preview
 * of that row, and a bare text field that opens a numeric keyboard. The field is stateless. The
 * caller holds the TextFieldValue, receives edits through onValueChange, and owns the
 * FocusRequester used to move focus into the field. Through decorationBox the caller draws the
 * surrounding UI, and it must invoke the inner lambda for the editable text to appear.
 */
package com.weltatia.sp_reservations.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.weltatia.sp_reservations.R

@Composable
fun TextWithIcon(
    modifier: Modifier = Modifier,
    text: String,
    @DrawableRes drawable: Int,
    textStyle: TextStyle = typography.body1
){
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services read
        // only the text.
        Icon(
            painter = painterResource(id = drawable),
            contentDescription = null
        )
        // The 8.dp start padding separates the label from the icon, and the row's vertical
        // centring lines the two up.
        Text(
            text = text,
            modifier = Modifier.padding(start = 8.dp),
            style = textStyle
        )
    }
}

@Composable
@Preview
fun TextWithIconPreview(){
    TextWithIcon(
        text = "Some text",
        drawable = R.drawable.ic_circle_check
    )
}

@Composable
fun TextFieldWithDigitsEntering(
    focusRequester: FocusRequester,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    decorationBox: @Composable (@Composable () -> Unit) -> Unit
){
    val modifier = Modifier.wrapContentSize()
        .focusRequester(focusRequester)
    // Number only requests a numeric keyboard and does not filter characters, so onValueChange can
    // still receive non-digits, for example from a paste.
    val options = KeyboardOptions.Default.copy(
        keyboardType = KeyboardType.Number
    )
    val textStyle: TextStyle = typography.h1
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        keyboardOptions = options,
        singleLine = false,
        maxLines = 1,
        readOnly = false,
        decorationBox = decorationBox
    )
}
