package io.renbeza.client.domain

import io.renbeza.client.meta.codec.NamedConstant

/**
 * The cardholder verification method of a transaction. The known methods are
 * [TransactionCvms]; a name that none of them matches stands as an unknown method.
 */
interface TransactionCvm : NamedConstant
