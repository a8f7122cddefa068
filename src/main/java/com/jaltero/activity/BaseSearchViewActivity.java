package com.jaltero.activity;

import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.jaltero.newcore.R;

/**
 * Older list frame with a search box in the toolbar and a more button (action_more). A submitted
 * query, a cleared box and a scanned code all go to doSearch; a cleared box searches for null.
 */
public abstract class BaseSearchViewActivity extends BaseViewActivity {
    protected MenuItem mMoreMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        mMoreMenu = menu.findItem(R.id.action_more);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                doSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.isEmpty()) {
                    doSearch(null);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onDecodeResult(String result) {
        super.onDecodeResult(result);
        if (!result.isEmpty()) {
            doSearch(result);
        }
    }

    protected void doSearch(String text) {
    }
}
