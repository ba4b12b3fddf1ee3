/*
 * Combines a (T) -> Unit callback with the OnErrorSubscriber contract.
 */
package com.heytap.nearx.tangramconfig.observable

interface Subscriber<T> : (T) -> Unit, OnErrorSubscriber
