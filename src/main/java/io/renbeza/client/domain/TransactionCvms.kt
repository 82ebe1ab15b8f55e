package io.renbeza.client.domain

/**
 * The known cardholder verification methods.
 */
enum class TransactionCvms : TransactionCvm {

    /** Verified by PIN. */
    PIN,
}
