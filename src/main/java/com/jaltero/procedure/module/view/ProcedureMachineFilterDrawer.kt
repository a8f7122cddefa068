/*
 * Provides a drawer of machine-status toggle buttons that collects the chosen status codes and
 * reports them when the finish button is pressed. Each constructor inflates the same layout and
 * attaches identical listeners, so the drawer behaves the same whether it is built from code or
 * XML. Every status button flips its own selected state and adds or removes its code in
 * mSelectStatus, keeping button state and list in step. The reset button clears both, and the
 * finish button hands the list to onFinishMachineFilterListener, which must be set before the tap
 * for anything to happen.
 */
package com.jaltero.procedure.module.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jaltero.procedure.R
import kotlinx.android.synthetic.main.procedure_machine_filter_drawer_view.view.*

class ProcedureMachineFilterDrawer : FrameLayout {
  // This is the three-argument constructor for styled inflation. Kotlin runs property initializers
  // before secondary constructor bodies when a class has no primary constructor, so mSelectStatus
  // already exists when these listeners are attached.
  @SuppressLint("RestrictedApi")
  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    // Inflating with this view as root attaches the layout's children directly to it, and the
    // synthetic button properties below resolve against this view.
    LayoutInflater.from(context)
        .inflate(R.layout.procedure_machine_filter_drawer_view, this)

    // The production button maps to code 2. Selecting adds the code only if it is absent, so
    // repeated toggling never duplicates it, and deselecting removes it only if present.
    statusProductionBtn.setOnClickListener {
      statusProductionBtn.isSelected = !statusProductionBtn.isSelected
      if (statusProductionBtn.isSelected) {
        if (!mSelectStatus.contains(2))
          mSelectStatus.add(2)
      } else if (mSelectStatus.contains(2)) {
        // In Kotlin, remove on a MutableList takes the element rather than an index, so this drops
        // the value 2, not the third entry.
        mSelectStatus.remove(2)
      }
    }
    // The debug button maps to code 1.
    statusDebugBtn.setOnClickListener {
      statusDebugBtn.isSelected = !statusDebugBtn.isSelected
      if (statusDebugBtn.isSelected) {
        if (!mSelectStatus.contains(1))
          mSelectStatus.add(1)
      } else if (mSelectStatus.contains(1)) {
        mSelectStatus.remove(1)
      }
    }
    // The pause button maps to code 3.
    statusPauseBtn.setOnClickListener {
      statusPauseBtn.isSelected = !statusPauseBtn.isSelected
      if (statusPauseBtn.isSelected) {
        if (!mSelectStatus.contains(3))
          mSelectStatus.add(3)
      } else if (mSelectStatus.contains(3)) {
        mSelectStatus.remove(3)
      }
    }
    // The error button maps to code 4.
    statusErrBtn.setOnClickListener {
      statusErrBtn.isSelected = !statusErrBtn.isSelected
      if (statusErrBtn.isSelected) {
        if (!mSelectStatus.contains(4))
          mSelectStatus.add(4)
      } else if (mSelectStatus.contains(4)) {
        mSelectStatus.remove(4)
      }
    }
    // The close button maps to code 0, matching the status list in the field comment.
    statusCloseBtn.setOnClickListener {
      statusCloseBtn.isSelected = !statusCloseBtn.isSelected
      if (statusCloseBtn.isSelected) {
        if (!mSelectStatus.contains(0))
          mSelectStatus.add(0)
      } else if (mSelectStatus.contains(0)) {
        mSelectStatus.remove(0)
      }
    }

