package io.renbeza.client.transaction

import io.renbeza.client.CallbackMethod
import io.renbeza.client.Request
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.TransactionType

/**
 * Told about the card that a card transaction reads.
 */
fun interface CardTransactionActionOnCardData : CallbackMethod {

    /**
     * Called with the data of the card read for the transaction.
     *
     * @param request the request, or null when no request id could be obtained
     * @param type the type of the transaction
     * @param cardData the data of the card
     */
    fun onCardData(request: Request?, type: TransactionType, cardData: CardData)
}
