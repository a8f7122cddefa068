/*
 * Shows a list of warehouses, lets the user pick one, and opens one of three follow-up screens
 * from the Next menu item, chosen by the integer "type" extra. The list comes from the
 * "warehouseList" extra or, when that is absent, from a REST call, and a default warehouse is
 * preselected in both cases. mWarehouseList and mSelectWarehouse are shared by onCreate, the load
 * callback, the adapter and the menu handler. When a follow-up screen returns RESULT_OK, this
 * screen passes RESULT_OK to its own caller and finishes.
 */
package com.jaltero.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.activity.BaseViewActivity;
import com.jaltero.activity.stocktask.InventoryProductionIn;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.Warehouse;
import com.jaltero.newcore.R;
import com.jaltero.util.ToastUtil;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;

import java.util.List;

public class WarehouseActivity extends BaseViewActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult treats all three the same way.
     */
    public final static int SELECT_INOUT_REQUEST = 1;
    public final static int PANDIAN_REQUEST = 2;
    public final static int INVENTORY_PRODUCTION_REQUEST = 3;
    /**
     * Values of the "type" extra read into mType; any other value, including the default 0, makes
     * the Next item do nothing after a warehouse is selected.
     */
    public final static int TYPE_INOUT_STOCK = 2;
    public final static int TYPE_PANDIAN = 1;
    public final static int TYPE_INVENTORY_PRODUCTION_IN = 3;

    RecyclerView mRecyclerView;
    private WarehouseAdapter mAdapter;
    private List<Warehouse> mWarehouseList;
    private Warehouse mSelectWarehouse;
    private int mType;

    @Override
    protected View onAppendView() {
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mRecyclerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.choose_warehouse);
        mType = getIntent().getIntExtra("type", 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(1)
                .colorResId(R.color.button_grey)
                .showLastDivider()
                .build());
        // A passed list selects its first warehouse marked system default, of any warehouse type;
        // with no default, nothing is preselected and Next asks the user to choose.
        mWarehouseList = getIntent().getParcelableArrayListExtra("warehouseList");
        if (mWarehouseList != null) {
            for (Warehouse warehouse : mWarehouseList) {
                if (warehouse.getSystem_default()) {
                    mSelectWarehouse = warehouse;
                    break;
                }
            }
        } else {
            // No list was passed: the list stays null, so the adapter shows zero rows until
            // loadWarehouses fills it.
            showProgressDialog();
            loadWarehouses();
        }

        // The adapter reads mWarehouseList and mSelectWarehouse on each bind rather than holding
        // its own copies, so later changes show after notifyDataSetChanged.
        mAdapter = new WarehouseAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.next) {
            // Without a selection, a toast is shown and the item is consumed without leaving this
            // screen.
            if (mSelectWarehouse == null) {
                ToastUtil.show(this, getString(R.string.select_warehouse_toast));
                return true;
            }
            switch (mType) {
                case TYPE_INOUT_STOCK: {
                    Intent intent = new Intent(this, SelectInoutActivity.class);
                    intent.putExtra("warehouseId", mSelectWarehouse != null ? mSelectWarehouse.getId() : null);
                    intent.putExtra("values", getIntent().getParcelableArrayListExtra("values"));
                    intent.putExtra("systemConfig", (Parcelable) getIntent().getParcelableExtra("systemConfig"));
                    startActivityForResult(intent, SELECT_INOUT_REQUEST);
                }
                break;
                // The PANDIAN type gets the whole Warehouse object plus the category, search and
                // filter extras forwarded unchanged from this screen's own intent; the other types
                // pass the warehouse id and, for in/out stock, values and systemConfig.
                case TYPE_PANDIAN: {
                    Intent intent = new Intent(this, PandianActivity.class);
                    intent.putParcelableArrayListExtra("values", getIntent().getParcelableArrayListExtra("values"));
                    intent.putExtra("categoryId", getIntent().getStringExtra("categoryId"));
                    intent.putExtra("filter", getIntent().getStringExtra("filter"));
                    intent.putExtra("itemType", getIntent().getStringExtra("itemType"));
                    intent.putExtra("warehouse", (Parcelable) mSelectWarehouse);
                    intent.putExtra("attrs", getIntent().getStringExtra("attrs"));
                    intent.putExtra("search", getIntent().getStringExtra("search"));
                    intent.putExtra("searchMap", getIntent().getStringExtra("searchMap"));
                    intent.putExtra("filters", getIntent().getStringExtra("filters"));
                    startActivityForResult(intent, PANDIAN_REQUEST);
                }
                break;
                case TYPE_INVENTORY_PRODUCTION_IN: {
                    Intent intent = new Intent(this, InventoryProductionIn.class);
                    intent.putExtra("warehouseId", mSelectWarehouse != null ? mSelectWarehouse.getId() : null);
                    startActivityForResult(intent, INVENTORY_PRODUCTION_REQUEST);
                }
                default:
                    break;
            }
        }
        // Returns true for every menu item, not only Next.
        return true;
    }

    private void loadWarehouses() {
        RestAPI.getInstance(this).getWarehouseList(2, new OnApiResponse<List<Warehouse>>() {
            @Override
            public void success(List<Warehouse> warehouseList) {
                // The response can arrive after the activity started finishing; returning early
                // then skips the dialog and list updates.
                if (isFinishing()) return;
                hideProgressDialog();
                mWarehouseList = warehouseList;
                for (Warehouse warehouse : mWarehouseList) {
                    // Unlike a passed list, a loaded list needs warehouse_type 1 as well as the
                    // default flag, and with no break the last matching warehouse wins; if none
                    // matches, the selection stays as it was.
                    if (warehouse.getSystem_default() && warehouse.getWarehouse_type() == 1) {
                        mSelectWarehouse = warehouse;
                    }
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(int code, String error) {
                // On failure the list stays null, so the screen shows no rows and only the error
                // toast.
                if (isFinishing()) return;
                hideProgressDialog();
                ToastUtil.show(getBaseContext(), error);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any of the three follow-up screens returning RESULT_OK closes this one with RESULT_OK
        // too; other results leave it open for another choice.
        if (requestCode == SELECT_INOUT_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == PANDIAN_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == INVENTORY_PRODUCTION_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    class WarehouseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_tick)
        ImageView itemTick;

        public WarehouseHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class WarehouseAdapter extends RecyclerView.Adapter<WarehouseHolder> {

        @Override
        public WarehouseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WarehouseHolder(getLayoutInflater()
                    .inflate(R.layout.item_selection_info, parent, false));
        }

        @Override
        public void onBindViewHolder(WarehouseHolder holder, int position) {
            final Warehouse warehouse = mWarehouseList.get(position);
            holder.itemTitle.setText(warehouse.getName());
            // The chosen row is marked through the row view's selected state, compared with
            // equals, rather than through itemTick, which this adapter never sets.
            if (mSelectWarehouse != null && mSelectWarehouse.equals(warehouse)) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking a row replaces the selection and rebinds all rows, so the
                    // previously selected row loses its selected state.
                    mSelectWarehouse = warehouse;
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mWarehouseList == null ? 0 : mWarehouseList.size();
        }
    }
}
