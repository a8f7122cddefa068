/*
 * Keeps one lazily created EventBus for auth events: registering builds it on first use, while
 * checks, unregistering and posting do nothing until then.
 */
package com.jaltero.helper

import org.greenrobot.eventbus.EventBus

/**
 *   EventBus auth
 */

var authEvent: EventBus? = null

fun isRegisteredAuth(subscribe: Any): Boolean {
    return authEvent?.isRegistered(subscribe) ?: false
}

fun registerAuthEvent(subscribe: Any) {
    authEvent ?: run { authEvent = EventBus.builder().build() }
    authEvent?.register(subscribe)
}

fun unregisterAuthEvent(subscribe: Any) {
    if(authEvent != null)
        authEvent?.unregister(subscribe)
}

fun postAuthEvent(event: Any) {
    authEvent?.post(event)
}
