package io.renbeza.client

/**
 * A request that the client sends to the payment app on behalf of an action. Handlers and
 * callbacks receive it to tell which request an event belongs to; it is null where no request id
 * could be obtained.
 */
interface Request
