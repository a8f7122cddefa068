package com.jaltero.activity.worktask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.jaltero.BaseActivity;
import com.jaltero.ConstantsKt;
import com.jaltero.modules.inspection.ProcurementQcFragment;
import com.jaltero.newcore.R;

/**
 * The incoming (procurement) QC tasks: each procurement order waiting for inspection, with filters,
 * search and the QC of its records (ProcurementQcFragment). The push of a new inspection task opens
 * it without extras; the main screen's tile passes its name as "title".
 */
public class ProcurementQcActivity extends BaseActivity {
    private ProcurementQcFragment mFragment;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procurement_qc);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title != null ? title : "采购检验");
        mToolbar.setNavigationOnClickListener(v -> finish());

        mFragment = (ProcurementQcFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (mFragment == null) {
            mFragment = ProcurementQcFragment.Companion.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commit();
        }
        // The fragment's filters drop down from this toolbar.
        mFragment.setToolbar(mToolbar);
        ConstantsKt.checkModuleVersion(this, ConstantsKt.getALIAS_PROCUREMENT_QC());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_procurement_qc, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mFragment.doSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box lists everything again.
                if (newText.isEmpty()) mFragment.doSearch(null);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            mFragment.onToolbarMenuClick(mToolbar);
        }
        return super.onOptionsItemSelected(item);
    }
}
