/*
 * Runs a stock-count screen on top of a camera barcode scanner. Codes from the camera, a key-event
 * scan gun or a Bluetooth scanner all go to onDecodeResult, which matches each code to a row of
 * mItems or fetches the item from the server, then adds to its count in mScanedMap, keyed by item
 * id. ItemAdapter and ItemHolder show the rows, the counts and the locations chosen in
 * mLocationsMap. getContentView builds the views, reads the intent filters and schedules the
 * inventory download that fills mItems. The menu's stock action uploads the counted rows as JSON.
 */
package com.jaltero.activity.stock;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velberio.io.ATConnectThread;
import com.velberio.io.IBlueServiceIsRuning;
import com.velberio.io.IConnection;
import com.velberio.io.OnDataReceive;
import com.bimsdk.bluetooth.BluetoothConnect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.Inventory;
import com.jaltero.bean.InventoryItem;
import com.jaltero.bean.Item;
import com.jaltero.bean.NewStockData;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.helper.ScanGunHelper;
import com.jaltero.newcore.R;
import com.jaltero.preferences.BtPreferences;
import com.jaltero.util.AppUtil;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.LogUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.InventoryDownloadDialog;
import com.jaltero.procedure.module.widgets.LoadingDialog;
import com.jaltero.widgets.NumberLayoutBig;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PandianActivity extends CaptureActivity {

    /**
     * Request code that ItemHolder.onEditClick passes to startActivityForResult and that
     * onActivityResult checks.
     */
    private static final int EDIT_WAREHOUSE_LOCATION_REQUEST = 1;
    /**
     * Offset in dp, converted by DPUtil, added to half the screen height. The sum places both the
     * camera framing rectangle top and the start_qr overlay.
     */
    private static final int CAMERA_TOP = 20;
    LoadingDialog mLoadingDlg;
    LoadingDialog mBtDlg;
    private Handler mHandler = new Handler();
    private RecyclerView mRecyclerView;
    private TextView mTotalStockText; //剩余库存
    private TextView mTipText;
    private List<Inventory> mItems;
    private ItemAdapter mAdapter;
    private MenuItem mStockMenuItem;
    private View mContentView;
    private View mStartQr;
    private Button mOpenScanBtn;
    private Button mCloseScanBtn;
    private Toolbar mToolbar;
    private int mTick = 2;
    /**
     * Index of the row last hit by a scan; ItemAdapter flashes that row's tipBg when it binds the
     * row. The starting value -1 matches no row.
     */
    private int mResultPosition = -1;
    /**
     * Set only by switchInput; onPause stops the camera only while this is true.
     */
    private boolean mCameraMode = true;
    private ScanGunHelper mScanGunHelper = new ScanGunHelper();
    private Warehouse mWarehouse;
    /**
     * Counts entered in this session, keyed by item id. A row with no entry shows as uncounted and
     * is left out of the upload unless it has locations set.
     */
    private Map<String, NumberData> mScanedMap; //已经扫描的数据
    private String mFilter;
    private String mItemType;
    private String mSearchMap;
    private String mFilters;
    private String mSearch;
    /**
     * Locations chosen in EditWarehouseLocationActivity, keyed by item id. In the row text they
     * take priority over the inventory's own locations, and their ids are sent with the upload.
     */
    private Map<String, List<WarehouseLocation>> mLocationsMap = new HashMap<>(); //库位选择
    /**
     * Null until loadSystemConfig succeeds; while it is null the total stock text is not
     * formatted.
     */
    private SystemConfig mSystemConfig;
    /**
     * True from BindService in getContentView until the unbind in onBackPressed or onDestroy; both
     * check or reset it, so the service is not unbound twice.
     */
    private boolean mBtBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the config request when the activity is created. Its disposable goes into
        // mRequestDisposables, which the field initializer has already created even though the
        // field is declared further down.
        loadSystemConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.debug("ScanTest", "onResume");
        // An attached scan gun takes priority: the list takes the full height and the camera is
        // not started.
        if (mScanGunHelper.checkInputDevice(this)) {
            switchInput(false);
        } else {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without a scan gun, the camera runs unless the adapter is enabled and the shared
            // ATConnectThread flag reports a connected scanner.
            if (!mBluetoothAdapter.isEnabled() || !ATConnectThread.CONNECT_BLUETOOTH_SUCCESS) {
                switchInput(true);
                start();
                // Moves the framing rectangle top to half the screen height plus CAMERA_TOP, the
                // same y given to start_qr. For example, on a screen 1920 pixels tall it sits at
                // 960 plus the converted offset.
                cameraManager.setFramingRectTop(AppUtil.getScreenHeight(this) / 2 + DPUtil.dpToPx(CAMERA_TOP, this));
            } else {
                switchInput(false);
            }
        }
        // Paired with stopMonitor in onPause. Device-added events go to the listener set in
        // getContentView, which switches to list mode.
        mScanGunHelper.startMonitor(this);
    }

    @Override
    protected void onPause() {
        // mCameraMode reflects the last switchInput call, so the camera is stopped only when
        // onResume or the open button last chose camera mode.
        if (mCameraMode) {
            stop();
        }
        super.onPause();
        mScanGunHelper.stopMonitor(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending config request keeps its callback from touching this activity
        // after it is destroyed.
        mRequestDisposables.clear();
        // Skipped when onBackPressed has already unbound the service, because that path resets
        // mBtBound.
        if (mBtBound) {
            BluetoothConnect.Stop(this);
            BluetoothConnect.UnBindService(this);
            mBtBound = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed location edit is handled. The chosen list replaces any earlier list for
        // the same item id, and the full refresh redraws every row's location text.
        if (requestCode == EDIT_WAREHOUSE_LOCATION_REQUEST && resultCode == RESULT_OK) {
            List<WarehouseLocation> list = data.getParcelableArrayListExtra("select_warehouse_locations");
            String itemId = data.getStringExtra("itemId");
            mLocationsMap.put(itemId, list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_stock_qr, menu);
        // The reference is kept so that scans and number edits can enable the action.
        mStockMenuItem = menu.findItem(R.id.stock_action);
        mStockMenuItem.setTitle(R.string.pandian);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.stock_action) {
            // With no rows downloaded or scanned there is nothing to submit, so the confirmation
            // dialog is not shown.
            if (mItems == null || mItems.size() == 0) {
                ToastUtil.show(getBaseContext(), "没有可盘点的产品");
                return true;
            }
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(R.string.pandian_alert)
                    .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            List<InventoryItem> items = new ArrayList<>();
                            // Builds one upload entry per row and keeps it only when allow ends up
                            // true. A row with chosen locations sends its stock quantities and its
                            // location ids. A counted row sends its counted numbers, which replace
                            // the stock quantities when both cases apply.
                            for (Inventory item : mItems) {
                                InventoryItem inventoryItem = new InventoryItem();
                                boolean allow = false;
                                inventoryItem.setItem_id(item.getItem().getId());
                                // The warehouse id is null when no warehouse came with the intent.
                                inventoryItem.setWarehouse_id(mWarehouse == null ? null : mWarehouse.getId());

                                //库位设置
                                List<WarehouseLocation> list = mLocationsMap.get(item.getItem().getId());
                                if (list != null) {
                                    List<Long> ids = new ArrayList<>();
                                    for (WarehouseLocation location : list) {
                                        ids.add(location.getId());
                                    }
                                    inventoryItem.setLocationIds(ids);
                                    inventoryItem.setQualified_number(item.getQualified_quantity());
                                    inventoryItem.setUnqualified_number(item.getUnqualified_quantity());
                                    allow = true; //按照库位，这里所有填入的值都应该上传，即使为0
                                }

                                // Example: row A has locations but no count, so it sends A's
                                // qualified and unqualified stock. Row B was counted 3, so it
                                // sends 3 qualified and 0 unqualified, since nothing in this class
                                // assigns unqualifiedNumber. Row C has neither and is dropped.
                                for (String itemId : mScanedMap.keySet()) {
                                    if (item.getItem().getId().equals(itemId)) {

                                        NumberData numberData = mScanedMap.get(itemId);
                                        inventoryItem.setQualified_number(numberData.qualifiedNumber);
                                        inventoryItem.setUnqualified_number(numberData.unqualifiedNumber);
                                        allow = true;//按照库位，这里所有填入的值都应该上传，即使为0
                                        break;
                                    }
                                }

                                if (allow) {
                                    items.add(inventoryItem);
                                }
                            }

                            // Every row was skipped, so the request is not sent.
                            if (items.size() == 0) {
                                ToastUtil.show(PandianActivity.this, getString(R.string.pandian_toast));
                                return;
                            }

                            // The TypeToken keeps the element type for Gson, so the list is
                            // written as a JSON array of InventoryItem objects.
                            Type type = new TypeToken<List<InventoryItem>>() {
                            }.getType();
                            Gson gson = new Gson();
                            String value = gson.toJson(items, type);

                            showProgressDialog();
                            RestAPI.getInstance(PandianActivity.this)
                                    .inventory(value, 100, null, new OnApiResponse() {
                                        @Override
                                        public void success(Object result) {
                                            // A response that arrives while the activity is
                                            // finishing is ignored, including the dialog hide.
                                            if (isFinishing()) return;
                                            hideProgressDialog();

                                            // RESULT_OK tells the caller the count was stored; the
                                            // toast is shown right after finish.
                                            setResult(RESULT_OK);
                                            finish();
                                            Toast.makeText(PandianActivity.this, R.string.operation_success, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void failed(int code, String message) {
                                            if (isFinishing()) return;
                                            hideProgressDialog();

                                            ToastUtil.show(PandianActivity.this, message);
                                        }
                                    });
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        // Every menu item is reported as handled, including items other than the stock action.
        return true;
    }

    @Override
    protected void onDecodeResult(String result, String str) {
        super.onDecodeResult(result, str);
        if (result == null) {
            return;
        }
        // All whitespace is stripped, so " ABC | 5\n" becomes "ABC|5". An input made only of
        // whitespace ends at the next check.
        result = result.replaceAll("\\s+", "");
        if (result.isEmpty()){
            return;
        }
        // After each code that passes the checks, the background turns black and start_qr appears.
        // Tapping start_qr clears the background, restarts the preview and hides itself again.
        mContentView.setBackgroundColor(0xFF000000);
        mStartQr.setVisibility(View.VISIBLE);
        // Fields are split on "|". One field is an item id, e.g. "10023". Two fields are a code
        // and a quantity, e.g. "A-7|2.5". Four or more fields carry the code and quantity in
        // fields 2 and 3, but only when field 1 is 1, e.g. "x|1|A-7|2". Three fields, or a type
        // other than 1, leave code empty and value "0".
        String[] arr = result.split("\\|");
        String code = "";
        String itemId = "";
        String value = "0";
        if (arr.length == 1) {
            itemId = result;
        } else if (arr.length == 2) {
            code = arr[0];
            value = arr[1];
        } else if (arr.length >= 4) {
            String brand = arr[0];
            // The second field must parse as an integer; otherwise the scan is ignored.
            int type;
            try {
                type = Integer.valueOf(arr[1]);
            } catch (NumberFormatException e) {
                return;
            }
            if (type == 1) {
                code = arr[2];
                value = arr[3];
            }
        }

        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        Inventory inventory = null;
        int pos;
        // Stops at the first row whose id matches (single-field form) or whose code matches
        // ignoring case. If no row matches, pos ends equal to mItems.size().
        for (pos = 0; pos < mItems.size(); ++pos) {
            inventory = mItems.get(pos);
            Item item = inventory.getItem();
            if ((arr.length == 1 && item.getId().equals(itemId))
                    || (arr.length > 1 && item.getCode() != null && item.getCode().equalsIgnoreCase(code))) {
                break;
            }
        }
        // Clears the last row the loop read, so inventory is null when nothing matched.
        if (pos == mItems.size()) {
            inventory = null;
        }

        // Single-field scans count 1 each time. Other forms add the parsed quantity, which must be
        // numeric, or the scan is ignored.
        double v = 1;
        // Example: "A-7|2.5" gives v = 2.5, while "A-7|abc" ends the scan with no change.
        if (arr.length > 1) {
            try {
                v = Double.valueOf(value);
            } catch (NumberFormatException e) {
                return;
            }
        }
        final double clickValue = v;

        // For a known row, adds the quantity to its count, starting from 0 on the first scan: 2.5
        // then 2.5 again gives 5.0. It then scrolls to the row and floats a "+2.5" tip.
        if (pos < mItems.size()) { // already in the list
            mResultPosition = pos;
            NumberData numberData = mScanedMap.get(inventory.getItem().getId());
            mStockMenuItem.setEnabled(true);
            if (numberData == null) {
                numberData = new NumberData();
            }

            numberData.qualifiedNumber += clickValue;

            mScanedMap.put(inventory.getItem().getId(), numberData);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(pos);
            showTips(clickValue);

        } else if (arr.length == 1) {
            showProgressDialog();
            final int position = pos;
            final double finalValue = clickValue;
            RestAPI.getInstance(this).getNewStockData(
                    mWarehouse == null ? null : mWarehouse.getId(),
                    mSearchMap,
                    mFilters,
                    mItemType,
                    itemId, 0,
                    new OnApiResponse<NewStockData>() {
                        @Override
                        public void success(NewStockData newStockData) {
                            hideProgressDialog();
                            // An empty result means the item is not returned for the current
                            // warehouse and filters, so the user is told and nothing is added.
                            if (newStockData.getData() == null || newStockData.getData().size() == 0) {
                                new android.support.v7.app.AlertDialog.Builder(PandianActivity.this)
                                        .setMessage(R.string.order_not_contain_product)
                                        .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                                return;
                            }
                            mItems.addAll(newStockData.getData());
                            mResultPosition = position;
                            // All fetched rows are appended, but only the first one is counted, by
                            // the single-scan quantity of 1.
                            Inventory scannedInventory = newStockData.getData().get(0);
                            NumberData numberData = mScanedMap.get(scannedInventory.getItem().getId());
                            mStockMenuItem.setEnabled(true);
                            if (numberData == null) {
                                numberData = new NumberData();
                            }
                            numberData.qualifiedNumber += finalValue;
                            mScanedMap.put(scannedInventory.getItem().getId(), numberData);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.scrollToPosition(position);
                        }

                        @Override
                        public void failed(int code, String message) {
                            hideProgressDialog();
                            new android.support.v7.app.AlertDialog.Builder(PandianActivity.this)
                                    .setMessage(R.string.inventory_not_contain_product)
                                    .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });
        } else {
            // A code scanned in the two-field or four-field form is never fetched from the server;
            // an unmatched code only raises this alert.
            new android.support.v7.app.AlertDialog.Builder(PandianActivity.this)
                    .setMessage(R.string.inventory_not_contain_product)
                    .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Shows "+value" above the list, e.g. "+1.0", then grows it to 1.8 times its size while fading
     * it to transparent over 500 ms; the end callback hides it. Resetting alpha and scale first
     * lets a new scan restart the tip from full size.
     */
    private void showTips(double clickValue) {
        mTipText.setVisibility(View.VISIBLE);
        mTipText.setText("+" + clickValue);
        mTipText.setAlpha(1);
        mTipText.setScaleX(1);
        mTipText.setScaleY(1);

        // ObjectAnimator.ofFloat given a single value animates from the property's current value,
        // which the resets above just set to 1.
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mTipText, "scaleX", 1.8f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mTipText, "scaleY", 1.8f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mTipText, "alpha", 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorScaleX, animatorScaleY, animatorAlpha);
        set.setDuration(500);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTipText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. On yes, the Bluetooth service is stopped and unbound when the
        // adapter is on and a scanner is saved for the signed-in user, and mBtBound is cleared so
        // onDestroy does not do it again.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(R.string.giveup_scan_toast)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String[] resutls = BtPreferences.getBindBarscanDeviceInfo(PandianActivity.this, AuthUserHelper.getAuthUser(PandianActivity.this).getId());
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter.isEnabled() && resutls != null) {
                            BluetoothConnect.Stop(PandianActivity.this);
                            BluetoothConnect.UnBindService(PandianActivity.this);
                            mBtBound = false;
                        }
                        PandianActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    @Override
    protected View getContentView() {
        // Builds the whole screen: a toolbar whose back arrow goes through the leave prompt, the
        // scan tip, the start_qr overlay, the open and close camera buttons, and a list fixed at a
        // third of the screen height.
        mContentView = getLayoutInflater().inflate(R.layout.view_pandian, null);

        mToolbar = (Toolbar) mContentView.findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(R.string.pandian_title);

        mTipText = (TextView) mContentView.findViewById(R.id.tip_text);
        mStartQr = mContentView.findViewById(R.id.start_qr);
        // Uses the same y as the framing rectangle top set in onResume and by the open button, so
        // the overlay starts where the rectangle starts.
        mStartQr.setY(AppUtil.getScreenHeight(this) / 2 + DPUtil.dpToPx(CAMERA_TOP, this));
        mStartQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentView.setBackgroundColor(0x00000000);
                restartPreviewAfterDelay(0L);
                mStartQr.setVisibility(View.GONE);
            }
        });
        // Stays hidden until onDecodeResult shows it after a scan.
        mStartQr.setVisibility(View.GONE);

        mOpenScanBtn = (Button) mContentView.findViewById(R.id.to_scan);
        mCloseScanBtn = (Button) mContentView.findViewById(R.id.close_scan_btn);
        // Close switches to list mode and stops the camera. Open does the reverse and resets the
        // framing top the same way onResume does.
        mCloseScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloseScanBtn.setVisibility(View.GONE);
                mOpenScanBtn.setVisibility(View.VISIBLE);
                switchInput(false);
                stop();
            }
        });
        mOpenScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOpenScanBtn.setVisibility(View.GONE);
                mCloseScanBtn.setVisibility(View.VISIBLE);
                switchInput(true);
                start();
                cameraManager.setFramingRectTop(AppUtil.getScreenHeight(PandianActivity.this) / 2 + DPUtil.dpToPx(CAMERA_TOP, PandianActivity.this));
            }
        });

        mTotalStockText = (TextView) mContentView.findViewById(R.id.total_stock_text);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_list);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.height = AppUtil.getScreenHeight(this) / 3;
        mRecyclerView.setLayoutParams(params);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(DPUtil.dpToPx(1, this))
                .colorResId(R.color.button_grey)
                .showLastDivider()
                .build());

        // An existing map is kept, so counts survive if this method runs again.
        if (mScanedMap == null) {
            mScanedMap = new HashMap<>();
        }

        // The warehouse and filter extras are used for the inventory download, for the per-item
        // fetch in onDecodeResult and for the upload.
        mWarehouse = (Warehouse) getIntent().getParcelableExtra("warehouse");
        mFilter = getIntent().getStringExtra("filter");
        mItemType = getIntent().getStringExtra("itemType");
        mSearchMap = getIntent().getStringExtra("searchMap");
        mFilters = getIntent().getStringExtra("filters");
        mSearch = getIntent().getStringExtra("search");
        mAdapter = new ItemAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Runs once after the first layout pass, when the list's top and height are known, and
        // puts the close button 16 dp below the list. Removing the listener keeps later layouts
        // from moving the button again.
        mCloseScanBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AppUtil.removeOnGlobalLayoutListener(mCloseScanBtn, this);
                mCloseScanBtn.setY(mRecyclerView.getTop() + mRecyclerView.getHeight() + DPUtil.dpToPx(16, PandianActivity.this));
            }
        });

        // Scan gun barcodes take the same path as camera results.
        mScanGunHelper.setOnScanSuccessListener(new ScanGunHelper.OnScanSuccessListener() {
            @Override
            public void onScanSuccess(String barcode) {
                onDecodeResult(barcode, "");
            }
        });

        // A newly attached scan gun forces list mode and stops the camera. Removing it only logs,
        // so the mode stays as it is until the user opens the camera.
        mScanGunHelper.setOnMonitorListener(new ScanGunHelper.OnScanGunMonitorListener() {
            @Override
            public void onDeviceAdd() {
                switchInput(false);
                stop();
                LogUtil.debug("ScanTest", "onDeviceAdd");
            }

            @Override
            public void onDeviceRemove() {
                LogUtil.debug("ScanTest", "onDeviceRemove");
            }
        });


        // The download dialog opens 500 ms later with the warehouse and filters. A non-empty JSON
        // result replaces mItems entirely, while the counts in mScanedMap stay matched to rows by
        // item id.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new InventoryDownloadDialog(PandianActivity.this)
                        .setOnDownloadListener(new InventoryDownloadDialog.OnDownloadListener() {
                            @Override
                            public void onDownloadComplete(String json) {

                                // An empty JSON string leaves the list and total unchanged, and a
                                // failed download changes nothing.
                                if (!json.isEmpty()) {
                                    Gson gson = new Gson();
                                    mItems = gson.fromJson(json, new TypeToken<List<Inventory>>() {
                                    }.getType());

                                    // Example: qualified quantities of 2.5 and 4 give a total of
                                    // 6.5.
                                    double total_stock = 0;
                                    for(Inventory item : mItems) {
                                        total_stock += item.getQualified_quantity();
                                    }
                                    // Sums the qualified stock of all rows, formatted with the
                                    // configured quantity precision once mSystemConfig has
                                    // loaded, otherwise unformatted.
                                    mTotalStockText.setText(mSystemConfig == null ? String.valueOf(total_stock) : DataFormatUtil.formatDecimal(total_stock, mSystemConfig.getLength_of_quantity()));
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onDownloadFailed() {

                            }
                        }).show(mItemType,
                        mWarehouse == null ? null : mWarehouse.getId(),
                        mSearchMap, mFilters);
            }
        }, 500);
        // Bluetooth scanner setup runs only when the adapter is enabled and a device is saved for
        // the signed-in user. Index 1 of the saved info is used as the remote device address.
        String[] btResutls = BtPreferences.getBindBarscanDeviceInfo(PandianActivity.this, AuthUserHelper.getAuthUser(PandianActivity.this).getId());
        mBtDlg = new LoadingDialog(PandianActivity.this);
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter.isEnabled() && btResutls != null) {
            mBtDlg.show(getString(R.string.initial_bt));
            // Once the service reports that it is running, received bytes are decoded as UTF-8 and
            // passed to onDecodeResult. A connection result closes the progress dialog and, on
            // success, switches to list mode and stops the camera. If the service is not running,
            // the dialog closes with a toast.
            BluetoothConnect.SetIBlueServiceIsRuning(new IBlueServiceIsRuning() {
                @Override
                public void BlueServiceIsRuning(boolean b) {
                    if (b) {
                        BluetoothConnect.SetOnDataReceive(new OnDataReceive() {
                            @Override
                            public void DataReceive(byte[] arg0) {
                                try {
                                    String barcode = new String(arg0, "utf-8");
                                    onDecodeResult(barcode, null);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // is running to set Connection Listener
                        BluetoothConnect.SetIConnectionListener(new IConnection() {
                            @Override
                            public boolean returnSF(boolean bool) {
                                mBtDlg.dismiss();
                                if (bool) {
                                    switchInput(false);
                                    stop();
                                }
                                return false;
                            }
                        });
                        // is running to Connection the device
                        BluetoothConnect.Connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(btResutls[1]));
                    } else {
                        ToastUtil.show(PandianActivity.this, "蓝牙扫码枪初始化失败");
                        mBtDlg.dismiss();
                    }
                }
            });
            BluetoothConnect.BindService(this);
            // Marks the binding so onDestroy unbinds it if the leave prompt did not.
            mBtBound = true;
        }
        return mContentView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event also goes to the scan gun helper. Default handling still runs because
        // super's result is returned.
        mScanGunHelper.onKeyEvent(event);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * true selects camera mode, with the list at a third of the screen height and the close button
     * visible. false gives the list the full height and hides the close button. This method only
     * records mCameraMode; starting or stopping the camera is left to its callers.
     */
    private void switchInput(boolean b) {
        mCameraMode = b;
        if (b) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.height = AppUtil.getScreenHeight(this) / 3;
            mRecyclerView.setLayoutParams(params);
            mCloseScanBtn.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(params);
            mCloseScanBtn.setVisibility(View.GONE);
        }
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(getLayoutInflater().inflate(R.layout.item_pandian, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // Rows are read from mItems at bind time, which is why each change to mItems in this
            // class is followed by notifyDataSetChanged.
            holder.update(mItems.get(position));
            // The scanned row's highlight fades from opaque to clear over 500 ms. mResultPosition
            // keeps its value until the next scan, so every full refresh fades that row again.
            // Every other row's highlight is set to clear, which matters because holders are
            // reused.
            if (position == mResultPosition) {
                holder.tipBg.setAlpha(1);
                ObjectAnimator animator = ObjectAnimator.ofFloat(holder.tipBg, "alpha", 0);
                animator.setDuration(500);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            } else {
                holder.tipBg.setAlpha(0);
            }
        }


        @Override
        public int getItemCount() {
            // Zero until mItems is set by the download or by the first scan.
            return mItems == null ? 0 : mItems.size();
        }
    }


    /**
     * Shows one inventory row and keeps its data in mValue. The click, long-click and number
     * listeners read mValue when the event fires, because a holder is rebound to other rows as the
     * list scrolls.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tip_bg)
        View tipBg;

        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_category)
        TextView itemCategory;
        @BindView(R.id.item_code)
        TextView itemCode;
        @BindView(R.id.unit2)
        TextView unit2;
        @BindView(R.id.unit1)
        TextView unit1;

        @BindView(R.id.pandian_layout)
        View pandianLayout;
        @BindView(R.id.item_attributes)
        TextView itemAttributes;
        @BindView(R.id.item_stock_text)
        TextView itemStockText;
        @BindView(R.id.item_number)
        NumberLayoutBig itemNumberView;
        @BindView(R.id.location_text)
        TextView itemLocationText;
        @BindView(R.id.location_icon)
        ImageView itemLocationIcon;
        private Inventory mValue;

        @OnClick(R.id.edit)
        void onEditClick() {
            Intent intent = new Intent(PandianActivity.this, EditWarehouseLocationActivity.class);
            intent.putParcelableArrayListExtra("all_warehouse_locations", mWarehouse == null ? null : (ArrayList<? extends Parcelable>) mWarehouse.getWarehouseLocations());
            intent.putParcelableArrayListExtra("select_warehouse_locations", (ArrayList<? extends Parcelable>) mValue.getWarehouseLocations());
            intent.putExtra("itemId", mValue.getItem().getId());
            startActivityForResult(intent, EDIT_WAREHOUSE_LOCATION_REQUEST);
        }


        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Entering a number replaces the count instead of adding to it, so a count of 5 set to
            // 3 becomes 3. It also enables the stock action.
            itemNumberView.setOnNumberChangedListener(new NumberLayoutBig.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double newValue) {
                    NumberData numberData = mScanedMap.get(mValue.getItem().getId());
                    mStockMenuItem.setEnabled(true);
                    if (numberData == null) {
                        numberData = new NumberData();
                    }
                    numberData.qualifiedNumber = newValue;
                    mScanedMap.put(mValue.getItem().getId(), numberData);
                }
            });

            // A long press offers delete, which drops the row and its count, or rescan, which
            // drops only the count so the row shows as uncounted again. Returning false leaves the
            // long click unconsumed.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new ItemDialog(PandianActivity.this)
                            .setOnDeleteClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mItems.remove(mValue);
                                    mScanedMap.remove(mValue.getItem().getId());
                                    mAdapter.notifyDataSetChanged();
                                }
                            })
                            .setOnRescanClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mScanedMap.remove(mValue.getItem().getId());
                                    mAdapter.notifyDataSetChanged();
                                }
                            })
                            .show();
                    return false;
                }
            });
        }

        /**
         * Fills the row from value and from the session maps mScanedMap and mLocationsMap.
         */
        public void update(Inventory value) {
            mValue = value;
            Item item = value.getItem();
            itemTitle.setText(item.getName());

            if (item.getCategory() != null) {
                itemCategory.setVisibility(View.VISIBLE);
                itemCategory.setText("[" + item.getCategory() + "]");
            } else {
                itemCategory.setVisibility(View.GONE);
            }

            itemTitle.setText(item.getName());
            itemCode.setText(item.getCode());
            unit2.setText(item.getUnit());
            unit1.setText(item.getUnit());

            // Attribute values are joined with " | ", so "Red" and "XL" give "Red | XL". With no
            // attributes the line is hidden.
            StringBuilder attrStr = new StringBuilder();
            if (item.getAttributes() != null) {
                int pos = 0;
                for (String attr : item.getAttributes().values()) {
                    attrStr.append(attr);
                    // pos counts the values written so far, so the separator goes after every
                    // value except the last.
                    if (pos < item.getAttributes().values().size() - 1) {
                        attrStr.append(" | ");
                    }
                    pos++;
                }
            }

            if (attrStr.length() > 0) {
                itemAttributes.setVisibility(View.VISIBLE);
                itemAttributes.setText(attrStr.toString());
            } else {
                itemAttributes.setVisibility(View.GONE);
            }

            // The stock figure is shown as a plain double, not formatted through mSystemConfig.
            itemStockText.setText(String.valueOf(value.getQualified_quantity().doubleValue()));

            // A counted row shows the number editor with its count. An uncounted row hides the
            // editor and uses the light background.
            NumberData numberData = mScanedMap.get(item.getId());
            if (numberData != null) {
                pandianLayout.setVisibility(View.VISIBLE);
                itemNumberView.setNumber(numberData.qualifiedNumber);

                double v = numberData.qualifiedNumber - value.getQualified_quantity();
                LogUtil.debug("ScanedValue", "v=" + v);
                if (v == 0) {
                    tipBg.setBackgroundResource(R.color.text_green);
                } else if (v < 0) {
                    tipBg.setBackgroundResource(R.color.text_green);
                } else {
                    tipBg.setBackgroundResource(R.color.text_green);
                }

                // A count of exactly 0 keeps the light background that uncounted rows use; any
                // other count turns the row white.
                if (numberData.qualifiedNumber == 0) {
                    itemView.setBackgroundResource(R.color.light_background);
                } else {
                    itemView.setBackgroundResource(android.R.color.white);
                }
            } else {
                pandianLayout.setVisibility(View.GONE);
                itemView.setBackgroundResource(R.color.light_background);
            }

            //库位
            List<WarehouseLocation> list = mLocationsMap.get(value.getItem().getId());
            if (list != null && list.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    builder.append(list.get(i).getName());
                    if (i < list.size() - 1) {
                        builder.append(",");
                    }
                }
                itemLocationIcon.setVisibility(View.VISIBLE);
                itemLocationText.setText(builder.toString());
            } else if (value.getWarehouseLocations() != null && value.getWarehouseLocations().size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < value.getWarehouseLocations().size(); i++) {
                    builder.append(value.getWarehouseLocations().get(i).getName());
                    if (i < value.getWarehouseLocations().size() - 1) {
                        builder.append(",");
                    }
                }
                itemLocationIcon.setVisibility(View.VISIBLE);
                itemLocationText.setText(builder.toString());
            } else {
                itemLocationText.setText("");
                itemLocationIcon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Count for one item in mScanedMap. Scans and edits change only qualifiedNumber, so
     * unqualifiedNumber stays at its default of 0 in this class.
     */
    class NumberData {
        public double unqualifiedNumber;
        public double qualifiedNumber;
    }

    /**
     * Frameless action dialog for one row. Each button runs its listener, if one is set, and then
     * closes the dialog; the setters return the dialog so calls can be chained.
     */
    class ItemDialog extends Dialog {
        public View.OnClickListener itemDeleteClick;
        public View.OnClickListener itemRescanClick;

        @OnClick(R.id.item_delete)
        void onDeleteClick() {
            if (itemDeleteClick != null) {
                // The listener receives null instead of the clicked view, so listeners must not
                // rely on their argument.
                itemDeleteClick.onClick(null);
            }
            dismiss();
        }

        @OnClick(R.id.item_rescan)
        void onRescanClick() {
            if (itemRescanClick != null) {
                itemRescanClick.onClick(null);
            }
            dismiss();
        }

        public ItemDialog(Context context) {
            super(context, R.style.dialog_no_frame);
            setContentView(R.layout.pandian_item_dialog);
            // ButterKnife.bind on a Dialog binds against the dialog's window content, so
            // setContentView must come first.
            ButterKnife.bind(this);
        }

        /**
         * Setting a listener also calls dismiss, so listeners are set before show, as ItemHolder
         * does.
         */
        public ItemDialog setOnDeleteClickListener(View.OnClickListener listener) {
            this.itemDeleteClick = listener;
            dismiss();
            return this;
        }


        public ItemDialog setOnRescanClickListener(View.OnClickListener listener) {
            this.itemRescanClick = listener;
            dismiss();
            return this;
        }
    }

    /**
     * One dialog is shared by every request. It is created on demand and discarded on hide, so a
     * show after a hide creates a new dialog.
     */
    protected void showProgressDialog() {
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(PandianActivity.this);
        }
        mLoadingDlg.show();
    }

    protected void hideProgressDialog() {
        // The null check lets hide run safely when no dialog exists, for example after another
        // response has already hidden it.
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
            mLoadingDlg = null;
        }
    }

    /**
     * Holds the config request's subscription so onDestroy can dispose it.
     */
    private CompositeDisposable mRequestDisposables = new CompositeDisposable(); //network request

    /**
     * Runs the system config request through RxSchedulers.io_main. On success it stores the config
     * used to format the total stock, and both outcomes hide the progress dialog.
     */
    private void loadSystemConfig() {
        showProgressDialog();
        ApiManager.INSTANCE.getApiService(this).systemConfig()
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<SystemConfig>() {
                    @Override
                    protected void onSuccess(SystemConfig result) {
                        mSystemConfig = result;
                        hideProgressDialog();
                    }

                    @Override
                    protected void onFailed(int code, String reasone) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is added when it starts, so clearing in onDestroy also
                        // cancels a request that is still in flight.
                        mRequestDisposables.add(d);
                    }
                });
    }
}
