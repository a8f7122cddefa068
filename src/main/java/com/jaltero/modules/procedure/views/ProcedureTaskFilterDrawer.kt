/*
 * A side-drawer view that collects task filter choices and hands them to a listener when the
 * finish button is clicked. The constructor wires click streams for the status, assignment, date,
 * tag and attribute sections. Those handlers write into shared fields that finish later reads. The
 * host must call setup to supply a FragmentManager and listener, and attachWorker to load the
 * choices, which arrive through AttributesCallback. Helper classes in this package update dates
 * and tags through the drawer's internal fields.
 */
package com.jaltero.modules.procedure.views

import android.annotation.SuppressLint
import android.app.FragmentManager
import android.content.Context
import android.graphics.Color
import android.support.design.internal.ScrimInsetsFrameLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.FilterAttributes
import com.jaltero.bean.Tag
import com.jaltero.modules.procedure.adapters.AttributesAdapter
import com.jaltero.procedure.module.entities.ProcedureSpecParams
import com.jaltero.procedure.module.worker.ProcedureAttributesWorker
import com.jaltero.newcore.R
import com.jaltero.util.AppUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class ProcedureTaskFilterDrawer : ScrimInsetsFrameLayout {
  /**
   * Kotlin runs the property initializers before this body, so the adapters used below already
   * exist. Repeat clicks within one second are dropped. attrsFilter assigns attrsAdapter, which
   * reset, finish and AttributesCallback dereference with !!.
   */
  @SuppressLint("RestrictedApi")
  constructor(context: Context?) : super(context) {
    LayoutInflater.from(context).inflate(R.layout.procedure_task_filter_drawer_view, this)

    RxView.clicks(findViewById(R.id.reset_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      reset()
    }

    RxView.clicks(findViewById(R.id.finish_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      finish()
    }

    (findViewById(R.id.filter_tag_view) as TagFlowLayout).setAdapter(selectTagsAdapter)
    (findViewById(R.id.filter_attrs_view) as TagFlowLayout).setAdapter(selectAttrsAdapter)

    (findViewById(R.id.today_btn) as Button).isSelected = true

    AppUtil.setImageViewTint(context, findViewById(R.id.tags_back_btn) as ImageButton, R.mipmap.ic_keyboard_arrow_left_white_24dp, R.color.primary)
    AppUtil.setImageViewTint(context, findViewById(R.id.attrs_back_btn) as ImageButton, R.mipmap.ic_keyboard_arrow_left_white_24dp, R.color.primary)

    statusFilter()
    assignWorkerFilter()
    dateFilter()
    tagsFilter()
    attrsFilter()
  }

  /**
   * Same setup as the one-argument constructor; this is the form used when the view is inflated
   * from XML.
   */
  @SuppressLint("RestrictedApi")
  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    LayoutInflater.from(context).inflate(R.layout.procedure_task_filter_drawer_view, this)

    RxView.clicks(findViewById(R.id.reset_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      reset()
    }

    RxView.clicks(findViewById(R.id.finish_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      finish()
    }

    (findViewById(R.id.filter_tag_view) as TagFlowLayout).setAdapter(selectTagsAdapter)
    (findViewById(R.id.filter_attrs_view) as TagFlowLayout).setAdapter(selectAttrsAdapter)

    (findViewById(R.id.today_btn) as Button).isSelected = true
    AppUtil.setImageViewTint(context, findViewById(R.id.tags_back_btn) as ImageButton, R.mipmap.ic_keyboard_arrow_left_white_24dp, R.color.primary)
    AppUtil.setImageViewTint(context, findViewById(R.id.attrs_back_btn) as ImageButton, R.mipmap.ic_keyboard_arrow_left_white_24dp, R.color.primary)

    statusFilter()
    assignWorkerFilter()
    dateFilter()
    tagsFilter()
    attrsFilter()
  }

  /**
   * Same setup again, for callers that pass a default style attribute.
   */
  @SuppressLint("RestrictedApi")
  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    LayoutInflater.from(context).inflate(R.layout.procedure_task_filter_drawer_view, this)

    RxView.clicks(findViewById(R.id.reset_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      reset()
    }

    RxView.clicks(findViewById(R.id.finish_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      finish()
    }

    (findViewById(R.id.filter_tag_view) as TagFlowLayout).setAdapter(selectTagsAdapter)
    (findViewById(R.id.filter_attrs_view) as TagFlowLayout).setAdapter(selectAttrsAdapter)

    (findViewById(R.id.today_btn) as Button).isSelected = true
    AppUtil.setImageViewTint(context, findViewById(R.id.tags_back_btn) as ImageButton, R.mipmap.ic_keyboard_arrow_left_white_24dp, R.color.primary)
    AppUtil.setImageViewTint(context, findViewById(R.id.attrs_back_btn) as ImageButton, R.mipmap.ic_keyboard_arrow_left_white_24dp, R.color.primary)

    statusFilter()
    assignWorkerFilter()
    dateFilter()
    tagsFilter()
    attrsFilter()
  }

  /**
   * Null until setup is called; while null, the date buttons open no picker.
   */
  internal var fragmentManager: FragmentManager? = null

  /**
   * Receives status, assignWork, startTime, endTime, the selected tag ids and the attribute
   * parameters, in that order.
   */
  private var onFinishFilterListener: ((Int, Int, Long?, Long?, List<Long>, List<ProcedureSpecParams>) -> Unit)? = null


  /**
   * Range bounds in epoch seconds. endTime starts at the moment the drawer is built. The today
   * button or the end-date picker later replace it with an exclusive midnight bound.
   */
  internal var startTime: Long? = 0
  internal var endTime: Long? = System.currentTimeMillis() / 1000

  /**
   * Rebuilt from panel positions on every selection change. It is read by the summary adapter,
   * TagsAdapter and finish.
   */
  internal val selectTags = ArrayList<Tag>()
  /**
   * Only mirrors attrsAdapter for the summary row, and is refilled when the attribute panel
   * closes.
   */
  private val selectAttrs = ArrayList<String>()
  /**
   * All selectable tags, replaced by AttributesCallback; tag panel positions index this list.
   */
  internal val tags = ArrayList<Tag>()

  /**
   * Day-only format in the default time zone. It is shared by the date listeners for labels and by
   * the today button to build its range.
   */
  internal val dateFormator = SimpleDateFormat("yyyy-MM-dd")

  /**
   * Reads its selection from selectTags, so it must be notified whenever that list changes.
   */
  internal val tagsAdapter = TagsAdapter(this, tags)

  /**
   * Summary of chosen tags on the main page, each drawn in its selected state. It is refreshed
   * when the tag panel closes or on reset.
   */
  private val selectTagsAdapter = object : TagAdapter<Tag>(selectTags) {
    override fun getView(parent: FlowLayout?, position: Int, t: Tag?): View {
      val tagView = TextView(context)
      tagView.setBackgroundResource(R.drawable.bubble_select)
      tagView.textSize = 14f
      tagView.setTextColor(Color.WHITE)
      tagView.gravity = Gravity.CENTER
      tagView.text = t!!.name
      val hPadding = resources.getDimension(R.dimen.padding_tag_horizontal).toInt()
      val vPadding = resources.getDimension(R.dimen.margin_6).toInt()
      tagView.setPadding(hPadding, vPadding, hPadding, vPadding)

      tagView.isSelected = true
      return tagView
    }
  }

  /**
   * Same summary rendering for the attribute value strings in selectAttrs.
   */
  private val selectAttrsAdapter = object : TagAdapter<String>(selectAttrs) {
    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
      val tagView = TextView(context)
      tagView.setBackgroundResource(R.drawable.bubble_select)
      tagView.textSize = 14f
      tagView.setTextColor(Color.WHITE)
      tagView.gravity = Gravity.CENTER
      tagView.text = t!!
      val hPadding = resources.getDimension(R.dimen.padding_tag_horizontal).toInt()
      val vPadding = resources.getDimension(R.dimen.margin_6).toInt()
      tagView.setPadding(hPadding, vPadding, hPadding, vPadding)

      tagView.isSelected = true
      return tagView
    }
  }

  /**
   * AttributesCallback implements Function3, so it can be held as a plain function type and handed
   * to the worker.
   */
  private val attributesCallback: (Boolean, String?, FilterAttributes?) -> Unit = AttributesCallback(this)

  @SuppressLint("SwitchIntDef")
  override fun onMeasure(widthMeasureSpec: Int,
                         heightMeasureSpec: Int) {
    val widthSize: Int
    var width = widthMeasureSpec
    when (View.MeasureSpec.getMode(widthMeasureSpec)) {
      View.MeasureSpec.EXACTLY -> {
      }// We've been given a fixed width, so just use that
      View.MeasureSpec.AT_MOST -> {
        widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        width = View.MeasureSpec.makeMeasureSpec(Math.min(widthSize, 0), View.MeasureSpec.EXACTLY)
      }
      View.MeasureSpec.UNSPECIFIED -> width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)
    }
    super.onMeasure(width, heightMeasureSpec)
  }

  /**
   * Must be called before the date buttons or finish do anything.
   */
  fun setup(fm: FragmentManager, listener: (Int, Int, Long?, Long?, List<Long>, List<ProcedureSpecParams>) -> Unit) {
    fragmentManager = fm
    onFinishFilterListener = listener
  }

  /**
   * Takes a View visibility constant such as VISIBLE or GONE.
   */
  fun setAssignItemShow(visbility: Int) {
    (findViewById(R.id.assignContainer) as LinearLayout).visibility = visbility
  }


  /**
   * The worker is stored first because loadAttributes dereferences it with !!. The retry in
   * AttributesCallback relies on it still being set.
   */
  fun attachWorker(worker: ProcedureAttributesWorker) {
    this.worker = worker
    loadAttributes()
  }

  private var worker: ProcedureAttributesWorker? = null

  internal var attrsAdapter: AttributesAdapter? = null

  internal fun loadAttributes() {
    val w = worker!!
    // The callback is reattached on every load, so results always return to this drawer.
    w.attributesCb = attributesCallback
    w.loadAttributes()
  }

  /**
   * Clears tag and attribute choices and their summaries. Status, assignWork and the date range
   * are left as they are.
   */
  private fun reset() {
    selectTags.clear()
    // Notifying TagsAdapter after the clear redraws every tag bubble unselected.
    tagsAdapter.notifyDataChanged()
    selectTagsAdapter.notifyDataChanged()
    attrsAdapter!!.reset()
    selectAttrs.clear()
    selectAttrsAdapter.notifyDataChanged()
  }


  /**
   * Does nothing without a listener from setup. A selected tag with a null id throws at the !!
   * below.
   */
  private fun finish() {
    onFinishFilterListener?.let {
      val tagIds = ArrayList<Long>()
      for (tag in selectTags) {
        tagIds.add(tag.id!!)
      }

      // Attribute parameters come from attrsAdapter, not from selectAttrs, which only feeds the
      // summary.
      it(status, assignWork, startTime, endTime, tagIds, attrsAdapter!!.getParams())
    }
  }

  /**
   * Set by status_all_btn (0), status_available_btn (1) and status_unavailable_btn (2).
   */
  private var status = 0
  /**
   * Set by assign_work_all_btn (0), not_assign_btn (1) and already_assign_btn (2).
   */
  private var assignWork = 0

  /**
   * The three buttons act as one choice: each click stores its code and leaves only its own button
   * selected. statusFilter follows the same pattern.
   */
  private fun assignWorkerFilter() {
    (findViewById(R.id.assign_work_all_btn) as Button).isSelected = true
    RxView.clicks(findViewById(R.id.assign_work_all_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      assignWork = 0
      (findViewById(R.id.assign_work_all_btn) as Button).isSelected = true
      (findViewById(R.id.not_assign_btn) as Button).isSelected = false
      (findViewById(R.id.already_assign_btn) as Button).isSelected = false
    }

    RxView.clicks(findViewById(R.id.not_assign_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      assignWork = 1
      (findViewById(R.id.assign_work_all_btn) as Button).isSelected = false
      (findViewById(R.id.not_assign_btn) as Button).isSelected = true
      (findViewById(R.id.already_assign_btn) as Button).isSelected = false
    }

    RxView.clicks(findViewById(R.id.already_assign_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      assignWork = 2
      (findViewById(R.id.assign_work_all_btn) as Button).isSelected = false
      (findViewById(R.id.not_assign_btn) as Button).isSelected = false
      (findViewById(R.id.already_assign_btn) as Button).isSelected = true
    }
  }

  private fun statusFilter() {
    (findViewById(R.id.status_all_btn) as Button).isSelected = true
    RxView.clicks(findViewById(R.id.status_all_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      status = 0
      (findViewById(R.id.status_all_btn) as Button).isSelected = true
      (findViewById(R.id.status_available_btn) as Button).isSelected = false
      (findViewById(R.id.status_unavailable_btn) as Button).isSelected = false
    }

    RxView.clicks(findViewById(R.id.status_available_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      status = 1
      (findViewById(R.id.status_all_btn) as Button).isSelected = false
      (findViewById(R.id.status_available_btn) as Button).isSelected = true
      (findViewById(R.id.status_unavailable_btn) as Button).isSelected = false
    }

    RxView.clicks(findViewById(R.id.status_unavailable_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      status = 2
      (findViewById(R.id.status_all_btn) as Button).isSelected = false
      (findViewById(R.id.status_available_btn) as Button).isSelected = false
      (findViewById(R.id.status_unavailable_btn) as Button).isSelected = true
    }
  }

  /**
   * The today button sets the range directly. The custom button only reveals the date row; the
   * range then changes only when a date is picked there.
   */
  private fun dateFilter() {
    RxView.clicks(findViewById(R.id.today_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      (findViewById(R.id.custom_date_layout) as LinearLayout).visibility = View.GONE
      (findViewById(R.id.today_btn) as Button).isSelected = true
      (findViewById(R.id.custom_date_btn) as Button).isSelected = false

      val timestamp2StringDatefomat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
      val today = dateFormator.format(Date(System.currentTimeMillis()))
      // Lenient parsing rolls hour 24 over, so today plus 24:00:00 becomes 00:00:00 of the next
      // day. This is the same exclusive bound that the end-date picker produces.
      startTime = timestamp2StringDatefomat.parse(today + " 00:00:00").time / 1000
      endTime = timestamp2StringDatefomat.parse(today + " 24:00:00").time / 1000
    }

    RxView.clicks(findViewById(R.id.custom_date_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      (findViewById(R.id.custom_date_layout) as LinearLayout).visibility = View.VISIBLE
      (findViewById(R.id.today_btn) as Button).isSelected = false
      (findViewById(R.id.custom_date_btn) as Button).isSelected = true
    }

    RxView.clicks(findViewById(R.id.start_date_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe(DateFilterStartListener(this))
    RxView.clicks(findViewById(R.id.end_date_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe(DateFilterEndListener(this))
  }

  private fun tagsFilter() {
    RxView.clicks(findViewById(R.id.tag_filter_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe { showTagsLayout() }
    RxView.clicks(findViewById(R.id.tags_back_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      hideTagsLayout()
      selectTagsAdapter.notifyDataChanged()
    }

    (findViewById(R.id.tags_flow) as TagFlowLayout).setAdapter(tagsAdapter)
    (findViewById(R.id.tags_flow) as TagFlowLayout).setOnSelectListener(object : TagFlowLayout.OnSelectListener {
      // selectedList holds positions in tags, which are mapped back to Tag objects. An empty set
      // leaves selectTags empty.
      override fun onSelected(selectedList: Set<Int>) {
        selectTags.clear()
        val selected = selectedList.map<Int, Tag> { tags[it] }
        for (i in selected) {
          selectTags.add(i)
        }
      }
    })
  }

  private fun attrsFilter() {
    RxView.clicks(findViewById(R.id.attrs_filter_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe { showAttrsLayout() }
    RxView.clicks(findViewById(R.id.attrs_back_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      hideAttrsLayout()

      // fill selectAttrs
      selectAttrs.clear()
      // Values are appended in order, so parameters with values [a, b] and [c] give [a, b, c]. A
      // parameter whose values is null throws here.
      attrsAdapter!!.getParams().map<ProcedureSpecParams, List<String>> { it.values!! }.forEach { selectAttrs.addAll(it) }

      selectAttrsAdapter.notifyDataChanged()
    }
    // Created during construction, before any click can reach reset, finish or the back button.
    attrsAdapter = AttributesAdapter(context)
    (findViewById(R.id.attrs_recycler_view) as RecyclerView).layoutManager = LinearLayoutManager(context)
    (findViewById(R.id.attrs_recycler_view) as RecyclerView).adapter = attrsAdapter
  }

  private fun showTagsLayout() {
    (findViewById(R.id.tags_layout) as LinearLayout).visibility = View.VISIBLE
  }

  private fun hideTagsLayout() {
    (findViewById(R.id.tags_layout) as LinearLayout).visibility = View.GONE
  }

  private fun showAttrsLayout() {
    (findViewById(R.id.attrs_layout) as LinearLayout).visibility = View.VISIBLE
  }

  private fun hideAttrsLayout() {
    (findViewById(R.id.attrs_layout) as LinearLayout).visibility = View.GONE
  }
}
