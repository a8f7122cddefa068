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
    /**
     * Makes the title a menu of these items: a tap on the toolbar lists them, and the chosen one
     * becomes the title and goes to onTitleMenuItemClick. The first item is the title at start.
     */
    protected void enableTitleSpinner(final String[] items) {
        mTitleItems = items;
        getSupportActionBar().setTitle(items[0]);
        mToolbar.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(BaseSearchViewActivity.this, mToolbar);
                for (int i = 0; i < items.length; i++) popup.getMenu().add(Menu.NONE, i, i, items[i]);
                popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onTitleMenuItemClick(item.getItemId());
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    private String[] mTitleItems;

    protected void onTitleMenuItemClick(int position) {
        getSupportActionBar().setTitle(mTitleItems[position]);
    }
}
