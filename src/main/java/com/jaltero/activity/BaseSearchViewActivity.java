package com.jaltero.activity;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.jaltero.newcore.R;

/**
 * Older list frame with a search box in the toolbar and a more button (action_more). A submitted
 * query, a cleared box and a scanned code all go to doSearch; a cleared box searches for null.
 */
public abstract class BaseSearchViewActivity extends BaseViewActivity {
    protected MenuItem mMoreMenu;
    /** The text box of the toolbar search; there from onCreate on, so screens can set its hint. */
    protected EditText mSearchView;
    private SearchView mSearchBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchBox = new SearchView(getSupportActionBar() != null ? getSupportActionBar().getThemedContext() : this);
        mSearchView = mSearchBox.findViewById(R.id.search_src_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        mMoreMenu = menu.findItem(R.id.action_more);
        menu.findItem(R.id.action_search).setActionView(mSearchBox);
        SearchView searchView = mSearchBox;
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
