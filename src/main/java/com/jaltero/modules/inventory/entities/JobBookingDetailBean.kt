/*
 * Describes one job booking in which images, comments, create time and staff id may be null, while
 * staffName and the JobBookingRecord list are required.
 */
package com.jaltero.modules.inventory.entities

data class JobBookingDetailBean(val images:List<ImageBean>?,
                                val comments:String?,
                                val createTime:String?,
                                val staffId:Long?,
                                val staffName:String,
                                val records:List<JobBookingRecord>)
