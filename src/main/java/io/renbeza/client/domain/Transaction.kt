package io.renbeza.client.domain

import android.os.PersistableBundle
import io.renbeza.client.Entity
import io.renbeza.client.Output
import io.renbeza.client.Tier
import io.renbeza.client.meta.catalog.AcquirerInfo
import io.renbeza.client.meta.catalog.AidInfo
import io.renbeza.client.meta.catalog.CardTokenInfo
import io.renbeza.client.meta.catalog.DccRecord
import io.renbeza.client.meta.catalog.LoyaltyTokenInfo
import io.renbeza.client.meta.catalog.MerchantRegion
import io.renbeza.client.meta.catalog.ReceiptInfo
import io.renbeza.client.meta.catalog.TipInfo
import io.renbeza.client.meta.catalog.SchemeToken

/**
 * A transaction as the payment app reports it. Transactions are ordered by [date].
 */
interface Transaction : Output, Comparable<Transaction> {

    /** The entity the transaction belongs to. */
    val entity: Entity

    /** Where the transaction was made. */
    val origin: Tier

    /** The acquirer, or null. */
    val acquirer: AcquirerInfo?

    /** The store id that the acquirer gave, or null. */
    val acquirerStoreId: String?

    /** The payment processor of the acquirer, or null. */
    val processor: PaymentProcessor?

    /** The id of the request that made the transaction, or null. */
    val requestId: String?

    /** The POS reference number, or null. */
    val posReferenceNumber: String?

    /** The terminal id, or null. */
    val terminalId: String?

    /** The batch number, or null. */
    val batchNumber: String?

    /** The batch type, or null. */
    val batchType: BatchType?

    /** The audit number, or null. */
    val auditNumber: String?

    /** The store id. */
    val storeId: Long

    /** The store, or null. */
    val store: MerchantRegion?

    /** The application identifier of the card, or null. */
    val aid: AidInfo?

    /** The masked card number, or null. */
    val partialPan: String?

    /** The payment account reference, or null. */
    val par: String?

    /** The date of the transaction in milliseconds since epoch. */
    val date: Long

    /** The card token, or null. */
    val cardToken: CardTokenInfo?

    /** Whether the card was stored, or null when not known. */
    val cardStored: Boolean?

    /** The loyalty token, or null. */
    val loyaltyToken: LoyaltyTokenInfo?

    /** The receipt token, or null. */
    val receiptToken: SchemeToken?

    /** The card scheme, or null. */
    val scheme: Scheme?

    /** The transaction type, or null. */
    val type: TransactionType?

    /** The transaction state, or null. */
    val state: TransactionState?

    /** The amount, or null. */
    val amount: Amount?

    /** The surcharge in minor units, or null. */
    val surcharge: Long?

    /** The tip, or null. */
    val tip: TipInfo?

    /** The currency conversion, or null. */
    val dcc: DccRecord?

    /** The cardholder verification method, or null. */
    val cvm: TransactionCvm?

    /** The receipt, or null. */
    val receipt: ReceiptInfo?

    /** The data that the POS attached to the transaction, or null. */
    val posData: PersistableBundle?

    /** The data that the app attached to the transaction, or null. */
    val appData: PersistableBundle?
}
