package io.renbeza.client

/**
 * A key that the payment app asks the client for, as when it asks for login credentials.
 */
interface RenbezaKey
