/*
 * Shows one freight row with a name and an amount, and can switch between read-only text views and
 * editable inputs. The mode setter swaps which pair is visible. leftValue and rightValue read and
 * write whichever pair the current mode selects, so mode should be set before them, because
 * switching later does not copy text across. Typing in the amount input goes through textWatcher
 * to the registered price observer. Currency notifications update the stored currency and its sign
 * label. The delete icon hands this row to onDelete.
 */
package com.minovia.orderprocurement.view

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.base.DISTYPE
import com.minovia.orderprocurement.base.ICurrencyChangeObserver
import com.minovia.orderprocurement.base.ICurrencyTotalPrice
import com.minovia.orderprocurement.base.IObservePrice
import com.minovia.orderprocurement.comm.model.MultiCurrency
import com.jaltero.ncui.adapters.TextWatcherAdapter
import java.math.BigDecimal

class FreightPLayout : LinearLayout, ICurrencyChangeObserver, ICurrencyTotalPrice {
    /**
     * While this is still null, the accessors below take their non-INPUT branch and use the text
     * views, and visibility is whatever the layout declares.
     */
    var mode: DISTYPE? = null
        set(value) {
            field = value
            if (value == DISTYPE.INPUT) {
                findViewById<TextView>(R.id.tvNameO).visibility = View.GONE
                findViewById<AppCompatEditText>(R.id.inputName).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tvMoney).visibility = View.GONE
                findViewById<AppCompatEditText>(R.id.inputMoney).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvNameO).visibility = View.VISIBLE
                findViewById<AppCompatEditText>(R.id.inputName).visibility = View.GONE

                findViewById<TextView>(R.id.tvMoney).visibility = View.VISIBLE
                findViewById<AppCompatEditText>(R.id.inputMoney).visibility = View.GONE
            }

        }


    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.opt_layout_freight, this)
        // onDelete is read when the click happens, so it can be assigned after construction.
        findViewById<ImageView>(R.id.ivDeleteItem).setOnClickListener { onDelete?.invoke(this) }
        // Property initializers, textWatcher among them, run before a secondary constructor's
        // body, so the watcher already exists here.
        findViewById<AppCompatEditText>(R.id.inputMoney).addTextChangedListener(textWatcher)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.opt_layout_freight, this)
        findViewById<ImageView>(R.id.ivDeleteItem).setOnClickListener { onDelete?.invoke(this) }
        findViewById<AppCompatEditText>(R.id.inputMoney).addTextChangedListener(textWatcher)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.opt_layout_freight, this)
        findViewById<ImageView>(R.id.ivDeleteItem).setOnClickListener { onDelete?.invoke(this) }
        findViewById<AppCompatEditText>(R.id.inputMoney).addTextChangedListener(textWatcher)
    }

    /**
     * The initializer writes the backing field directly, so this setter does not run and
     * tvCurrencyType keeps its layout text until a currency is assigned.
     */
    var mCurrency: MultiCurrency = MultiCurrency(1, "人民币", "CNY", "￥", BigDecimal.valueOf(1), null)
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvCurrencyType).text = value.sign
        }
    var mObserverPrice: IObservePrice? = null;
    fun observerPrice(observer: IObservePrice) {
        mObserverPrice = observer;
    }

    /**
     * The setter stores into the backing field, but the getter never reads it and always returns
     * the live view text.
     */
    var leftValue: String = ""
        get() {
            return if (mode == DISTYPE.INPUT) {
                findViewById<AppCompatEditText>(R.id.inputName).text.toString()
            } else {
                findViewById<TextView>(R.id.tvNameO).text.toString();
            }
        }
        set(value) {
            field = value;
            if (mode == DISTYPE.INPUT) {
                findViewById<AppCompatEditText>(R.id.inputName).setText(value)
            } else {
                findViewById<TextView>(R.id.tvNameO).text = value;
            }
        }
    var rightValue: String = "0"
        get() {
            // Only the INPUT branch trims, so " 3.5 " comes back as "3.5", while display text is
            // returned as shown.
            return if (mode == DISTYPE.INPUT) {
                findViewById<AppCompatEditText>(R.id.inputMoney).text.toString().trim()
            } else {
                findViewById<TextView>(R.id.tvMoney).text.toString();
            }
        }
        set(value) {
            field = value
            if (mode == DISTYPE.INPUT) {
                findViewById<AppCompatEditText>(R.id.inputMoney).setText(value)
            } else {
                findViewById<TextView>(R.id.tvMoney).text = value
            }
        }

    override fun getForeignCurrencyPrice(): BigDecimal {
        // An empty amount counts as zero, as in the price watcher
        val value = rightValue.trim()
        // Text that is not a complete number, such as a lone decimal point, also counts as zero.
        return if (value.isBlank()) BigDecimal.ZERO else try { BigDecimal(value) } catch (e: NumberFormatException) { BigDecimal.ZERO };
    }

    /**
     * Acts only when mode is already DISPLAY at assignment and the value is false. Assigning true
     * changes no view, and a later mode change does not reapply this.
     */
    var isDelete = true
        set(value) {
            field = value;
            if (mode == DISTYPE.DISPLAY) {
                if (!field) {
                    findViewById<ImageView>(R.id.ivDeleteItem).visibility = View.GONE
                    findViewById<TextView>(R.id.tvNameO).setTextColor(Color.parseColor("#FF999999"))
                }
            }
        }
    /**
     * Writes tvNameO whatever the mode, which is the same view leftValue uses outside INPUT mode.
     */
    var itemName = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvNameO).text = field
        }

    var onDelete: ((me: FreightPLayout) -> Unit)? = null
    /**
     * Also fires when the rightValue setter calls setText in INPUT mode, so programmatic changes
     * are reported too. For example, a cleared input sends "0", and "12." is passed on unparsed as
     * "12.".
     */
    val textWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            val price = if (findViewById<AppCompatEditText>(R.id.inputMoney).text.toString().isBlank()) "0" else findViewById<AppCompatEditText>(R.id.inputMoney).text.toString()
            mObserverPrice?.priceChange(price)
        }
    }

    /**
     * Storing the currency does not notify mObserverPrice, so observers learn of the change only
     * through their own means.
     */
    override fun notificationCurrency(data: MultiCurrency) {
        mCurrency = data
        findViewById<TextView>(R.id.tvCurrencyType).text = data.sign
    }

}
