package com.jaltero.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltero.newcore.R;
import com.jaltero.widgets.ProgressView;

/**
 * Older screen frame: a toolbar with a back arrow, the subclass's content from onAppendView, a
 * loading overlay (mProgress) over it and a floating button that stays hidden unless shown.
 */
public abstract class BaseViewActivity extends AbsBaseActivity {
    protected Toolbar mToolbar;
    protected ProgressView mProgress;
    protected FloatingActionButton mFab;
    /**
     * A bar below the content, hidden until a subclass puts its buttons in and shows it.
     */
    protected LinearLayout mBottomBar;
    /**
     * What the screen hands back when it is left through back or the toolbar's arrow; a subclass
     * sets it (e.g. to -1, RESULT_OK) once it changed something its caller shows.
     */
    protected int mResult = RESULT_CANCELED;

    protected abstract View onAppendView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_view);
        mToolbar = findViewById(R.id.base_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProgress = findViewById(R.id.base_progress);
        mProgress.hide();
        mFab = findViewById(R.id.base_fab);
        mBottomBar = findViewById(R.id.base_bottom_bar);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFabClick();
            }
        });
        View content = onAppendView();
        if (content != null) {
            ((FrameLayout) findViewById(R.id.base_container)).addView(content, 0,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void onFabClick() {
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);
        if (item.getItemId() == android.R.id.home) {
            setResult(mResult);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(mResult);
        super.onBackPressed();
    }
}
