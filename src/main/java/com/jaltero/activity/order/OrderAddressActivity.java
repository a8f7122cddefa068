/*
 * Lists the addresses returned by getOrderAddress, lets the user pick one, saves the choice and
 * returns it to the caller. mType from the intent chooses both the lookup, where type 2 drops the
 * customer filter, and the save call: updatePurchase for type 2 and modifyOrderInfo otherwise. The
 * current choice lives in three activity fields shared by the adapter and the holders. Binding the
 * first row fills them when nothing is chosen yet, a row tap overwrites them, and the ok menu item
 * sends the id. A successful save puts the addressId, address and contact extras into a RESULT_OK
 * intent and finishes.
 */
package com.jaltero.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.AppConstants;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.OrderAddress;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import com.jaltero.newcore.R;
import com.jaltero.util.DPUtil;
import com.jaltero.util.ToastUtil;
import com.rey.material.widget.RadioButton;

import java.util.List;

public class OrderAddressActivity extends BaseViewActivity implements SwipeRefreshLayout.OnRefreshListener {
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  private AddressAdapter mAdapter;
  private List<OrderAddress> mData;
  private int mType;
  private Long mCustomerId;
  /**
   * -1 means no address is chosen. The ok handler refuses to save while the id is negative, and
   * onBindViewHolder auto-selects row 0 only while the id is exactly -1.
   */
  private Long mSelectAddressId = -1L;
  private String mSelectAddress;
  private String mSelectContact;
  private Long mOrderId;

