/*
 * Shows one purchase inspection record, fetched by execution id: inspector, time, quantity, result
 * label, remark, and a three-column grid of attachment images that open in a PhotoDialog when
 * tapped. newInstance builds the Intent carrying the id, and onCreate sets up the toolbar, the
 * grid layout and then the request. The API response arrives on the main thread, its subscription
 * is held in a CompositeDisposable cleared in onDestroy, and setDetailData fills the views. Each
 * image holder reads the adapter's shared mImageList by the position it was last bound to.
 */
package com.jaltero.modules.inventory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.activity.MainViewDivider
import com.jaltero.api.ApiManager
import com.jaltero.api.CommonResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.AttachInfo
import com.jaltero.modules.inventory.entities.InspectDetailBean
import com.jaltero.modules.inventory.entities.PurchaseInspectInDetailBean
import com.jaltero.newcore.R
import com.jaltero.widgets.PhotoDialog
import com.squareup.picasso.Picasso

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_purchase_inspect_in_detail.*
import kotlinx.android.synthetic.main.item_purchase_inspect_in_detail_imge.view.*

class PurchaseInspectInDetailActivity : BaseActivity() {

    companion object {

        /**
         * The extra key "executionId" must match the key read in initData; the caller starts the
         * returned Intent.
         */
        fun newInstance(context: Context, executionId: Long): Intent {
            val intent = Intent(context, PurchaseInspectInDetailActivity::class.java)
            intent.putExtra("executionId", executionId)
            return intent
        }
    }

    // Holds the request subscription so that clearing it in onDestroy stops a late response from
    // being delivered to a finished activity.
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_inspect_in_detail)
        setSupportActionBar(activity_purchase_inspect_in_detail_toolbar)
        supportActionBar?.title = "检验详情"
        activity_purchase_inspect_in_detail_toolbar.setNavigationOnClickListener {
            finish()
        }

        // The grid's layout manager and divider are set before setDetailData can attach an
        // adapter.
        initView()
        initData()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun initView() {
        activity_purchase_inspect_in_detail_recycle.layoutManager = GridLayoutManager(this, 3)
        activity_purchase_inspect_in_detail_recycle.addItemDecoration(MainViewDivider(this))
    }

    private fun initData() {
        // A missing extra gives 0, and that value is still sent to the API as the id.
        val  executionId = intent.getLongExtra("executionId", 0)

        ApiManager.getApiService(this)
                .getPurchaseInspectInDetail(executionId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : CommonResultObserver<PurchaseInspectInDetailBean>(){
                    override fun onNext(t: PurchaseInspectInDetailBean) {
                        // A true ret goes to onSuccess; anything else goes to onFailed with code 0
                        // and an empty message, which leaves the screen unchanged.
                        if (t.ret!!){
                            onSuccess(t)
                        } else {
                            onFailed(0, "")
                        }
                    }

                    override fun onSuccess(data: PurchaseInspectInDetailBean?) {
                        // A null body or null data skips filling, so the views keep their layout
                        // text.
                        data?.data?.let {
                            setDetailData(it)
                        }
                    }

                    override fun onFailed(code: Int, msg: String) {

                    }

                    // Registers the subscription with the activity's disposables so onDestroy can
                    // clear it.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    private fun setDetailData(data: InspectDetailBean) {
        activity_purchase_inspect_in_detail_inspector.text = data.staff?.name
        activity_purchase_inspect_in_detail_time.text = data.createTime
        activity_purchase_inspect_in_detail_inspected_num.text = data.quantity?.toString()
        // Starts at "合格" so a type outside 0 to 2, or null, still shows that label; for example,
        // type 2 becomes "退货".
        var result = "合格"
        when (data.type) {
            0 -> result = "合格"
            1 -> result = "次品"
            2 -> result = "退货"
        }
        activity_purchase_inspect_in_detail_result.text = result

        // Only type 1 fills the second count, and it fills it with the same quantity; other types
        // leave its layout text.
        if (data.type == 1) {
            activity_purchase_inspect_in_detail_not_inspected_num.text = data.quantity?.toString()
        }

        // The label is always shown, and comments are appended when non-empty, so "abc" gives
        // "备注:abc" while null or "" gives just "备注:".
        var comment = "备注:"
        if (!TextUtils.isEmpty(data.comments)) {
            comment += data.comments
        }
        purchase_inspect_in_detail_footer_text.text = comment

        // A null or empty attachment list hides the grid; otherwise each call builds a fresh
        // adapter and shows the grid.
        if (data.attachment != null && data.attachment!!.isNotEmpty()) {
            val adapter = PurchaseInspectInDetailAdapter(this)
            adapter.setData(data.attachment!!)
            activity_purchase_inspect_in_detail_recycle.adapter = adapter
            activity_purchase_inspect_in_detail_recycle.visibility = View.VISIBLE
        } else {
            activity_purchase_inspect_in_detail_recycle.visibility = View.GONE
        }

    }

    inner class PurchaseInspectInDetailAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Shared by every holder of this adapter; while it is null, getItemCount reports 0.
         */
        var mImageList: List<AttachInfo>? = null

        fun setData(list: List<AttachInfo>) {
            mImageList = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ItemViewHolder(parent)
        }

        /**
         * The cast holds because onCreateViewHolder always returns an ItemViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ItemViewHolder).setItemData(position)
        }

        override fun getItemCount(): Int {
            return mImageList?.size ?: 0
        }

        inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_purchase_inspect_in_detail_imge, parent, false)) {
            /**
             * Updated on every bind, so a recycled holder's click handler opens the image at its
             * current position.
             */
            var index: Int = -1

            /**
             * The click stream is subscribed once per holder, and the handler checks the list and
             * index against its size before reading a url.
             */
            init {
                // Ignore repeated taps within one second
                RxView.clicks(itemView.purchase_inspect_in_detail_item_img).throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
                    override fun accept(t: Any?) {
                        if (mImageList != null && index < mImageList!!.size) {
                            if (!TextUtils.isEmpty(mImageList!!.get(index).url)) {
                                val dialog = PhotoDialog(context)
                                dialog.show(mImageList!!.get(index).url)
                            }

                        }
                    }
                })
            }

            /**
             * Stores the position first, so the click handler and the image load both use the same
             * entry.
             */
            fun setItemData(position: Int) {
                index = position
                if (mImageList != null && index < mImageList!!.size) {
                    if (!TextUtils.isEmpty(mImageList!!.get(index).url)) {
                        // A non-empty url is loaded by Picasso with the placeholder shown until it
                        // arrives, and the early return skips the fallback below.
                        Picasso.with(context).load(mImageList!!.get(index).url).placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small).into(itemView.purchase_inspect_in_detail_item_img)
                        return
                    }
                }
                // Resets recycled views that have no url, so they do not keep a previous row's
                // image.
                itemView.purchase_inspect_in_detail_item_img.setImageResource(com.jaltero.ncui.R.drawable.ic_placeholder_small)
            }
        }
    }
}
