package io.renbeza.client.meta

/**
 * Marks a type whose instances are only valid while the request that produced them runs;
 * they are not to be kept.
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ShortLived