  @Override protected View onAppendView() {
    View v = getLayoutInflater().inflate(R.layout.view_refresh_recyclerview, null);
    ButterKnife.bind(this, v);
    return v;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setTitle(R.string.receive_label);
    mType = getIntent().getIntExtra("type", 1);
    mCustomerId = getIntent().getLongExtra("customerId", 0);
    mOrderId = getIntent().getLongExtra("orderId", 0);
    // Type 2 sets the customer id to null, so loadData passes null to getOrderAddress. Other types
    // keep the extra, which reads as 0 when the caller sent none; mType itself defaults to 1.
    if (mType == 2)  //采购
      mCustomerId = null;
    mRefreshLayout.setColorSchemeResources(com.jaltero.ncui.R.color.primary);
    mRefreshLayout.setOnRefreshListener(this);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(DPUtil.dpToPx(1, this))
        .colorResId(com.jaltero.ncui.R.color.button_grey)
        .showLastDivider()
        .build());
    mAdapter = new AddressAdapter();
    mRecyclerView.setAdapter(mAdapter);
    mProgress.show();
    loadData();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_order_address, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.ok) {
      // The id stays -1 until a row has been bound or tapped, so with an empty or not yet loaded
      // list this shows the select-address toast instead of saving.
      if (mSelectAddressId >= 0) {
        final Long addressId = mSelectAddressId;
        final String address = mSelectAddress;
        final String contact = mSelectContact;
        if (mType == 2) {
          // Both branches send only mOrderId and the chosen address id, passing null for the other
          // arguments, and their success and failure handling is identical.
          RestAPI.getInstance(this)
              .updatePurchase(mOrderId, null, mSelectAddressId, new OnApiResponse() {
                @Override public void success(Object o) {
                  // A response that arrives after the activity has started finishing is ignored,
                  // so a closing screen gets no toast, no result and no second finish.
                  if (isFinishing()) return;
                  OrderAddressActivity.this.hideProgressDialog();
                  Toast.makeText(OrderAddressActivity.this, R.string.address_success,
                    Toast.LENGTH_SHORT)
                      .show();
                  Intent i = new Intent();
                  // These values were captured when the request was sent, not when the response
                  // arrives.
                  i.putExtra("addressId", addressId);
                  i.putExtra("address", address);
                  i.putExtra("contact", contact);
                  setResult(Activity.RESULT_OK, i);
                  finish();
                }

                @Override public void failed(int error, String message) {
                  if (isFinishing()) return;
                  OrderAddressActivity.this.hideProgressDialog();
                  ToastUtil.show(OrderAddressActivity.this, message);
                }
              });
        } else {
          RestAPI.getInstance(this)
              .modifyOrderInfo(mOrderId, mSelectAddressId, null, null, null,
                  new OnApiResponse() {
                    @Override public void success(Object data) {
                      if (isFinishing()) return;
                      OrderAddressActivity.this.hideProgressDialog();
                      Toast.makeText(OrderAddressActivity.this, R.string.address_success,
                        Toast.LENGTH_SHORT)
                          .show();
                      Intent i = new Intent();
                      i.putExtra("addressId", addressId);
                      i.putExtra("address", address);
                      i.putExtra("contact", contact);
                      setResult(Activity.RESULT_OK, i);
                      finish();
                    }

                    @Override public void failed(int error, String message) {
                      if (isFinishing()) return;
                      OrderAddressActivity.this.hideProgressDialog();
                      ToastUtil.show(OrderAddressActivity.this, message);
                    }
                  });
        }
      } else {
        ToastUtil.show(this, getString(R.string.select_address_toast));
      }
    }
    // Returns true for every item, so no menu selection is passed on to the superclass.
    return true;
  }

  @Override public void onRefresh() {
    loadData();
  }

  private void loadData() {
    RestAPI.getInstance(this).getOrderAddress(mCustomerId, new OnApiResponse<List<OrderAddress>>() {
      @Override public void success(List<OrderAddress> o) {
        if (isFinishing()) return;
        mProgress.hide();
        mRefreshLayout.setRefreshing(false);
        mData = o;
        mAdapter.notifyDataSetChanged();
      }

      @Override public void failed(int error, String message) {
        if (isFinishing()) return;
        // On failure the progress view offers a retry, which shows the progress again and repeats
        // the same request; the swipe spinner is stopped in both outcomes.
        mProgress.failed(message, new View.OnClickListener() {
          @Override public void onClick(View v) {
            mProgress.show();
            loadData();
          }
        });
        mRefreshLayout.setRefreshing(false);
        ToastUtil.show(OrderAddressActivity.this, message);
      }
    });
  }

  class AddressAdapter extends RecyclerView.Adapter<AddressHolder> {

    @Override public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AddressHolder(getLayoutInflater().inflate(R.layout.item_order_address, parent, false));
    }

    @Override public void onBindViewHolder(AddressHolder holder, int position) {
      holder.update(mData.get(position));
      // Row 0 is selected automatically only while nothing is chosen. On a first load of addresses
      // A, B and C, binding A sets the id, address and contact from A, and B and C then render
      // unchecked. update runs first, so this setChecked(true) overrides the unchecked state it
      // gave row 0. A refresh keeps the earlier id even if that id is no longer in the list.
      if (position == 0 && mSelectAddressId == -1) {
        holder.itemRadio.setChecked(true);
        mSelectAddressId = mData.get(position).getId();
        mSelectAddress = AppConstants.getFullAddress(mData.get(position));
        mSelectContact = mData.get(position).getContacts() + "  " + mData.get(position).getMobile();
      }
    }

    @Override public int getItemCount() {
      return mData == null ? 0 : mData.size();
    }
  }

  class AddressHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_address)
    TextView itemAddress;
    @BindView(R.id.item_customer)
    TextView itemCustomer;
    @BindView(R.id.item_radio)
    RadioButton itemRadio;
    private OrderAddress mValue;

    public AddressHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // The radio is disabled so it cannot be toggled on its own; selection changes only through
      // the row click listener below.
      itemRadio.setEnabled(false);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The tap overwrites the activity-wide choice, so the result carries the last row
          // tapped. Rebinding all rows lets each update uncheck the old row by comparing ids, and
          // this row is checked at once rather than on its rebind.
          mSelectAddressId = mValue.getId();
          mSelectAddress = AppConstants.getFullAddress(mValue);
          mSelectContact = mValue.getContacts() + "  " + mValue.getMobile();
          mAdapter.notifyDataSetChanged();
          itemRadio.setChecked(true);
        }
      });
    }

    public void update(OrderAddress address) {
      mValue = address;
      itemCustomer.setText(address.getContacts() + "     " + address.getMobile());
      StringBuilder b = new StringBuilder();
      // Joins the country, province, city and district names and the street text with no
      // separators, skipping any null part; a null province, for example, gives country, city,
      // district and street run together.
      if (address.getCountry() != null) b.append(address.getCountry().getName());
      if (address.getProvince() != null) b.append(address.getProvince().getName());
      if (address.getCity() != null) b.append(address.getCity().getName());
      if (address.getDistrict() != null) b.append(address.getDistrict().getName());
      if (address.getAddress() != null) b.append(address.getAddress());
      itemAddress.setText(b.toString());

      // Compares primitive values, because == on two Long objects would test object identity
      // rather than the numbers.
      if (mSelectAddressId.longValue() == address.getId().longValue()) {
        itemRadio.setChecked(true);
      } else {
        itemRadio.setChecked(false);
      }
    }
  }
}
