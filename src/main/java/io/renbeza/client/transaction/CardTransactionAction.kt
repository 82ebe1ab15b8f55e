package io.renbeza.client.transaction

/**
 * A transaction action that reads a card: it is told about the card through [onCardData].
 *
 * @param T the type of the result
 */
interface CardTransactionAction<T> : TransactionAction<T>, CardTransactionActionOnCardData {

    /**
     * True if the action wants its result as soon as the transaction has one.
     */
    val earlyResult: Boolean
}
