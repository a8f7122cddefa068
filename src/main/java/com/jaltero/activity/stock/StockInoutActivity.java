/*
 * Lets the user enter quantities for a list of inventory items, optionally choose stock batches,
 * review the entries and submit them as one stock operation. Intent extras supply the starting
 * rows, the operation code, the warehouse and the system configuration, and loadLocations fills in
 * warehouse locations for those rows in the background. Three maps keyed by item id hold the
 * shared state: entered quantities, locations and chosen batches. Row widgets write to these maps.
 * onCommitClick opens a confirmation dialog, and its confirm button serializes the quantities with
 * their batches and posts them through RestAPI.inventory.
 */
package com.jaltero.activity.stock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.activity.stocktask.SelectGroupStockInActivity;
import com.jaltero.activity.stocktask.SelectGroupStockOutActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.Inventory;
import com.jaltero.bean.InventoryItem;
import com.jaltero.bean.Item;
import com.jaltero.bean.ItemLocation;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.newcore.R;
import com.jaltero.util.DPUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.BatchEditDialog;
import com.jaltero.widgets.NumberLayout;
import com.jaltero.widgets.SelectBatchDialog;
import com.rey.material.widget.EditText;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StockInoutActivity extends BaseViewActivity {
	/**
	 * Request codes that let onActivityResult tell apart the add-products screen and the two
	 * batch-selection screens, which share code 2.
	 */
	private static final int ADD_PRODUCTS_REQUEST	= 1;
	private static final int SELECT_BATCH_REQUEST 	= 2;

	public static final int RESULT_DONE	= 10;

	private InoutAdapter mAdapter;

	/**
	 * Zero means no operation was chosen, and onCommitClick refuses to continue. The values 2, 6
	 * and 8 switch batch selection and submission to the multi-batch path.
	 */
	private int mOperation = 0;

	@BindView(R.id.recycler_list) RecyclerView 	mRecyclerView;

	/**
	 * Rows shown in the main list. This is null when the intent carries no "values" extra, and
	 * both adapters treat null as an empty list.
	 */
	private List<Inventory> mData;

	private AlertDialog mConfirmDlg;

	private MenuItem mAddMenuItem;

	private SelectBatchDialog mSelectBatchDlg;
	
	private SystemConfig mSystemConfig;

	/**
	 * Stays null when the intent has no usable warehouse id. It is sent as-is on every submitted
	 * item and to the location query.
	 */
	private Long mWarehouseId;

	/**
	 * Entered quantity per item id. The number listener keeps only quantities above zero here, so
	 * an entry means the row will be submitted. This map, not mData, is what gets posted.
	 */
	private Map<String, InventoryItem> mInventoryMap = new HashMap<String, InventoryItem>();

	private InoutConfirmView mConfirmView;

	/**
	 * Filled once by loadLocations and read by InoutViewHolder.update to show location tags.
	 */
	private Map<String, ItemLocation>			mLocationMap		= new HashMap<>();

	/**
	 * Chosen batches per item id. Type 0 marks a batch picked from a selection screen (its id is
	 * sent), and type 1 marks a manually typed batch number (its number is sent).
	 */
	private Map<String, List<StockBatchItem>>	mStockBatchMap		= new HashMap<>();

	@OnClick(R.id.commit)
	void onCommitClick() {
		// Checks run in order: an operation must be set, then at least one quantity must be above
		// zero.
		if (mOperation == 0) {
			ToastUtil.show(this, getString(R.string.select_operation_toast));
			return;
		}

		if (mInventoryMap.size() == 0) {
			ToastUtil.show(this, getString(R.string.select_operation_toast1));
			return;
		}

		// Walks mData rather than the map so the review list keeps the on-screen order. Each kept
		// Item's inventory field is overwritten with the entered quantity, which the confirm rows
		// then display.
		List<Inventory> items = new ArrayList<>();
		for (Inventory inventory : mData) {
			Item item = inventory.getItem();
			if (mInventoryMap.containsKey(item.getId())) {
				item.setInventory(mInventoryMap.get(item.getId()).getQualified_number());
				items.add(inventory);
			}
		}

		// The dialog and its view are built once in initConfirmDialog, so only the item list is
		// refreshed here.
		mConfirmView.setItems(items);

		mConfirmDlg.show();
	}

	@Override
	protected View onAppendView() {
		// ButterKnife binds the @BindView fields of this activity to the inflated layout.
		View view = getLayoutInflater().inflate(R.layout.view_warehouse_inout, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// getParcelableArrayListExtra returns null when the extra is absent, which leaves
			// mData null until products are added.
			mData 			= getIntent().getParcelableArrayListExtra("values");
			mOperation 		= getIntent().getIntExtra("operation", 0);
			// A default of -1 marks a missing id, and the check below turns any negative value
			// into null.
			mWarehouseId	= getIntent().getLongExtra("warehouseId", -1);
			mSystemConfig = getIntent().getParcelableExtra("systemConfig");

			if (mWarehouseId < 0) {
				mWarehouseId = null;
			}

			getSupportActionBar().setTitle(R.string.warehouse_inout);
			mSelectBatchDlg = new SelectBatchDialog(this);

		// Both views are built before loadLocations starts, because its callback calls
		// mAdapter.notifyDataSetChanged.
		initConfirmDialog();
		initRecyclerView();

		// The progress dialog is hidden in both the success and failure callbacks of
		// loadLocations.
		showProgressDialog();
		loadLocations();

		FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "出入库", null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_inout, menu);
		mAddMenuItem = menu.findItem(R.id.add);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.add) {
			// The chosen products come back in onActivityResult under ADD_PRODUCTS_REQUEST and are
			// merged into mData.
			Intent intent = new Intent(this, AddStockActivity.class);

			startActivityForResult(intent, ADD_PRODUCTS_REQUEST);
		}

		// Returns true for every menu item, not only the add action.
		return true;
	}


	@Override
	public void onBackPressed() {
		// Leaving asks for confirmation. Confirming finishes without setting a result, and all
		// entered quantities and batches are dropped.
		new AlertDialog.Builder(this)
				.setMessage(R.string.dialog_select_quit)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						finish();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
				.show();
	}

	private void initRecyclerView() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The divider is 1dp converted to pixels, and showLastDivider also draws one under the
		// final row.
		mRecyclerView.addItemDecoration(
				new HorizontalDividerItemDecoration.Builder(this)
						.size(DPUtil.dpToPx(1, this))
						.color(getResources().getColor(R.color.button_grey))
						.showLastDivider()
						.build());

		mAdapter = new InoutAdapter();
		mRecyclerView.setAdapter(mAdapter);
	}

	private void initConfirmDialog() {
		mConfirmView = new InoutConfirmView(this);
		// Built with create() rather than show() so onCommitClick can show the same dialog many
		// times.
		mConfirmDlg = new AlertDialog.Builder(this)
				.setView(mConfirmView)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();

						// Read before the request because the dialog view keeps the comment text
						// between openings.
						String comments = mConfirmView.getComments();
						List<InventoryItem> items = new ArrayList<>();
						
						// Every map entry is visited, so rows deleted from the list were already
						// removed from the map in onDeleteClick.
						Iterator iterator = mInventoryMap.keySet().iterator();
						while (iterator.hasNext()) {
							String itemId = (String) iterator.next();
							InventoryItem inventoryItem = mInventoryMap.get(itemId);

							// Entries with zero or less are skipped, even though the number
							// listener already removes them.
							if (inventoryItem.getQualified_number() > 0) {
								inventoryItem.setWarehouse_id(mWarehouseId);

								// Batches are only sent for items that also have a quantity, so
								// leftover batch entries for deleted rows have no effect.
								List<StockBatchItem> batchItems = mStockBatchMap.get(inventoryItem.getItem_id());
								if (batchItems != null && batchItems.size() > 0) {

									// 出库类操作可选多个批次
									if (mOperation == 2
											|| mOperation == 8
											|| mOperation == 6) {
										List<Long> stockIds = new ArrayList<>();
										for (StockBatchItem item : batchItems) {
											stockIds.add(item.getId());
										}
										inventoryItem.setStockBatchIds(stockIds);
									} else {
										// Other operations use only the first batch. A manual
										// entry sends its text as the batch number, an existing
										// batch sends its id, and any other type sends no batch.
										StockBatchItem item = batchItems.get(0);
										if (item.getType() == 1) {
											inventoryItem.setBatchNumber(item.getNumber());
										} else if (item.getType() == 0) {
											inventoryItem.setStockBatchId(item.getId());
										}
									}
								}

								items.add(inventoryItem);
							}
						}

						// The dialog has already been dismissed, so the user goes back to the list
						// to fix the quantities.
						if (items.size() == 0) {
							ToastUtil.show(StockInoutActivity.this, getString(R.string.number_toast));
							return;
						}

						Gson gson = new Gson();
						// The TypeToken passes the full generic List type to Gson for
						// serialization.
						String json = gson.toJson(items, new TypeToken<List<InventoryItem>>(){}.getType());

							showProgressDialog();
							RestAPI.getInstance(StockInoutActivity.this).inventory(json, mOperation, comments, new OnApiResponse() {
								@Override
								public void success(Object data) {
									// Skips UI updates when the activity is already closing before
									// the response arrives.
									if (isFinishing())
										return;

									hideProgressDialog();
									// RESULT_OK reports to the calling screen that the operation
									// was stored, then the activity closes.
									StockInoutActivity.this.setResult(RESULT_OK);
									StockInoutActivity.this.finish();
									Toast.makeText(StockInoutActivity.this, R.string.operation_success,
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void failed(int code, String error) {
									if (isFinishing())
										return;

									hideProgressDialog();
									ToastUtil.show(StockInoutActivity.this, error);
								}
							});
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
				.create();
	}
	
	private void loadLocations() {
		// Each JSON argument stays null when its list would be empty: no warehouse id or no
		// starting rows.
		String warehouseIdsJson = null, queryIdsJson = null;
		if (mWarehouseId != null) {
			List<Long> ids = new ArrayList<>();

				ids.add(mWarehouseId);

			Gson gson = new Gson();
			warehouseIdsJson = gson.toJson(ids, new TypeToken<List<Long>>(){}.getType());
		}

		// Only the rows present at creation are queried. Products added later through
		// AddStockActivity get no location entry, so their tags stay hidden.
		if (mData != null && mData.size() > 0) {
			List<String> ids = new ArrayList<>();
			for (Inventory inventory : mData) {
				ids.add(inventory.getItem().getId());
			}
			Gson gson = new Gson();
			queryIdsJson = gson.toJson(ids, new TypeToken<List<String>>(){}.getType());
		}

		RestAPI.getInstance(this).getItemLocations(warehouseIdsJson, queryIdsJson, new OnApiResponse<List<ItemLocation>>() {
			@Override
			public void success(List<ItemLocation> details) {
				hideProgressDialog();

				// A later entry with the same item id replaces an earlier one.
				for (ItemLocation detail : details) {
					mLocationMap.put(detail.getItemId(), detail);
				}

				// Rebinds every row so location tags appear once the data arrives.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed(int code, String error) {
				// On failure the location map stays empty and every row hides its tag area.
				hideProgressDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD_PRODUCTS_REQUEST && resultCode == RESULT_OK) {
			// Merges by item id. For example, if mData holds A and B and B and C come back, the
			// list becomes A, B, C. B keeps its existing object and entered quantity.
			List<Inventory> orders = data.getParcelableArrayListExtra("values");
			if (mData != null) {
				for (Inventory order : orders) {
					int i = 0;
					for (; i < mData.size(); i++) {
						if (mData.get(i).getItem().getId().equals(order.getItem().getId())) {
							break;
						}
					}
					if (i == mData.size())
						mData.add(order);
				}
			} else {
				// With no earlier list, the returned list is used directly.
				mData = orders;
			}

			mAdapter.notifyDataSetChanged();
		} else if (requestCode == SELECT_BATCH_REQUEST
				&& resultCode == RESULT_OK) {
			// Both selection screens return through this branch with the "mGroups" list and the
			// item id they were given.
			List<StockBatchItem> detailList = data.getParcelableArrayListExtra("mGroups");
			String             itemId         = data.getStringExtra("itemId");

			if (detailList != null && detailList.size() > 0) {
				// Forcing type 0 makes the commit step send these as existing batch ids, never as
				// typed numbers.
				for (StockBatchItem item : detailList) {
					item.setType(0);
				}
				mStockBatchMap.put(itemId, detailList);
			} else {
				// An empty or missing result clears the item's previous selection.
				mStockBatchMap.remove(itemId);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Dialog content for reviewing before submitting: a read-only list of the chosen items, each
	 * showing its entered quantity, plus a comments field.
	 */
	public class InoutConfirmView extends FrameLayout {

		@BindView(R.id.recycler_list) RecyclerView mRecyclerView;
		@BindView(R.id.edit) 			 EditText 	mEdit;

		private ProductAdapter mAdapter;

		private List<Inventory> mItems;

		public InoutConfirmView(Context context) {
			super(context);

			// Inflates with this view as the root, then binds the inner fields to it.
			LayoutInflater.from(context).inflate(R.layout.dialog_inout_confirm, this);
			ButterKnife.bind(this, this);

			mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
			mRecyclerView.addItemDecoration(
					new HorizontalDividerItemDecoration.Builder(context)
							.size(1)
							.color(getResources().getColor(R.color.button_grey))
							.build());

			mAdapter = new ProductAdapter();
			mRecyclerView.setAdapter(mAdapter);
		}

		public String getComments() {
			return mEdit.getText().toString();
		}

		public void setItems(List<Inventory> items) {
			// Keeps the caller's list reference and then redraws the rows.
			mItems = items;
			mAdapter.notifyDataSetChanged();
		}

		class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

			@Override
			public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
				return new ProductViewHolder(getLayoutInflater().inflate(R.layout.item_confirm_stock, viewGroup, false));
			}

			@Override
			public void onBindViewHolder(ProductViewHolder productViewHolder, int i) {
				productViewHolder.update(mItems.get(i));
			}

			@Override
			public int getItemCount() {
				// Returns zero before setItems is first called.
				return mItems == null ? 0 : mItems.size();
			}
		}

		class ProductViewHolder extends RecyclerView.ViewHolder {

			@BindView(R.id.item_title) TextView mItemTitle;
			@BindView(R.id.item_nums) TextView mItemNums;
			@BindView(R.id.item_unit) TextView mItemUnit;
			@BindView(R.id.item_no) TextView mItemNo;
			@BindView(R.id.item_attrs_container)
			LinearLayout mItemAttrsContainer;
			@BindView(R.id.item_attr_layout) View mItemAttrLayout;

			@BindView(R.id.item_flow_layout) TagFlowLayout mItemFlowLayout;

			/**
			 * Backs mLocationsAdapter. update clears and refills it, then calls notifyDataChanged
			 * so the tags match the bound row.
			 */
			private List<WarehouseLocation> locations = new ArrayList<>();

			TagAdapter<WarehouseLocation> mLocationsAdapter = new TagAdapter<WarehouseLocation>(locations) {
				@Override
				public View getView(FlowLayout parent, int position, WarehouseLocation location) {
					TextView tv = new TextView(getContext());

					tv.setBackgroundResource(R.drawable.line_rect_corner);

					tv.setText(location.getName());
					// Tag padding is 6dp horizontally and 2dp vertically.
					int padding12 = DPUtil.dpToPx(6, getContext());
					int padding3 = DPUtil.dpToPx(2, getContext());
					tv.setPadding(padding12, padding3, padding12, padding3);

					tv.setGravity(Gravity.CENTER);

					tv.setTextSize(12);
					tv.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));

					return tv;
				}
			};

			private Inventory mValue;

			public ProductViewHolder(View itemView) {
				super(itemView);

				ButterKnife.bind(this, itemView);

				mItemFlowLayout.setAdapter(mLocationsAdapter);

			}

			public void update(Inventory value) {
				mValue = value;

				locations.clear();

				mItemTitle.setText(value.getItem().getName());

				mItemNo.setText(value.getItem().getCode());
				// Shows the quantity that onCommitClick copied into the Item's inventory field.
				mItemNums.setText(String.valueOf(value.getItem().getInventory()));

				// The container is cleared because holders are reused. It gets a leading divider,
				// then one attribute view and one divider per attribute, so two attributes give
				// five child views.
				if (value.getItem().getAttributes() != null) {
					mItemAttrLayout.setVisibility(VISIBLE);

					mItemAttrsContainer.removeAllViews();

					View lineView = new View(StockInoutActivity.this);
					lineView.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
					lineView.setBackgroundResource(R.color.line);

					mItemAttrsContainer.addView(lineView);

					for (String key : value.getItem().getAttributes().keySet()) {
						String val = value.getItem().getAttributes().get(key);

						AttrView attrView = new AttrView(StockInoutActivity.this);
						attrView.setData(key, val);

						mItemAttrsContainer.addView(attrView);

						View lineView2 = new View(StockInoutActivity.this);
						lineView2.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
						lineView2.setBackgroundResource(R.color.line);

						mItemAttrsContainer.addView(lineView2);
					}
				} else {
					mItemAttrLayout.setVisibility(GONE);
				}
				
				mItemUnit.setText(value.getItem().getUnit());

				// Locations here come from the Inventory object itself, while main-list rows read
				// them from mLocationMap.
				if (value.getWarehouseLocations() != null
						&& value.getWarehouseLocations().size() > 0) {
					locations.addAll(value.getWarehouseLocations());
					mItemFlowLayout.setVisibility(VISIBLE);
				} else {
					mItemFlowLayout.setVisibility(GONE);
				}
				mLocationsAdapter.notifyDataChanged();
			}
		}
	}

	/**
	 * Binds mData to editable rows and reads it at bind time, so it must be notified after any
	 * change to mData.
	 */
	class InoutAdapter extends RecyclerView.Adapter<InoutViewHolder> {

		@Override
		public InoutViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return new InoutViewHolder(getLayoutInflater().inflate(R.layout.item_inout, viewGroup, false));
		}

		@Override
		public void onBindViewHolder(InoutViewHolder inoutViewHolder, int i) {
			inoutViewHolder.update(mData.get(i));
		}

		@Override
		public int getItemCount() {
			return mData == null ? 0 : mData.size();
		}
	}

	/**
	 * Editable row: quantity input, delete button, location tags and an optional batch selector.
	 * All of these read the current row through mValue.
	 */
	class InoutViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.item_title) TextView mItemTitle;
		@BindView(R.id.item_no) TextView mItemNo;
		@BindView(R.id.item_unit) TextView mItemUnit;
		@BindView(R.id.item_attrs_container)
		LinearLayout mItemAttrsContainer;
		@BindView(R.id.item_attr_layout) View mItemAttrLayout;
		@BindView(R.id.num_layout) NumberLayout mNumLayout;

		@BindView(R.id.item_flow_layout) TagFlowLayout mItemFlowLayout;

		@BindView(R.id.item_batch) View mItemBatch;
		@BindView(R.id.batch_text) TextView mItemBatchText;

		/**
		 * Set on each bind. The click handlers and number listener use it, so they always act on
		 * the row currently shown.
		 */
		private Inventory mValue;

		private List<WarehouseLocation> locations = new ArrayList<>();

		TagAdapter<WarehouseLocation> mLocationsAdapter = new TagAdapter<WarehouseLocation>(locations) {
			@Override
			public View getView(FlowLayout parent, int position, WarehouseLocation location) {
				TextView tv = new TextView(StockInoutActivity.this);

				tv.setBackgroundResource(R.drawable.line_rect_corner);

				tv.setText(location.getName());
				int padding12 = DPUtil.dpToPx(6, StockInoutActivity.this);
				int padding3 = DPUtil.dpToPx(2, StockInoutActivity.this);
				tv.setPadding(padding12, padding3, padding12, padding3);

				tv.setGravity(Gravity.CENTER);

				tv.setTextSize(12);
				tv.setTextColor(ContextCompat.getColor(StockInoutActivity.this, R.color.secondary_text));

				return tv;
			}
		};

		@OnClick(R.id.delete)
		void onDeleteClick() {
			// Removes the row and its quantity together so the list and the submitted map stay in
			// step. The batch entry is kept but is never sent without a quantity.
			mData.remove(mValue);
			mInventoryMap.remove(mValue.getItem().getId());
			mAdapter.notifyDataSetChanged();
		}

		@OnClick(R.id.item_batch)
		void onItemBatchClick() {
			// Operations 2, 6 and 8 open the multi-batch screen. Other operations choose one
			// batch, through a dialog when customized batch numbers are enabled or otherwise
			// through the selection screen directly.
			if (mOperation == 2
					|| mOperation == 8
					|| mOperation == 6) {
				Intent intent = new Intent(StockInoutActivity.this, SelectGroupStockOutActivity.class);
				intent.putExtra("itemId", mValue.getItem().getId());
				intent.putExtra("warehouseId", mWarehouseId);
				intent.putExtra("unit", mValue.getItem().getUnit());
				List<StockBatchItem> batchs = mStockBatchMap.get(mValue.getItem().getId());
				if (batchs != null && batchs.size() > 0) {
					// The cast holds because every list stored in mStockBatchMap is an ArrayList,
					// either from getParcelableArrayListExtra or created in the manual-entry path.
					intent.putParcelableArrayListExtra("batchList", (ArrayList<? extends Parcelable>) batchs);
				}
				startActivityForResult(intent, SELECT_BATCH_REQUEST);
			} else {

				if (mSystemConfig != null && mSystemConfig.getCustomerized_batch_number() == 1) {
					// Scanning is turned off. The first listener handles manual entry, the second
					// handles picking an existing batch, and the third is left null.
					mSelectBatchDlg.setScanBatchEnable(false);
					mSelectBatchDlg.show(new View.OnClickListener() {
								             @Override
								             public void onClick(View view) {
									             // 手动输入批次
									             BatchEditDialog.showDialog(StockInoutActivity.this, new BatchEditDialog.OnEditListener() {
										             @Override
										             public void onEdit(String batch) {
											             // A typed batch replaces any earlier selection for
											             // the item with a single type 1 entry, reusing the
											             // stored list when there is one.
											             StockBatchItem item = new StockBatchItem();
											             item.setType(1);
											             item.setNumber(batch);

											             List<StockBatchItem> items = mStockBatchMap.get(mValue.getItem().getId());
											             if (items != null) {
												             items.clear();
											             } else {
												             items = new ArrayList<>();
											             }

											             items.add(item);

											             mStockBatchMap.put(mValue.getItem().getId(), items);

											             mAdapter.notifyDataSetChanged();
										             }
									             });
								             }
							             },
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// 选择已有批次
					                        Intent intent = new Intent(StockInoutActivity.this, SelectGroupStockInActivity.class);
					                        // This path passes no warehouse id, unlike the direct
					                        // selection screen opened below.
					                        intent.putExtra("itemId", mValue.getItem().getId());
					                        intent.putExtra("unit", mValue.getItem().getUnit());
					                        List<StockBatchItem> batchs = mStockBatchMap.get(mValue.getItem().getId());
					                        if (batchs != null && batchs.size() > 0) {
						                        intent.putExtra("batchItem", batchs.get(0));
					                        }
					                        startActivityForResult(intent, SELECT_BATCH_REQUEST);

								}
							}
							, null);
				} else {
					Intent intent = new Intent(StockInoutActivity.this, SelectGroupStockInActivity.class);
					intent.putExtra("itemId", mValue.getItem().getId());
					intent.putExtra("warehouseId", mWarehouseId);
					intent.putExtra("unit", mValue.getItem().getUnit());
					List<StockBatchItem> batchs = mStockBatchMap.get(mValue.getItem().getId());
					if (batchs != null && batchs.size() > 0) {
						// Only the first stored batch is passed in as the current choice, matching
						// the single-batch operations.
						intent.putExtra("batchItem", batchs.get(0));
					}
					startActivityForResult(intent, SELECT_BATCH_REQUEST);
				}
			}
		}

		public InoutViewHolder(View itemView) {
			super(itemView);

			ButterKnife.bind(this, itemView);

			mItemFlowLayout.setAdapter(mLocationsAdapter);
			// Limits the decimal places of the input to the configured quantity length.
			if (mSystemConfig != null) {
				mNumLayout.setDecimalLimit(mSystemConfig.getLength_of_quantity());
			}
			// Keeps mInventoryMap in step with the input. For example, typing 3 creates or updates
			// the entry to 3, and changing it to 0 removes the entry so the item is not submitted.
			mNumLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
				@Override
				public void onNumberChanged(double value) {
					Item item = mValue.getItem();
					if (value > 0) {
						InventoryItem inventoryItem
								= mInventoryMap.get(item.getId());
						if (inventoryItem == null) {
							inventoryItem = new InventoryItem();
							inventoryItem.setItem_id(item.getId());

							// The unit id is set only when the Inventory carries an inventory
							// unit, and only when the entry is first created.
							if (mValue.getInventory_unit() != null) {
								inventoryItem.setUnit_id(mValue.getInventory_unit().getUnit_id());
							}
							mInventoryMap.put(item.getId(), inventoryItem);
						}
						inventoryItem.setQualified_number(value);
					} else if (mInventoryMap.containsKey(item.getId())) {
						mInventoryMap.remove(item.getId());
					}
				}
			});
		}

		public void update(Inventory value) {
			mValue = value;
			locations.clear();

			Item item = value.getItem();
			mItemTitle.setText(item.getName());
			mItemNo.setText(item.getCode());
			mItemUnit.setText(value.getItem().getUnit());

			if (item.getAttributes() != null) {
				mItemAttrLayout.setVisibility(View.VISIBLE);

				mItemAttrsContainer.removeAllViews();

				View lineView = new View(StockInoutActivity.this);
				lineView.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
				lineView.setBackgroundResource(R.color.line);

				mItemAttrsContainer.addView(lineView);

				for (String key : item.getAttributes().keySet()) {
					String val = item.getAttributes().get(key);

					AttrView attrView = new AttrView(StockInoutActivity.this);
					attrView.setData(key, val);

					mItemAttrsContainer.addView(attrView);

					View lineView2 = new View(StockInoutActivity.this);
					lineView2.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
					lineView2.setBackgroundResource(R.color.line);

					mItemAttrsContainer.addView(lineView2);
				}
			} else {
				mItemAttrLayout.setVisibility(View.GONE);
			}

			// Because holders are reused, the input is restored from the map, or cleared when the
			// item has no entered quantity.
			InventoryItem inventoryItem = mInventoryMap.get(item.getId());
			if (inventoryItem != null) {
				mNumLayout.setNumber(inventoryItem.getQualified_number());
			} else
				mNumLayout.clear();

			// This may be empty on the first binds, until loadLocations completes and refreshes
			// the list.
			ItemLocation location = mLocationMap.get(value.getItem().getId());

			if (location != null && location.getWarehouseLocations() != null
					&& location.getWarehouseLocations().size() > 0) {
				locations.addAll(location.getWarehouseLocations());
				mItemFlowLayout.setVisibility(View.VISIBLE);
			} else {
				mItemFlowLayout.setVisibility(View.GONE);
			}
			mLocationsAdapter.notifyDataChanged();

			// 开启库存批次
			if (mSystemConfig != null && mSystemConfig.getUse_inventory_batch() != 0) {
				mItemBatch.setVisibility(View.VISIBLE);
				if (mOperation == 2
						|| mOperation == 8
						|| mOperation == 6) {
					List<StockBatchItem> batchs = mStockBatchMap.get(value.getItem().getId());
					if (batchs != null && batchs.size() > 0) {
						// Joins the chosen batch numbers with commas, so batches numbered "A1" and
						// "B2" show as "A1,B2".
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < batchs.size(); i ++) {
							builder.append(batchs.get(i).getNumber());
							if (i < batchs.size() - 1) {
								builder.append(",");
							}
						}
						mItemBatchText.setText(builder.toString());
					} else {
						// A fixed label is shown when no batch has been chosen for these
						// operations. In that case the commit step sends no batch ids.
						mItemBatchText.setText("默认先进先出");
					}
				} else {
					List<StockBatchItem> batchs = mStockBatchMap.get(value.getItem().getId());
					if (batchs != null && batchs.size() > 0) {
						// Single-batch operations show only the first stored batch, either a
						// selected batch or a typed one.
						mItemBatchText.setText(batchs.get(0).getNumber());
					} else {
						mItemBatchText.setText("请选择批次");
					}
				}
			} else {
				mItemBatch.setVisibility(View.GONE);
			}
		}
	}
}
