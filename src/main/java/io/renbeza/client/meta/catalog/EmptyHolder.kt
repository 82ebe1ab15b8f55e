/*
 * Declares an empty class with no members.
 */
package io.renbeza.client.meta.catalog

class EmptyHolder
