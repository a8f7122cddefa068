/*
 * Binds ProductListItem rows to the item_production layout. Each tap opens ProductDetailActivity
 * for the tapped item. The fragment drives the list through addAll, which appends a page, and
 * clear, which empties it before page 0. Both redraw the whole list. Each holder keeps its current
 * item in itemValue, so the click listener created once in init always opens the item bound last.
 */
package com.jaltero.modules.product.adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.minovia.orderprocurement.comm.DISABLE_PRICE
import com.jaltero.activity.products.ProductDetailActivity
import com.jaltero.bean.ProductListItem
import com.jaltero.newcore.R
import com.jaltero.util.DataFormatUtil
import com.jaltero.util.ImageUtil
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_production.view.*

class ProductAdapter(context: Context) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {
    private val listData = ArrayList<ProductListItem>()
    private var context: Context? = context

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.update(listData[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    fun addAll(items: List<ProductListItem>) {
        listData.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        listData.clear()
        notifyDataSetChanged()
    }

    inner class ProductViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_production, parent, false)) {
        var itemValue: ProductListItem? = null

        init {
            itemView.setOnClickListener {
                // The item's id travels under the "id" extra.
                var intent = Intent(context, ProductDetailActivity::class.java)
                intent.putExtra("id", itemValue!!.id)
                context!!.startActivity(intent)
            }
        }

        /**
         * Every view is set in both branches, because holders are reused. Otherwise a recycled row
         * could keep a previous item's image, price or category.
         */
        fun update(value: ProductListItem) {
            itemValue = value
            // A non-blank URL loads an 800×800 thumbnail, with the placeholder shown until it
            // arrives. A blank or missing URL shows only the placeholder.
            if (value.imageUrl != null && value.imageUrl?.isNotBlank() == true) {
                Picasso.with(context).load(ImageUtil.formatQiniuThumbnail(value.imageUrl, 800, 800)).placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small).into(itemView.item_image)
            } else {
                itemView.item_image.setImageResource(com.jaltero.ncui.R.drawable.ic_placeholder_small)
            }
            itemView.item_title.text = value.name

            // A null price hides the field. A negative one, such as -1.0, shows DISABLE_PRICE
            // instead of an amount.
            if (value.price != null) {
                itemView.item_price.visibility = View.VISIBLE
                if ((value.price as Double) < 0) {
                    itemView.item_price.text = DISABLE_PRICE
                } else {
                    itemView.item_price.text = DataFormatUtil.formatSpecialMoney(value.price)
                }

            } else {
                itemView.item_price.visibility = View.GONE
            }

            // A category "Tea" shows as "[Tea]". A null or blank category hides the field.
            if (value.category.isNullOrBlank()) {
                itemView.item_category.visibility = View.GONE
            } else {
                itemView.item_category.visibility = View.VISIBLE
                itemView.item_category.text = "[${value.category}]"
            }
        }
    }


}
