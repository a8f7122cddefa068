package com.jaltero.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.jaltero.BaseActivity;
import com.jaltero.newcore.R;

/**
 * Writes the remark of an order form; "comment" holds the current one and returns the new one.
 */
public class CustomerCommentActivity extends BaseActivity {
    private EditText mCommentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_comment);
        setTitle(R.string.order_remark);
        mCommentEdit = findViewById(R.id.comment_edit);
        mCommentEdit.setText(getIntent().getStringExtra("comment"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_ok, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ok) {
            setResult(RESULT_OK, new Intent().putExtra("comment", mCommentEdit.getText().toString().trim()));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
