package io.renbeza.client.domain

/**
 * A tip given with a transaction.
 */
interface Tip {

    /**
     * The amount of the tip.
     */
    val amount: Amount

    /**
     * The reference of the employee that gets the tip, or null.
     */
    val employeeReference: String?
}