    // Reset deselects all five buttons and empties the list but does not call the listener, so the
    // caller learns of the empty filter only after finish is tapped.
    resetBtn.setOnClickListener {
      statusProductionBtn.isSelected = false
      statusDebugBtn.isSelected = false
      statusPauseBtn.isSelected = false
      statusErrBtn.isSelected = false
      statusCloseBtn.isSelected = false
      mSelectStatus.clear()
    }
    // This passes the drawer's own mutable list, not a copy, in the order codes were selected:
    // tapping pause then production yields [3, 2]. With no listener set, the tap does nothing.
    finishBtn.setOnClickListener {
      onFinishMachineFilterListener?.invoke(mSelectStatus)
    }
  }

  // The two-argument constructor is the one used for XML inflation. It repeats the same inflate
  // step and listener wiring as the three-argument one.
  @SuppressLint("RestrictedApi")
  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    LayoutInflater.from(context)
        .inflate(R.layout.procedure_machine_filter_drawer_view, this)

    // The toggle-to-code mapping here is the same: production 2, debug 1, pause 3, error 4, close
    // 0.
    statusProductionBtn.setOnClickListener {
      statusProductionBtn.isSelected = !statusProductionBtn.isSelected
      if (statusProductionBtn.isSelected) {
        if (!mSelectStatus.contains(2))
          mSelectStatus.add(2)
      } else if (mSelectStatus.contains(2)) {
        mSelectStatus.remove(2)
      }
    }
    statusDebugBtn.setOnClickListener {
      statusDebugBtn.isSelected = !statusDebugBtn.isSelected
      if (statusDebugBtn.isSelected) {
        if (!mSelectStatus.contains(1))
          mSelectStatus.add(1)
      } else if (mSelectStatus.contains(1)) {
        mSelectStatus.remove(1)
      }
    }
    statusPauseBtn.setOnClickListener {
      statusPauseBtn.isSelected = !statusPauseBtn.isSelected
      if (statusPauseBtn.isSelected) {
        if (!mSelectStatus.contains(3))
          mSelectStatus.add(3)
      } else if (mSelectStatus.contains(3)) {
        mSelectStatus.remove(3)
      }
    }
    statusErrBtn.setOnClickListener {
      statusErrBtn.isSelected = !statusErrBtn.isSelected
      if (statusErrBtn.isSelected) {
        if (!mSelectStatus.contains(4))
          mSelectStatus.add(4)
      } else if (mSelectStatus.contains(4)) {
        mSelectStatus.remove(4)
      }
    }
    statusCloseBtn.setOnClickListener {
      statusCloseBtn.isSelected = !statusCloseBtn.isSelected
      if (statusCloseBtn.isSelected) {
        if (!mSelectStatus.contains(0))
          mSelectStatus.add(0)
      } else if (mSelectStatus.contains(0)) {
        mSelectStatus.remove(0)
      }
    }

    // Reset again clears buttons and list together, so selected state and stored codes cannot
    // diverge.
    resetBtn.setOnClickListener {
      statusProductionBtn.isSelected = false
      statusDebugBtn.isSelected = false
      statusPauseBtn.isSelected = false
      statusErrBtn.isSelected = false
      statusCloseBtn.isSelected = false
      mSelectStatus.clear()
    }
    finishBtn.setOnClickListener {
      onFinishMachineFilterListener?.invoke(mSelectStatus)
    }
  }

  // The one-argument constructor serves creation from code. Any change to a button's code or
  // behavior has to be made in all three constructors to keep them matching.
  @SuppressLint("RestrictedApi")
  constructor(context: Context?) : super(context) {
    LayoutInflater.from(context)
        .inflate(R.layout.procedure_machine_filter_drawer_view, this)

    // As above, the button's selected flag is the only record of whether its code is currently in
    // the list.
    statusProductionBtn.setOnClickListener {
      statusProductionBtn.isSelected = !statusProductionBtn.isSelected
      if (statusProductionBtn.isSelected) {
        if (!mSelectStatus.contains(2))
          mSelectStatus.add(2)
      } else if (mSelectStatus.contains(2)) {
        mSelectStatus.remove(2)
      }
    }
    statusDebugBtn.setOnClickListener {
      statusDebugBtn.isSelected = !statusDebugBtn.isSelected
      if (statusDebugBtn.isSelected) {
        if (!mSelectStatus.contains(1))
          mSelectStatus.add(1)
      } else if (mSelectStatus.contains(1)) {
        mSelectStatus.remove(1)
      }
    }
    statusPauseBtn.setOnClickListener {
      statusPauseBtn.isSelected = !statusPauseBtn.isSelected
      if (statusPauseBtn.isSelected) {
        if (!mSelectStatus.contains(3))
          mSelectStatus.add(3)
      } else if (mSelectStatus.contains(3)) {
        mSelectStatus.remove(3)
      }
    }
    statusErrBtn.setOnClickListener {
      statusErrBtn.isSelected = !statusErrBtn.isSelected
      if (statusErrBtn.isSelected) {
        if (!mSelectStatus.contains(4))
          mSelectStatus.add(4)
      } else if (mSelectStatus.contains(4)) {
        mSelectStatus.remove(4)
      }
    }
    statusCloseBtn.setOnClickListener {
      statusCloseBtn.isSelected = !statusCloseBtn.isSelected
      if (statusCloseBtn.isSelected) {
        if (!mSelectStatus.contains(0))
          mSelectStatus.add(0)
      } else if (mSelectStatus.contains(0)) {
        mSelectStatus.remove(0)
      }
    }

    resetBtn.setOnClickListener {
      statusProductionBtn.isSelected = false
      statusDebugBtn.isSelected = false
      statusPauseBtn.isSelected = false
      statusErrBtn.isSelected = false
      statusCloseBtn.isSelected = false
      mSelectStatus.clear()
    }
    // As in the other constructors, finish may be tapped repeatedly, and each tap reports the
    // current list again.
    finishBtn.setOnClickListener {
      onFinishMachineFilterListener?.invoke(mSelectStatus)
    }
  }

  // 选中的状态(0 销机 1 调机 2 生产 3 暂停 4 故障)
  private val mSelectStatus = mutableListOf<Int>()

  // 点击完成时回调选中的状态
  var onFinishMachineFilterListener: ((List<Int>) -> Unit)? = null
}
