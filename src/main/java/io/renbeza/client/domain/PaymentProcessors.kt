/*
 * Lists payment processors as enum entries implementing PaymentProcessor; each carries a terminal
 * prefix and a maximum POS reference size, defaulting to "N/A" and 32 when omitted.
 */
package io.renbeza.client.domain

/**
 * Common payment processors.
 */
enum class PaymentProcessors(
    val terminalPrefix: String = "N/A",
    val posReferenceNumberMaxSize: Int = 32
) : PaymentProcessor {
    AEVI,
    BANCONTACT,
    CHECKSUM,
    ELAVON("ELVN"),
    FISERV_EUROPE,
    FISERV_US,
    JPMCHASE,
    LAVEGO,
    MONERIS,
    MYPOS,
    NETS("ZPY", 18),
    PAYCORE("PYCR", 0),
    PAYTRIM,
    PEP("PEP0"),
    RAPYD("VLTR"),
    SHIFT4,
    SIA("SIA0"),
    SWEDBANK("SWDB", 23),
    WORLDPAY,
    WORLDPAY_US;

    /**
     * Every entry reports itself as known.
     */
    override val unknown = false

}
