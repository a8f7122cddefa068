/*
 * Lets the user pick a receiving date and enter a comment, then hands both back to the caller as
 * an activity result. onAppendView inflates the form and binds its views. Tapping the time view
 * opens a date picker, which stores the formatted date in mTime and shows it. The confirm menu
 * item checks that mTime is set and then finishes with RESULT_OK, carrying "time" and "comment"
 * extras. mTime is the only state that the picker callback and the confirm handler share.
 */
package com.jaltero.activity.order;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltero.activity.BaseViewActivity;
import com.jaltero.newcore.R;
import com.jaltero.util.AppUtil;
import com.jaltero.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReceiveInventoryActivity extends BaseViewActivity {
    @BindView(R.id.time)
    TextView mTimeText;
    @BindView(R.id.comment)
    EditText mEditText;
    @BindView(R.id.ic_time)
    ImageView mIcTime;
    @BindView(R.id.ic_edit)
    ImageView mIcEdit;

    /**
     * Null until a date is picked, then a yyyy-MM-dd string. The picker's month is zero-based, as
     * Calendar.set expects, so month index 0 formats as "01".
     */
    private String mTime;

    @OnClick(R.id.time)
    void onTimeClick() {
        // The picker opens on today's date.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(mSelfActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // Only the date fields are replaced; the time of day left in c does not matter
                // because only the date is formatted.
                c.set(year, month, dayOfMonth);
                mTime = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                mTimeText.setText(mTime);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    @Override
    protected View onAppendView() {
        View view = getLayoutInflater().inflate(R.layout.view_receive_inventory, null);
        // Binding has to come before the tint calls, because mIcTime and mIcEdit are null until
        // bind assigns them.
        ButterKnife.bind(this, view);
        AppUtil.setImageViewTint(this, mIcTime, R.mipmap.ic_access_time_white_24dp, R.color.blue_text_color);
        AppUtil.setImageViewTint(this, mIcEdit, R.mipmap.ic_edit_black_24dp, R.color.blue_text_color);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);
        // This confirm id comes from com.jaltero.procedure.R, not the imported R.
        if (item.getItemId() == com.jaltero.procedure.R.id.confirm) {
            // With no date picked, this shows a toast and returns, leaving the activity open with
            // no result set.
            if (mTime == null || mTime.isEmpty()) {
                ToastUtil.show(this, "请选择收货时间");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("time", mTime);
            // The comment may be empty; only the date is required.
            intent.putExtra("comment", mEditText.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
