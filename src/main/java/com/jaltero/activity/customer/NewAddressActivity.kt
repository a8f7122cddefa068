package com.jaltero.activity.customer

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView

import com.jaltero.ncbase.extensions.autoDisposable
import com.jaltero.ncbase.service.model.IdNameModel
import com.jaltero.ncui.utils.showToast
import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.comm.model.AddressModel
import com.minovia.orderprocurement.comm.viewmodel.AddressViewModel

/**
 * Adds an address for a customer, or edits the given one. The area is picked level by level
 * (country, province, city, district) from /api/area until a level has no children. Saving returns
 * RESULT_OK.
 */
class NewAddressActivity : AppCompatActivity() {
    private val mViewModel by lazy { ViewModelProviders.of(this).get(AddressViewModel::class.java) }
    private var mAddress: AddressModel? = null
    private var mCustomerId: Long? = null
    // country, province, city, district, in the order they are picked
    private val mAreas = arrayOfNulls<IdNameModel>(4)

    companion object {
        fun newIntent(context: Context, customerId: Long?, address: AddressModel?): Intent =
                Intent(context, NewAddressActivity::class.java)
                        .putExtra("customerId", customerId)
                        .putExtra("address", address)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opt_activity_new_address)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // The manager passes -1 when it has no customer; that is sent as no customer.
        mCustomerId = intent.getLongExtra("customerId", -1).takeIf { it >= 0 }
        mAddress = intent.getParcelableExtra("address")
        mAddress?.let {
            supportActionBar?.title = "编辑地址"
            edit(R.id.labelEdit).setText(it.label)
            edit(R.id.contactsEdit).setText(it.contacts)
            edit(R.id.mobileEdit).setText(it.mobile)
            edit(R.id.addressEdit).setText(it.address)
            mAreas[0] = it.country
            mAreas[1] = it.province
            mAreas[2] = it.city
            mAreas[3] = it.district
        }
        showArea()
        findViewById<TextView>(R.id.areaText).setOnClickListener {
            mAreas.fill(null)
            showArea()
            pickArea(0, null)
        }
    }

    private fun edit(id: Int) = findViewById<EditText>(id)

    private fun showArea() {
        findViewById<TextView>(R.id.areaText).text = mAreas.filterNotNull().joinToString(" ") { it.name }
    }

    /**
     * Offers the children of the area parentId (the top level for null) for the given level.
     */
    private fun pickArea(level: Int, parentId: Long?) {
        if (level >= mAreas.size) return
        mViewModel.getArea(parentId).subscribe {
            val children = it.data?.children
            if (!it.success) {
                showToast(this, it.msg)
            } else if (!children.isNullOrEmpty()) {
                AlertDialog.Builder(this)
                        .setItems(children.map { child -> child.name }.toTypedArray()) { _, which ->
                            mAreas[level] = children[which]
                            showArea()
                            pickArea(level + 1, children[which].id)
                        }
                        .show()
            }
        }.autoDisposable(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.opt_menu_confirm, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.confirm) save()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Contact, mobile and street address are required.
     */
    private fun save() {
        val label = edit(R.id.labelEdit).text.toString()
        val contacts = edit(R.id.contactsEdit).text.toString()
        val mobile = edit(R.id.mobileEdit).text.toString()
        val address = edit(R.id.addressEdit).text.toString()
        if (contacts.isBlank() || mobile.isBlank() || address.isBlank()) {
            showToast(this, "请填写联系人、手机和详细地址")
            return
        }
        val callingCode = mAddress?.calling_code?.takeIf { it.isNotBlank() } ?: "86"
        val request = mAddress?.let {
            mViewModel.modifyAddress(it.id, label, address, contacts, mobile,
                    mAreas[0]?.id, mAreas[1]?.id, mAreas[2]?.id, mAreas[3]?.id, callingCode)
        } ?: mViewModel.addAddress(mCustomerId, label, address, contacts, mobile,
                mAreas[0]?.id, mAreas[1]?.id, mAreas[2]?.id, mAreas[3]?.id, callingCode)
        request.subscribe {
            if (it.success) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showToast(this, it.msg)
            }
        }.autoDisposable(this)
    }
}
