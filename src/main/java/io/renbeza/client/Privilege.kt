package io.renbeza.client

import io.renbeza.client.meta.codec.NamedConstant

/**
 * A privilege granted to this client by the payment app. The known privileges are
 * [Privileges]; a name that none of them matches stands as an unknown privilege.
 */
interface Privilege : NamedConstant
