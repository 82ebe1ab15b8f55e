package io.renbeza.client

/**
 * Open base class of the callback objects that implement the client's callback interfaces, such
 * as [CallerCallback], [ChunkCallback] or [RequestHandlerOnRequest].
 */
open class CallbackDelegate
