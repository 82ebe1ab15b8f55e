package io.renbeza.client.meta.dispatch

/**
 * A failure row (code, detail code and message) is a [io.renbeza.client.Failure]; its
 * `raiseFailureException()` throws it as a [io.renbeza.client.FailureException].
 */
typealias RowElement = io.renbeza.client.Failure
