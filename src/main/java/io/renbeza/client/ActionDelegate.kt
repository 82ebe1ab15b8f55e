package io.renbeza.client

/**
 * Open base class of action objects: the handler of an action's request, created with two values.
 *
 * @param first the first value the action was created with
 * @param second the second value the action was created with
 */
open class ActionDelegate(
    @Suppress("UNUSED_PARAMETER") first: Int,
    @Suppress("UNUSED_PARAMETER") second: Int,
)
