/*
 * Holds the image endpoint path constant.
 */
@file:JvmName("NCUploadServiceKt")

package com.jaltero.ncbase.service

const val image = "/api/image"
