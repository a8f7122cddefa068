/*
 * Shows one message passed in the launching Intent, reports it as read to the server, offers
 * deletion from the toolbar, and for some message types shows a button that opens a related
 * screen. onCreate reads the MessageItem from the "message" extra and fills the views bound in
 * onAppendView. It then decides the button's visibility from msg_type and from which keys are
 * present in the user object. onGotoClick maps the same type to a destination Intent. Both network
 * calls are composed with RxSchedulers.io_main and register their Disposable in
 * mRequestDisposables.
 */
package com.jaltero.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltero.activity.BaseViewActivity;
import com.jaltero.activity.order.SupplierOrderDetailActivity;
import com.jaltero.activity.order.SupplierPurchaseDetailActivity;
import com.jaltero.activity.stock.StockManageActivity;
import com.jaltero.activity.stocktask.StockTaskActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.MessageItem;
import com.jaltero.modules.inspection.ProcedureQcDetailActivity;
import com.jaltero.modules.procedure.ProcedureTaskDetailActivity;
import com.jaltero.newcore.R;
import com.jaltero.util.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class MessageDetailActivity extends BaseViewActivity {


  /**
   * Set by ButterKnife.bind in onAppendView. onCreate writes to them right after super.onCreate,
   * so it depends on onAppendView having run by then.
   */
  @BindView(R.id.message_title)
  TextView mMessageTitle;
  @BindView(R.id.message_content)
  TextView mMessageContent;
  @BindView(R.id.message_time)
  TextView mMessageTime;
  /**
   * A plain View whose visibility onCreate sets; a tap on it runs onGotoClick.
   */
  @BindView(R.id.go_btn)
  View mGoBtn;

  /**
   * Set once in onCreate from the Intent extra. Every later method reads its id, type or user
   * object from here.
   */
  private MessageItem mMessageItem;

  /**
   * Branches read user-object values as Strings and convert ids with Long.valueOf, so a missing
   * key or a non-numeric value throws here. onCreate checks for missing keys only for
   * PROCEDURE_TASK, CONFIRM_PROCESSING and PROCEDURE_QC_TASK. A type that matches no branch does
   * nothing.
   */
  @OnClick(R.id.go_btn)
  void onGotoClick() {
    // go to activity by message type
    String msgType = mMessageItem.getMsg_type();
    if (msgType.equals("DISPATCH_TASK")) {
      long orderId = Long.valueOf((String) mMessageItem.getUser_object().get("id"));
    } else if (msgType.equals("INVENTORY_TASK")) {
      // Opens the stock task screen with no extras; MATERIAL_TASK below does the same.
      Intent intent = new Intent(MessageDetailActivity.this, StockTaskActivity.class);
      startActivity(intent);
    } else if (msgType.equals("PROCEDURE_TASK") || msgType.equals("CONFIRM_PROCESSING")) {
      // onCreate shows the button for these two types only when all three keys are non-null. For
      // example, bill_id "12", itemId "A" and processingTaskId "7" give newIntent(this, 7, 12,
      // "A"): the task id comes before the bill id.
      long billId = Long.valueOf((String) mMessageItem.getUser_object().get("bill_id"));
      String itemId = (String) mMessageItem.getUser_object().get("itemId");
      long processingTaskId = Long.valueOf((String) mMessageItem.getUser_object().get("processingTaskId"));
      startActivity(ProcedureTaskDetailActivity.Companion.newIntent(this, processingTaskId, billId, itemId));
    } else if (msgType.equals("REJECT_PROCESSING")) {
      long procedureId = Long.valueOf((String) mMessageItem.getUser_object().get("procedure_id"));
    } else if (msgType.equals("MATERIAL_TASK")) {
      Intent intent = new Intent(MessageDetailActivity.this, StockTaskActivity.class);
      startActivity(intent);
    } else if (msgType.equals("INVENTORY")) {
      Intent intent = new Intent(MessageDetailActivity.this, StockManageActivity.class);
      startActivity(intent);
    } else if (msgType.equals("ORDER")) {
      // SupplierOrderDetailActivity receives the order number as "title" and the id as "orderId".
      // ORDER_INVENTORY_CHANGE builds the same Intent; ORDER_DELIVERY and ORDER_PENDING_DELIVERY
      // also add record=true.
      Long orderId = Long.valueOf((String) mMessageItem.getUser_object().get("order_id"));
      String orderNumber = (String) mMessageItem.getUser_object().get("order_number");
      Intent intent = new Intent(MessageDetailActivity.this, SupplierOrderDetailActivity.class);
      intent.putExtra("title", orderNumber);
      intent.putExtra("orderId", orderId);
      startActivity(intent);
    } else if (msgType.equals("PROCUREMENT_ORDER")) {
      // Procurement orders read their own keys, p_order_id and p_order_number.
      // PROCUREMENT_ORDER_RECEIVE below reads procurement_order_id and procurement_order_number
      // and adds record=true.
      Long orderId = Long.valueOf((String) mMessageItem.getUser_object().get("p_order_id"));
      String orderNumber = (String) mMessageItem.getUser_object().get("p_order_number");
      Intent intent = new Intent(MessageDetailActivity.this, SupplierPurchaseDetailActivity.class);
      intent.putExtra("title", orderNumber);
      intent.putExtra("orderId", orderId);
      startActivity(intent);
    } else if (msgType.equals("ORDER_DELIVERY")) {
      Long orderId = Long.valueOf((String) mMessageItem.getUser_object().get("order_id"));
      String orderNumber = (String) mMessageItem.getUser_object().get("order_number");
      Intent intent = new Intent(MessageDetailActivity.this, SupplierOrderDetailActivity.class);
      intent.putExtra("title", orderNumber);
      intent.putExtra("orderId", orderId);
      // record=true is the only difference from the ORDER branch.
      intent.putExtra("record", true);
      startActivity(intent);
    } else if (msgType.equals("ORDER_INVENTORY_CHANGE")) {
      Long orderId = Long.valueOf((String) mMessageItem.getUser_object().get("order_id"));
      String orderNumber = (String) mMessageItem.getUser_object().get("order_number");
      Intent intent = new Intent(MessageDetailActivity.this, SupplierOrderDetailActivity.class);
      intent.putExtra("title", orderNumber);
      intent.putExtra("orderId", orderId);
      startActivity(intent);
    } else if (msgType.equals("PROCEDURE_QC_TASK")) {
      // onCreate shows the button only when both processingId and qcMethod are present. For
      // example, "42" and a method string give newIntent(this, 42, method).
      long processingId = Long.valueOf((String) mMessageItem.getUser_object().get("processingId"));
      String qcMethod = (String) mMessageItem.getUser_object().get("qcMethod");
      startActivity(ProcedureQcDetailActivity.Companion.newIntent(this, processingId, qcMethod));
    } else if (msgType.equals("REPAIR_TASK")) {
      long procedureId = Long.valueOf((String) mMessageItem.getUser_object().get("procedure_id"));
    } else if (msgType.equals("ORDER_PENDING_DELIVERY")) {
      Long orderId = Long.valueOf((String) mMessageItem.getUser_object().get("order_id"));
      String orderNumber = (String) mMessageItem.getUser_object().get("order_number");
      Intent intent = new Intent(MessageDetailActivity.this, SupplierOrderDetailActivity.class);
      intent.putExtra("title", orderNumber);
      intent.putExtra("orderId", orderId);
      intent.putExtra("record", true);
      startActivity(intent);
    } else if (msgType.equals("PROCUREMENT_ORDER_RECEIVE")) {
      Long orderId = Long.valueOf((String) mMessageItem.getUser_object().get("procurement_order_id"));
      String orderNumber = (String) mMessageItem.getUser_object().get("procurement_order_number");
      Intent intent = new Intent(MessageDetailActivity.this, SupplierPurchaseDetailActivity.class);
      intent.putExtra("title", orderNumber);
      intent.putExtra("orderId", orderId);
      intent.putExtra("record", true);
      startActivity(intent);
    } else if (msgType.equals("OUTSOURCE_CREATE") || msgType.equals("OUTSOURCE_SEND") || msgType.equals("OUTSOURCE_RECEIVE")) {
      // 外协任务
      long outsourcingId = Long.valueOf((String) mMessageItem.getUser_object().get("outsourcing_id"));
    }
  }

  @Override
  protected View onAppendView() {
    // Inflated with a null parent, so this method does not attach the returned root. Binding here
    // fills the four view fields that onCreate uses.
    View rootView = getLayoutInflater().inflate(R.layout.view_message_detail, null);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Sets a fixed action bar title, then loads the message.
    getSupportActionBar().setTitle("消息详情");
    // Needs a parcelable MessageItem under "message"; without one, the next line dereferences
    // null.
    mMessageItem = getIntent().getParcelableExtra("message");
    mMessageTitle.setText(mMessageItem.getTitle());
    mMessageTime.setText(mMessageItem.getCreate_time());
    mMessageContent.setText(mMessageItem.getContent());

    // msg_type must be non-null. The listed types show the button, but the two procedure-task
    // types and PROCEDURE_QC_TASK show it only when every key that onGotoClick converts for them
    // is present. This keeps Long.valueOf from getting a null on tap. Any other type hides the
    // button.
    String msgType = mMessageItem.getMsg_type();
    if (msgType.equals("DISPATCH_TASK")
        || msgType.equals("INVENTORY_TASK")
        || msgType.equals("CONFIRM_PROCESSING")
        || msgType.equals("PROCEDURE_TASK")
        || msgType.equals("REJECT_PROCESSING")
        || msgType.equals("MATERIAL_TASK")
        || msgType.equals("INVENTORY")
        || msgType.equals("ORDER")
        || msgType.equals("PROCUREMENT_ORDER")
        || msgType.equals("ORDER_DELIVERY")
        || msgType.equals("ORDER_INVENTORY_CHANGE")
        || msgType.equals("PROCEDURE_QC_TASK")
        || msgType.equals("REPAIR_TASK")
        || msgType.equals("ORDER_PENDING_DELIVERY")
        || msgType.equals("PROCUREMENT_ORDER_RECEIVE")
        || msgType.equals("OUTSOURCE_CREATE")
        || msgType.equals("OUTSOURCE_SEND")
        || msgType.equals("OUTSOURCE_RECEIVE")) {
      if (msgType.equals("CONFIRM_PROCESSING") || msgType.equals("PROCEDURE_TASK")) {
        String billId = (String) mMessageItem.getUser_object().get("bill_id");
        String itemId = (String) mMessageItem.getUser_object().get("itemId");
        String processingTaskId = (String) mMessageItem.getUser_object().get("processingTaskId");
        if (billId != null && itemId != null && processingTaskId != null) {
          mGoBtn.setVisibility(View.VISIBLE);
        } else {
          mGoBtn.setVisibility(View.GONE);
        }
      } else if (msgType.equals("PROCEDURE_QC_TASK")) {
        String processingId = (String) mMessageItem.getUser_object().get("processingId");
        String qcMethod = (String) mMessageItem.getUser_object().get("qcMethod");
        if (processingId != null && qcMethod != null) {
          mGoBtn.setVisibility(View.VISIBLE);
        } else {
          mGoBtn.setVisibility(View.GONE);
        }
      } else {
        mGoBtn.setVisibility(View.VISIBLE);
      }
    } else {
      mGoBtn.setVisibility(View.GONE);
    }
    // Runs on every onCreate, including recreation of the activity, so the read request can be
    // sent more than once for one message.
    read();
  }

  /**
   * Both result callbacks are empty, so the outcome has no effect on the screen. The subscription
   * is tracked in mRequestDisposables with the other requests.
   */
  private void read() {
    ApiManager.INSTANCE.getApiService(this).readMessage(mMessageItem.getId())
        .compose(RxSchedulers.INSTANCE.io_main())
        .subscribe(new ResultObserver() {
          @Override
          protected void onSuccess(Object result) {

          }

          @Override
          protected void onFailed(int code, String message) {

          }

          @Override
          public void onSubscribe(@NonNull Disposable d) {
            mRequestDisposables.add(d);
          }
        });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Reuses the confirm menu and swaps its item's icon for a delete icon, so the confirm id
    // triggers deletion.
    getMenuInflater().inflate(R.menu.menu_confirm, menu);
    menu.findItem(R.id.confirm).setIcon(R.mipmap.ic_delete_white_24dp);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == R.id.confirm) {
      // The delete request starts only after the positive button is pressed. The progress dialog
      // opens before the call and stays up until one of deleteMessage's callbacks hides it.
      new AlertDialog.Builder(this)
          .setMessage(R.string.delete_dialog_message)
          .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              showProgressDialog();
              deleteMessage();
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
    return true;
  }

  /**
   * Both outcomes hide the progress dialog opened from the menu. Success shows a toast and
   * finishes the activity; failure shows the server's message and keeps the screen open.
   */
  private void deleteMessage() {
    ApiManager.INSTANCE.getApiService(this).deleteMessage(mMessageItem.getId())
        .compose(RxSchedulers.INSTANCE.io_main())
        .subscribe(new ResultObserver() {
          @Override
          protected void onSuccess(Object result) {
            hideProgressDialog();
            Toast.makeText(MessageDetailActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
            finish();
          }

          @Override
          protected void onFailed(int code, String message) {
            hideProgressDialog();
            ToastUtil.show(MessageDetailActivity.this, message);
          }

          @Override
          public void onSubscribe(@NonNull Disposable d) {
            mRequestDisposables.add(d);
          }
        });
  }
}
