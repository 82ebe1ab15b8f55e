package io.renbeza.client

import io.renbeza.client.meta.codec.NamedConstant

/**
 * The type of a key given as credentials. The known types are [RenbezaKeyTypes]; a name that none
 * of them matches stands as an unknown type.
 */
interface RenbezaKeyType : NamedConstant
