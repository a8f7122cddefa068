/*
 * Card that shows material availability and forwards taps on its detail and get-material buttons
 * to the callbacks passed to the constructor. setData switches the card between two modes keyed by
 * prepareMaterial. Mode 1 shows the get-material button and the unconfirmed require and return
 * amounts, with no padding. Mode 0 hides all of those and adds bottom padding. Both modes show the
 * available quantity, the ready and planned amounts, and a progress bar of ready against plan.
 */
package com.jaltero.modules.procedure.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.procedure.formatDecimal
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.newcore.R
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class ItemUseMaterial(context: Context, onGetMaterial: () -> Unit,
                      onMaterialDetail: () -> Unit): FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_material_detail, this)

        // throttleFirst lets the first tap through and drops further taps for one second, so a
        // quick double tap invokes the callback only once.
        RxView.clicks(findViewById(R.id.detail_btn))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe {
            onMaterialDetail.invoke()
        }
        RxView.clicks(findViewById<Button>(R.id.get_material_btn))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe {
            onGetMaterial.invoke()
        }
    }

    /**
     * A prepareMaterial value other than 0 or 1 matches neither branch and leaves every view as it
     * was.
     */
    fun setData(prepareMaterial: Int, availableNum: BigDecimal?,
                unconfirmRequireNum: BigDecimal?, unconfirmReturnNum: BigDecimal?,
                readyNum: BigDecimal?, planNum: BigDecimal?){
        val text = findViewById<View>(R.id.number_text) as TextView
        // Each mode resets the views the other mode changes (button visibility, padding and the
        // unconfirmed rows), so calling setData again with the other mode leaves nothing behind.
        if(prepareMaterial==1){
            // A null or zero value hides both the tag and its text. Any other value shows them,
            // including a negative one: -1.5 is displayed through formatDecimal.
            if(unconfirmRequireNum != null && unconfirmRequireNum.toDouble() != 0.0){
                findViewById<TextView>(R.id.unconfirm_require_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.unconfirm_require_text).apply {
                    this.visibility = View.VISIBLE
                    this.text = unconfirmRequireNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)
                }
            }else{
                findViewById<TextView>(R.id.unconfirm_require_tag).visibility = View.GONE
                findViewById<TextView>(R.id.unconfirm_require_text).visibility = View.GONE
            }
            if(unconfirmReturnNum != null && unconfirmReturnNum.toDouble() != 0.0){
                findViewById<TextView>(R.id.unconfirm_return_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.unconfirm_return_text).apply {
                    this.visibility = View.VISIBLE
                    this.text = unconfirmReturnNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)
                }
            }else{
                findViewById<TextView>(R.id.unconfirm_return_tag).visibility = View.GONE
                findViewById<TextView>(R.id.unconfirm_return_text).visibility = View.GONE
            }
            // A null, zero or negative availability is shown as the literal 0 on the light
            // background, so -2.5 displays as 0. A positive amount is formatted and shown on a
            // white background.
            if(availableNum == null || availableNum.toDouble()<=0){
                text.text = "0"
                setBackgroundResource(R.color.light_background)
            }else{
                text.text = availableNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)
                setBackgroundResource(android.R.color.white)
            }
            // formatDecimal is called directly on the nullable readyNum and planNum, so only the
            // progress lines below need them to be non-null.
            findViewById<TextView>(R.id.confirm_num_text).text = "已备料 ${readyNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)}"
            findViewById<TextView>(R.id.plan_num_text).text = "计划用料 ${planNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)}"
            // planNum and readyNum must be non-null here, or !! throws. The bar counts in
            // ten-thousandths of the plan, so plan 12.7 and ready 3.9 keep their ratio.
            findViewById<ProgressBar>(R.id.used_progress).max = 10000
            findViewById<ProgressBar>(R.id.used_progress).progress = (readyNum!!.toDouble() / planNum!!.toDouble() * 10000).toInt()
            findViewById<Button>(R.id.get_material_btn).visibility = View.VISIBLE
            setPadding(0, 0, 0, 0)
        }else if(prepareMaterial==0){
            findViewById<Button>(R.id.get_material_btn).visibility = View.GONE
            // Only mode 0 adds bottom padding of margin_16; mode 1 sets it back to zero.
            setPadding(0, 0, 0, resources.getDimension(R.dimen.margin_16).toInt())

            findViewById<TextView>(R.id.unconfirm_require_tag).visibility = View.GONE
            findViewById<TextView>(R.id.unconfirm_require_text).visibility = View.GONE

            findViewById<TextView>(R.id.unconfirm_return_tag).visibility = View.GONE
            findViewById<TextView>(R.id.unconfirm_return_text).visibility = View.GONE

            if(availableNum == null || availableNum.toDouble()<= 0){
                text.text = "0"
                setBackgroundResource(R.color.light_background)
            }else{
                text.text = availableNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)
                setBackgroundResource(android.R.color.white)
            }
            findViewById<TextView>(R.id.confirm_num_text).text = "已备料 ${readyNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)}"
            findViewById<TextView>(R.id.plan_num_text).text = "计划用料 ${planNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)}"
            // Same rule as above: both values must be non-null, and the bar counts in
            // ten-thousandths of the plan.
            findViewById<ProgressBar>(R.id.used_progress).max = 10000
            findViewById<ProgressBar>(R.id.used_progress).progress = (readyNum!!.toDouble() / planNum!!.toDouble() * 10000).toInt()
        }
    }
}
