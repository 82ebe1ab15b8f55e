package io.renbeza.client

/**
 * Open base class of action objects: the handler of an action's request, created with two values
 * that it keeps.
 *
 * @property first the first value the action was created with
 * @property second the second value the action was created with
 */
open class ActionDelegate(
    val first: Int,
    val second: Int,
)
