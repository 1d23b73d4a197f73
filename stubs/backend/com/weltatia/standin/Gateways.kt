/*
 * Part of the stand-in for the fleet backend, which can't be had (README.md, "Stand-in backend").
 * It is not that server: state lives in memory, no SMS is sent, no money moves, no scooter is
 * commanded.
 */
package com.weltatia.standin

/**
 * The stand-in's payment processor. Every card check, card tokenization, charge and purchase asks
 * it, and false means declined. DecliningBilling, the only implementation here, declines all;
 * a test that needs paid answers passes its own Billing to StandInBackend.
 */
fun interface Billing {
    fun pay(purpose: String, amount: Int, currency: String): Boolean

    /**
     * Whether the card's bank first asks the rider to authenticate (3-D Secure): the payment is
     * then held until the rider opens the bank's page, and only then asked of pay. No bank here
     * asks unless a test's Billing says so.
     */
    fun asksToAuthenticate(purpose: String): Boolean = false
}

object DecliningBilling : Billing {
    override fun pay(purpose: String, amount: Int, currency: String) = false
}

/**
 * The SMS gateway's stand-in: texts are kept here instead of being sent, so a test (or whoever
 * runs the stand-in) reads the code that went to a phone number.
 */
class SmsOutbox {

    class Sms(val phoneNumber: String, val text: String, val code: String)

    private val sent = mutableListOf<Sms>()

    @Synchronized
    internal fun send(phoneNumber: String, code: String) {
        sent += Sms(phoneNumber, "Your LINK code is $code", code)
    }

    @Synchronized
    fun messages(): List<Sms> = sent.toList()

    /** The code of the last text sent to this number, or null if none was sent. */
    @Synchronized
    fun lastCode(phoneNumber: String): String? = sent.lastOrNull { it.phoneNumber == phoneNumber }?.code
}

/**
 * The mail gateway's stand-in: mails are kept here instead of being sent, so a test (or whoever
 * runs the stand-in) reads the code and follows the link that went to an address.
 */
class MailOutbox {

    class Mail(val address: String, val text: String, val code: String, val link: String)

    private val sent = mutableListOf<Mail>()

    @Synchronized
    internal fun send(address: String, code: String, link: String) {
        sent += Mail(address, "Your LINK e-mail code is $code. Or verify your e-mail here: $link", code, link)
    }

    /** The last mail sent to this address, or null if none was sent. */
    @Synchronized
    fun last(address: String): Mail? = sent.lastOrNull { it.address == address }
}
