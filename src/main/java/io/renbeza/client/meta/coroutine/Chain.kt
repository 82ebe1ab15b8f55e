/*
 * Chain and PairCallback are the receivers of reply states, with onError defaulting to
 * defaultState. The two wrappers delegate every member to the wrapped callback except onError,
 * which they replace. A ReplyException is mapped through exceptionState and the result is given
 * straight to the callback's invoke, so the wrapped callback's own onError is never called.
 */
package io.renbeza.client.meta.coroutine

/**
 * Receives the state that the payment app replies to a call.
 */
interface Chain<S> {

    /**
     * The state given to [invoke] when no reply came in time.
     */
    val timeoutState: S

    /**
     * The state given to [invoke] when the call failed, unless [onError] says otherwise.
     */
    val defaultState: S

    /**
     * Receives the state of the reply.
     */
    fun invoke(state: S)

    /**
     * Receives a failed call; by default as [defaultState].
     */
    fun onError(error: ReplyException) = invoke(defaultState)
}

/**
 * Receives the result and the state that the payment app replies to a call.
 */
interface PairCallback<R, S> {

    /**
     * The state given to [invoke], with no result, when no reply came in time.
     */
    val timeoutState: S

    /**
     * The state given to [invoke], with no result, when the call failed, unless [onError] says otherwise.
     */
    val defaultState: S

    /**
     * Receives the result, if any, and the state of the reply.
     */
    fun invoke(result: R?, state: S)

    /**
     * Receives a failed call; by default as [defaultState] with no result.
     */
    fun onError(error: ReplyException) = invoke(null, defaultState)
}

/**
 * A [Chain] whose failures reach [callback] as the state that [exceptionState] gives for the [ReplyException].
 */
class SingleStateWrapper<S : Any>(
    private val callback: Chain<S>,
    private val exceptionState: (ReplyException) -> S
) : Chain<S> by callback {

    /**
     * For example, an exceptionState that maps every error to one state makes the callback receive
     * that state instead of defaultState.
     */
    override fun onError(error: ReplyException) = callback.invoke(exceptionState(error))

    /**
     * Delegating toString lets logs show the wrapped callback rather than the wrapper.
     */
    override fun toString() = callback.toString()
}

/**
 * A [PairCallback] whose failures reach [callback], with no result, as the state that [exceptionState] gives for the
 * [ReplyException].
 */
class PairStateWrapper<R, S : Any>(
    private val callback: PairCallback<R, S>,
    private val exceptionState: (ReplyException) -> S
) : PairCallback<R, S> by callback {

    /**
     * The result is always null here, as with the default onError.
     */
    override fun onError(error: ReplyException) = callback.invoke(null, exceptionState(error))

    override fun toString() = callback.toString()
}
