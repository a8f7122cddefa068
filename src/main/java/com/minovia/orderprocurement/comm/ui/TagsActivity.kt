/*
 * Lets the user edit a list of tags for one business entry. The list arrives in the launch intent,
 * is shown in a RecyclerView, and changes through an add dialog in the options menu or a
 * long-press menu on an item. Each add or remove updates both the view model and the adapter, so
 * the two lists stay in step. The finish button asks the view model to commit the edits for the
 * intent's businessId and type. On success the activity returns RESULT_OK and closes; otherwise it
 * shows the returned message.
 */
package com.minovia.orderprocurement.comm.ui

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.comm.viewmodel.TagsViewModel
import com.jaltero.ncbase.service.model.IdNameModel
import com.jaltero.ncui.adapters.SimpleRecyclerAdapter
import com.jaltero.ncui.dialog.MenuDialog
import com.jaltero.ncui.dialog.showSimpleEditDialog
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.showToast

import kotlinx.android.synthetic.main.opt_activity_tags.*

class TagsActivity : AppCompatActivity() {
    private val mAdapter = SimpleRecyclerAdapter.Builder<IdNameModel>(
            R.layout.opt_item_tag_text
    ).onInitView { _, itemView, getItemValue ->

        // Long press on a tag offers a menu to delete it
        itemView.setOnLongClickListener {
            // getItemValue() is read when the long press fires, not when the view is created, so
            // it yields the item bound to this view at that moment; the !! throws if there is
            // none.
            val model = getItemValue()!!
            MenuDialog.Builder(itemView.context)
                    .addMenuItem("删除")
                    .setOnMenuClickListener { _, _ ->
                        removeTag(model)
                    }
                    .show()
            // Returning true marks the long press as consumed.
            true
        }

    }.onBindView { holder, _, itemValue ->
        with(holder.findViewById<TextView>(R.id.tvText)) {
            text = itemValue.name
        }
    }.build()

    // lazy delays the lookup until first use, after the activity exists; ViewModelProviders scopes
    // the model to this activity.
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(TagsViewModel::class.java)
    }

    companion object {
        fun newIntent(context: Context,
                      businessId: Long?,
                      type: Int,
                      tags: List<IdNameModel>?): Intent {
            return Intent(context, TagsActivity::class.java).apply {
                putExtra("businessId", businessId)
                putExtra("type", type)
                // Tags are copied into an ArrayList only when the list is non-null and non-empty,
                // so an empty list sends no extra, which onCreate treats the same as null.
                tags?.apply {
                    if (isNotEmpty()) {
                        putExtra("tags", arrayListOf<IdNameModel>().apply {
                            addAll(tags)
                        })
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opt_activity_tags)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // A missing extra falls back to 0 for both businessId and type.
        val businessId = intent.getLongExtra("businessId", 0)
        val type = intent.getIntExtra("type", 0)

        val tags = intent.getParcelableArrayListExtra<IdNameModel>("tags")
        if (tags != null && tags.isNotEmpty()) {
            mAdapter.addAll(tags)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.divider)
                .colorResId(R.color.divider)
                .showLastDivider()
                .build())
        recyclerView.adapter = mAdapter

        btnFinish.setOnClickListener {
            // The result object carries success and msg; only the success value sets a result
            // before closing.
            mViewModel.finishEditTags(businessId, type).subscribe {
                if (it.success) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showToast(it.msg)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.opt_menu_tags, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.add) {
            showSimpleEditDialog(this, "添加标签", "请输入标签", "确定", {
                // Entered text becomes a tag with the fixed id -1.
                addTag(IdNameModel(-1L, it))
            })
        }
        return super.onOptionsItemSelected(item)
    }

    // The view model is updated before the adapter; removeTag below keeps the same order.
    private fun addTag(tag: IdNameModel) {
        mViewModel.addTag(tag)
        mAdapter.add(tag)
    }

    private fun removeTag(tag: IdNameModel) {
        mViewModel.removeTag(tag)
        mAdapter.remove(tag)
    }
}
