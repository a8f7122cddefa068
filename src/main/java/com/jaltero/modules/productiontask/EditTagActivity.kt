/*
 * Shows a bill's tags in a list, deletes one after the user confirms, and opens AddTagActivity to
 * add more. onCreate reads the intent extras first and then builds the views, because the adapter
 * is filled from those extras. A delete goes through the worker, and a successful delete calls
 * refresh, which reloads the bill and passes its tags to the adapter. Both leaving the screen and
 * a successful add finish it with RESULT_OK, so the caller can reload.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import com.jaltero.BaseActivity
import com.jaltero.bean.Tag
import com.jaltero.modules.productiontask.adapter.EditTagAdapter
import com.jaltero.modules.productiontask.worker.ProductionProcedureWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.activity_edit_tag.*

class EditTagActivity : BaseActivity() {
  // Starts as the intent's tags and is replaced by the bill's tags after each successful refresh.
  private var tagList: List<Tag> = emptyList()
  private var billId: Long? = null
  private lateinit var progressDialog: ProgressDialog
  private lateinit var worker: ProductionProcedureWorker
  private lateinit var tagAdapter: EditTagAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_edit_tag)
    // Must run before initView, which gives tagList to the adapter.
    initParams()
    initView()
  }

  private fun initView() {
    setSupportActionBar(toolbar)
    toolbar.setNavigationOnClickListener { onBack() }
    worker = ProductionProcedureWorker(this)
    progressDialog = ProgressDialog(this)
    recyclerView.layoutManager = LinearLayoutManager(this)
    tagAdapter = EditTagAdapter(this).apply {
      // The adapter passes the id of the tapped tag, and nothing is deleted until the dialog is
      // confirmed.
      deleteTag { tagId ->
        AlertDialog.Builder(this@EditTagActivity)
            .setMessage("确认删除该标签？")
            .setPositiveButton("确认") { di, _ ->
              billId?.let {
                progressDialog.show()
                // The id is sent inside brackets, so id 12 becomes "[12]". On success the progress
                // dialog stays up and refresh dismisses it when the reload finishes.
                worker.deleteTag(billId!!, 6, "[$tagId]") { isSuccess, errMsg, _ ->
                  if (isSuccess) {
                    ToastUtil.show(this@EditTagActivity, "删除成功")
                    refresh()
                  } else {
                    progressDialog.dismiss()
                    ToastUtil.show(this@EditTagActivity, errMsg)
                  }
                }
              }
              // Closes the confirm dialog straight away, without waiting for the request.
              di.dismiss()
            }
            .setNegativeButton("取消") { di, _ ->
              di.dismiss()
            }
            .show()
      }
    }
    recyclerView.adapter = tagAdapter
    tagAdapter.setData(tagList)
  }

  // Reloads the bill from the worker. On failure it shows a Snackbar whose action calls refresh
  // again.
  fun refresh() {
    progressDialog.show()
    billId?.let {
      worker.loadBillData(billId!!) { isSuccess, errMsg, bean ->
        progressDialog.dismiss()
        if (isSuccess) {
          // A missing bill or missing tags gives an empty list, which clears the adapter.
          tagList = bean?.bill?.tags ?: emptyList()
          tagAdapter.setData(tagList)
        } else {
          Snackbar.make(rootView, errMsg, Snackbar.LENGTH_LONG)
              .setAction(com.jaltero.ncui.R.string.click_to_retry) {
                refresh()
              }
              .show()
        }
      }
    }
  }

  private fun initParams() {
    tagList = intent.getParcelableArrayListExtra(PARAM_TAG_LIST) ?: emptyList()
    // Falls back to 0 when the extra is absent.
    billId = intent.getLongExtra(PARAM_BILL_ID, 0)
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.add_tag, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    if (item?.itemId == R.id.addTag) {
      startActivityForResult(AddTagActivity.newIntent(this, billId), CODE_REFRESH)
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // When the add screen reports success, this screen closes with RESULT_OK instead of reloading
    // its own list.
    if (requestCode == CODE_REFRESH && resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK)
      finish()
    }
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onDestroy() {
    // Unbinds the worker while the activity still exists.
    worker.unBind()
    super.onDestroy()
  }

  private fun onBack() {
    // Always returns RESULT_OK, whether or not anything changed.
    setResult(Activity.RESULT_OK)
    finish()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // Routes the hardware back key through the same path as the toolbar arrow.
    return if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBack()
      true
    } else {
      super.onKeyDown(keyCode, event)
    }
  }

  companion object {
    private const val PARAM_BILL_ID = "billId"
    private const val PARAM_TAG_LIST = "tagsList"
    const val CODE_REFRESH = 0
    fun newIntent(context: Context, tags: ArrayList<Tag>, billId: Long?): Intent {
      return Intent(context, EditTagActivity::class.java).apply {
        putParcelableArrayListExtra(PARAM_TAG_LIST, tags)
        putExtra(PARAM_BILL_ID, billId)
      }
    }
  }
}
