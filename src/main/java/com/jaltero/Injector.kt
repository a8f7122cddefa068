/*
 * Holds app-wide singletons: a main-thread Handler and the application Context, which
 * injectApplicationContext must set before it is read.
 */
package com.jaltero

import android.content.Context
import android.os.Handler
import android.os.Looper

class Injector{
    companion object {
        val mainHandler = Handler(Looper.getMainLooper())
        lateinit var applicationContext:Context

        fun injectApplicationContext(context: Context){
            applicationContext = context.applicationContext
        }
    }
}
