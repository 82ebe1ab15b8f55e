package io.renbeza.client.domain

import io.renbeza.client.meta.codec.NamedConstant

/**
 * The type of a transaction. The known types are [TransactionTypes]; a name that none of them
 * matches stands as an unknown type.
 */
interface TransactionType : NamedConstant
