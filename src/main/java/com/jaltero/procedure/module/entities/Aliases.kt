package com.jaltero.procedure.module.entities

/*
 * Entities this module shares with the app under the same shape.
 */
typealias ImageItem = com.jaltero.ncui.photoView.entitity.ImageItem
typealias ImageParam = com.jaltero.modules.comm.entities.ImageParam
typealias SnRecordsBean = com.jaltero.modules.procedure.entities.SnRecordsBean
typealias FilterAttributes = com.jaltero.bean.FilterAttributes
