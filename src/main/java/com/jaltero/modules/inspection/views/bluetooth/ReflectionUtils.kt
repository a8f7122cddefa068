/*
 * Finds methods and fields by name through Java reflection, including private members declared on
 * superclasses, and then reads, writes or invokes them. The two lookup functions walk from the
 * object's runtime class toward Object and return null when nothing matches. invokeMethod,
 * setFieldValue and getFieldValue build on those lookups, make the member accessible, and print
 * reflection failures instead of rethrowing them.
 */
package com.jaltero.modules.inspection.views.bluetooth

import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectionUtils {
    // Searches the class hierarchy upwards, stopping before Object
    fun getDeclaredMethod(obj: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
        var clazz: Class<*> = obj.javaClass
        while (clazz != Any::class.java) {
            try {
                // Matches only members declared on this exact class, and only when the parameter
                // types are equal rather than merely assignable; a miss moves the search one level
                // up.
                return clazz.getDeclaredMethod(methodName, *parameterTypes)
            } catch (e: Exception) {
                clazz = clazz.getSuperclass()
            }
        }
        return null
    }

    fun invokeMethod(obj: Any, methodName: String, parameterTypes: Array<Class<*>>, parameters: Array<Any>): Any? {
        // The method must exist on some class below Object, otherwise the non-null assertion
        // throws.
        val method: Method = getDeclaredMethod(obj, methodName, *parameterTypes)!!
        method.setAccessible(true)
        try {
            // An exception thrown by the target arrives wrapped in InvocationTargetException. Like
            // the other caught failures, it yields null, which is the same result a void method
            // gives.
            return method.invoke(obj, *parameters)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return null
    }

    // Searches the class hierarchy upwards, stopping before Object
    fun getDeclaredField(obj: Any, fieldName: String): Field? {
        var clazz: Class<*> = obj.javaClass
        while (clazz != Any::class.java) {
            try {
                return clazz.getDeclaredField(fieldName)
            } catch (e: Exception) {
                clazz = clazz.getSuperclass()
            }
        }
        return null
    }

    fun setFieldValue(obj: Any, fieldName: String, value: Any) {
        val field: Field = getDeclaredField(obj, fieldName)!!
        field.setAccessible(true)
        try {
            field[obj] = value
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    fun getFieldValue(obj: Any, fieldName: String): Any? {
        val field: Field = getDeclaredField(obj, fieldName)!!
        field.setAccessible(true)
        try {
            return field[obj]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
