/*
 * Provides an abstract activity base with three opt-in behaviours, each off until a subclass sets
 * its flag. It can hide the soft keyboard when a touch lands outside the focused EditText, let the
 * top back-stack fragment consume back presses, and deliver activity results as Rx observables
 * keyed by request code. Assigning mSearchView installs a listener that reports submitted or
 * cleared queries to onQuery. observeStartActivityResult stores a subject in mObserverMap, and
 * onActivityResult emits to it once and then removes it.
 */
package com.jaltero.ncui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SearchView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import com.jaltero.ncui.utils.ncHideKeyboard

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

abstract class BaseActivity : AppCompatActivity() {
    protected var mSearchView: SearchView? = null
        set(value) {
            field = value
            // Each assignment installs a listener on the new view; assigning null leaves the
            // previous view's listener untouched.
            mSearchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // blockQuery is raised around collapse and setQuery so the text changes they
                    // cause are not reported as a cleared query; the submitted text is then
                    // reported once, with null becoming "".
                    blockQuery = true
                    mSearchView?.onActionViewCollapsed()
                    mSearchView?.setQuery(query, false)
                    blockQuery = false
                    onQuery(query.orEmpty())
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // During a touch-driven collapse an emptied query is reported as "" even if
                    // blockQuery is set.
                    if (blockQuery2) {
                        if (newText.isNullOrEmpty()) {
                            onQuery("")
                            return true
                        }
                    }
                    // Non-empty edits are never forwarded; onQuery runs only on submit or when the
                    // text is cleared.
                    if (blockQuery) return true
                    if (newText.isNullOrEmpty()) {
                        onQuery("")
                    }
                    return true
                }
            })
        }
    protected var childFragmentCatchEnable: Boolean = false
    protected var autoCloseImeEnable: Boolean = false
    private var blockQuery = false
    private var blockQuery2 = false

    /**
     * One subject per request code; reusing a code replaces the earlier subject, which then never
     * receives a result.
     */
    private val mObserverMap = mutableMapOf<Int, BehaviorSubject<ActivityResult>>()
    data class ActivityResult(
            val success: Boolean,
            val msg: String? = null,
            val data: Intent? = null
    )
    protected var rxStartActivityResultEnable = false

    /**
     * 点击 EditText 区域外时收起软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!autoCloseImeEnable) {
            return super.dispatchTouchEvent(ev)
        }
        // 获取当前得到焦点的View
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            // A down event outside the focused EditText first collapses an expanded search view,
            // with blockQuery2 raised; otherwise it hides the keyboard directly.
            if (view != null && isShouldHideInput(view, ev)) {
                if (mSearchView != null) {
                    if (mSearchView?.isIconified == false) {
                        blockQuery2 = true
                        mSearchView?.onActionViewCollapsed()
                        blockQuery2 = false
                    } else {
                        ncHideKeyboard(this@BaseActivity, view)
                    }
                } else ncHideKeyboard(this@BaseActivity, view)
            }
            // The event is still dispatched normally, so the tap also reaches its target.
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return if (window.superDispatchTouchEvent(ev)) true else onTouchEvent(ev)
    }

    /**
     * Returns true only for an EditText touched outside its window rectangle; the bounds are
     * strict, so an edge touch counts as outside. Example: left 100 and width 200 give right 300,
     * so x=350 returns true. Any other focused view returns false.
     */
    private fun isShouldHideInput(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // 判断得到的点击位置是否在EditText的区域内，如果不是则隐藏软键盘
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    override fun onBackPressed() {
        if (!childFragmentCatchEnable) {
            super.onBackPressed()
            return
        }
        val fm = supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            // The top entry's name is used as the fragment tag, so a fragment is found only if it
            // was added under that same tag.
            val backPressed = fm.getBackStackEntryAt(fm.backStackEntryCount - 1)
            val fragTag = backPressed.name
            fm.findFragmentByTag(fragTag)?.let {
                // If the fragment consumes the press, super is skipped and nothing is popped.
                if (it is OnBackPressedCatcher && it.onBackPressed()) {
                    return
                }
            }
        }
        super.onBackPressed()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!rxStartActivityResultEnable) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        // RESULT_OK yields success with the returned Intent; any other code yields failure with a
        // message and no data.
        val it = mObserverMap[requestCode]
        if (it != null) {
            if (resultCode == RESULT_OK) {
                it.onNext(ActivityResult(true, null, data))
            } else {
                it.onNext(ActivityResult(false, "操作取消"))
            }
            mObserverMap.remove(requestCode)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Suppress("DEPRECATION")
    fun observeStartActivityResult(requestCode: Int, intent: Intent): Observable<ActivityResult> {
        var it: BehaviorSubject<ActivityResult>
        try {
            startActivityForResult(intent, requestCode)
            it = BehaviorSubject.create()
        } catch (e: ActivityNotFoundException) {
            it = BehaviorSubject.createDefault(ActivityResult(false, "activity no found"))
        }
        mObserverMap[requestCode] = it
        return it
    }

    /**
     * Default does nothing; receives "" when the search text is cleared.
     */
    protected open fun onQuery(query: String) {
        // Override this method
    }

}
