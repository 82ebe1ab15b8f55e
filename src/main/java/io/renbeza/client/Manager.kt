package io.renbeza.client

/**
 * The manager that runs requests of type [T] against the payment app. Failure and final handlers
 * receive the manager that ran the request.
 *
 * @param T the type of value the manager's requests produce
 */
interface Manager<T>
