/*
 * Part of the stand-in for the fleet backend, which can't be had (README.md, "Stand-in backend").
 * It is not that server: state lives in memory, no SMS is sent, no money moves, no scooter is
 * commanded.
 */
package com.weltatia.standin

import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import okio.Buffer

/** Where a receipt's invoice is fetched; the receipt's id is its secret, as no token goes with it. */
internal fun State.invoiceUrl(receipt: Receipt) = url("invoices", "${receipt.id}.pdf")

/** A paid receipt's invoice: a plain PDF made from the receipt; 404 until it is paid. */
internal fun Router.invoiceRoutes(s: State) {

    on("GET", "/invoices/{}") { (file) ->
        val receipt = s.receipts.firstOrNull { "${it.id}.pdf" == file && it.paid }
            ?: refuse(404, "detail" to "The invoice is not ready.")
        reply(200).setHeader("Content-Type", "application/pdf").setBody(Buffer().write(pdf(invoiceLines(receipt))))
    }
}

private fun invoiceLines(receipt: Receipt): List<String> {
    fun money(amount: Int) = "%d.%02d %s".format(amount / 100, amount % 100, receipt.currency.uppercase())
    val bill = receipt.bill
    return listOfNotNull(
        "LINK invoice ${receipt.id}",
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm 'UTC'").format(receipt.created.atOffset(ZoneOffset.UTC)),
        receipt.reservation?.let { "Ride on ${it.vehicle.shortcode}, ${(bill!!.seconds + 59) / 60} min" },
        receipt.passPurchase?.let { "Pass: ${it.offer.description}" },
        bill?.let { "Subtotal ${money(it.subtotal - it.passDeduction - it.discount)}" },
        bill?.let { "Tax ${money(it.tax)}" },
        "Total ${money(receipt.total)}"
    )
}

/** A PDF of one letter-size page that writes the lines top down in Helvetica. */
internal fun pdf(lines: List<String>): ByteArray {
    val text = lines.joinToString(" Tj T*\n", "BT /F1 12 Tf 16 TL 72 720 Td\n", " Tj\nET") {
        "(" + it.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ")"
    }
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${text.length} >>\nstream\n$text\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
    )
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { index, body -> out.length.also { out.append("${index + 1} 0 obj\n$body\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}
