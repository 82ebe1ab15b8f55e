package io.renbeza.client.transaction

/** Tipping turned off: there are no tipping options. See [Tipping] for details. */
object TippingOff : Tipping(null, null)
