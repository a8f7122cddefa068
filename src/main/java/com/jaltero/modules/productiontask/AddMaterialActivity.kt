/*
 * Hosts MaterialListsFragment for picking materials, with a filter drawer at the end edge.
 * newInstance() packs the assemble list and three ids into the Intent, initParams() reads them
 * back, and initView() passes procedureId, billId and the list to the fragment before adding it.
 * Filter choices from materialFilter reach the fragment through mFilterCallback, which also closes
 * the drawer. back() ends the screen with RESULT_OK.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.Menu
import android.view.MenuItem

import com.jaltero.BaseActivity
import com.jaltero.bean.Assemble
import com.jaltero.newcore.R

import kotlinx.android.synthetic.main.production_order_edit_add_material_activity.*

class AddMaterialActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys here must match those read in initParams(); a null id is stored as a null
         * extra.
         */
        fun newInstance(context: Context, assembleList: ArrayList<Assemble>?, procedureId: Long?, billId: Long?,orderId:Long?): Intent {
            val intent = Intent(context, AddMaterialActivity::class.java)
            intent.putParcelableArrayListExtra("assembleList", assembleList)
            intent.putExtra("procedureId", procedureId)
            intent.putExtra("billId", billId)
            intent.putExtra("orderId",orderId)
            return intent
        }
    }

    // Built on first access, which is in initView() or when a filter is chosen.
    private val materialListFragment: MaterialListsFragment by lazy {
        MaterialListsFragment.newInstance()
    }
    private var filterItem: MenuItem? = null
    private var assembleList: ArrayList<Assemble>? = null
    private var procedureId: Long? = null
    private var billId: Long? = null
    private var orderId: Long? = null
    // Passes the chosen attribute and value to the list, then closes the drawer so the filtered
    // list is visible.
    private val mFilterCallback = { attriId: Int?, valueId: Long?, valueName: String? ->
        materialListFragment.setAttrisParams(attriId, valueId, valueName)
        drawerLayout.closeDrawers()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView() touches the synthetic views. initParams() must
        // run before initView() because setIds() uses the ids.
        setContentView(R.layout.production_order_edit_add_material_activity)
        initParams()
        initView()
    }

    private fun initParams(){
        assembleList = intent.getParcelableArrayListExtra("assembleList")
        // getLongExtra returns 0 for a missing or null extra, so after this the ids are never null
        // despite their nullable types; orderId is read but not passed on here.
        procedureId = intent.getLongExtra("procedureId",0)
        billId = intent.getLongExtra("billId",0)
        orderId = intent.getLongExtra("orderId",0)
    }

    private fun initView(){
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // The ids are set before the transaction is committed, so the fragment has them once it is
        // attached.
        materialListFragment.setIds(procedureId, billId, assembleList)
        // replace() removes any fragment already in the container; the container id comes from
        // another module's R class.
        supportFragmentManager.beginTransaction().replace(com.minovia.materials.R.id.container, materialListFragment).commit()
        materialFilter.setup(fragmentManager, mFilterCallback)
        // The filter drawer is opened only from the menu, not by swiping
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.procedure_task_black_menu, menu)
        // Keeps a reference to the filter item and forces it visible.
        filterItem = menu?.findItem(R.id.filter)
        filterItem?.isVisible = true
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            R.id.filter -> {
                // openDrawer still works while the drawer is locked closed, so this menu item is
                // the only way in.
                drawerLayout.openDrawer(GravityCompat.END)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Tells the launching activity that the material step finished.
    fun back() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
