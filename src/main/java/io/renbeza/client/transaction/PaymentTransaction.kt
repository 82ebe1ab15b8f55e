package io.renbeza.client.transaction

import io.renbeza.client.ProcessingAction
import io.renbeza.client.domain.Transaction

/**
 * The action that runs a card payment in the payment app; its result is the [Transaction].
 */
interface PaymentTransaction : ProcessingAction<Transaction>
