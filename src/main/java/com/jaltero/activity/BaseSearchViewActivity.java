package com.jaltero.activity;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jaltero.newcore.R;

/**
 * Older list frame with a search box in the toolbar and a more button (action_more). A submitted
 * query, a cleared box and a scanned code all go to doSearch; a cleared box searches for null.
 */
public abstract class BaseSearchViewActivity extends BaseViewActivity {
    protected MenuItem mMoreMenu;
    /**
     * The toolbar's search box. Screens set its hint in onCreate, before the menu that holds the
     * box exists, so the hint is kept and given to the box when the menu is made.
     */
    protected final SearchHint mSearchView = new SearchHint();
    private String[] mTitleItems;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        mMoreMenu = menu.findItem(R.id.action_more);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        mSearchView.attach(searchView);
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
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(BaseSearchViewActivity.this, mToolbar);
                for (int i = 0; i < items.length; i++) popup.getMenu().add(Menu.NONE, i, i, items[i]);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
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

    protected void onTitleMenuItemClick(int position) {
        getSupportActionBar().setTitle(mTitleItems[position]);
    }

    protected static class SearchHint {
        private CharSequence mHint;
        private SearchView mView;

        public void setHint(CharSequence hint) {
            mHint = hint;
            if (mView != null) mView.setQueryHint(hint);
        }

        void attach(SearchView view) {
            mView = view;
            if (mHint != null) view.setQueryHint(mHint);
        }
    }
}
