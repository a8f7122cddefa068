/*
 * Pairs a filter flag with a list of ProductPSecDto entries.
 */
package com.jaltero.procedure.module.entities

data class BatchWorkBean(val filter : Boolean,val productPSecDtos: List<ProductPSecDto>) :CanSelectedBaseBean()
