/*
 * Lets the user pick warehouse locations for one item from a searchable list and hands the choice
 * back to the caller. The full list and the current selection arrive as Parcelable intent extras.
 * A filtered copy, mSearchData, feeds a RecyclerView whose first row is a search header and whose
 * other rows are locations. Tapping a row's action adds it to or removes it from mSelectData,
 * search rebuilds mSearchData from mAllData, and the save item returns mSelectData together with
 * the received itemId.
 */
package com.jaltero.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltero.activity.BaseViewActivity;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.newcore.R;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class EditWarehouseLocationActivity extends BaseViewActivity {
    RecyclerView mRecyclerView;
    /**
     * mAllData stays null if its extra is absent; a missing mSelectData is replaced with an empty
     * list, so later loops can iterate it without a null check.
     */
    private List<WarehouseLocation> mAllData, mSelectData;
    /**
     * Row clicks never touch this list; only onCreate and search fill it, always from mAllData.
     */
    private List<WarehouseLocation> mSearchData = new ArrayList<>();
    private ItemAdapter mAdapter;
    private String mItemId;

    @Override
    protected View onAppendView() {
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mRecyclerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("编辑库位");
        mAllData = getIntent().getParcelableArrayListExtra("all_warehouse_locations");
        mSelectData = getIntent().getParcelableArrayListExtra("select_warehouse_locations");
        mItemId = getIntent().getStringExtra("itemId");
        if(mSelectData == null)
            mSelectData = new ArrayList<>();
        mAdapter = new ItemAdapter();
        // At first every location is shown; with no full-list extra, only the header row appears.
        if(mAllData != null)
            mSearchData.addAll(mAllData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this).size(1).colorResId(R.color.line).showLastDivider().build()
        );
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * View type 0 is the search header at position 0 and type 1 is a location, so a data index is
     * always the adapter position minus one.
     */
    class ItemAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == 0){
                return new HeaderViewHolder(getLayoutInflater().inflate(R.layout.header_search, parent, false));
            }
            return new ItemHolder(getLayoutInflater().inflate(R.layout.item_warehouse_location, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Example: adapter position 3 reads mSearchData index 2; the header binds nothing here
            // because its constructor sets it up.
            if(type ==1){
                // position 0 is the search header
                ((ItemHolder)holder).update(mSearchData.get(position -1));
            }
        }

        @Override
        public int getItemCount() {
            // The extra slot is the header, so an empty result still shows the search field.
            return mSearchData.size() +1;
        }

        @Override
        public int getItemViewType(int position) {
            if(position == 0){
                return 0;
            }
            return 1;
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.search_et)
        EditText mSearchEdit;
        @BindView(R.id.clear)
        ImageView mClear;

        @OnClick(R.id.input)
        void onInputClick(){
            mSearchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
        @OnClick(R.id.clear)
        void onClearClick(){
            // The cleared text hides the clear icon through the watcher below, and search(null)
            // restores the full list.
            mSearchEdit.setText("");
            search(null);
        }

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mSearchEdit.setHint("搜索库位");
            mSearchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This only toggles the clear icon; typing does not filter, and filtering
                    // waits for the keyboard's search action.
                    if(mSearchEdit.getText().length() > 0){
                        mClear.setVisibility(View.VISIBLE);
                    }else{
                        mClear.setVisibility(View.GONE);
                    }
                }
            });

            mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if(actionId == EditorInfo.IME_ACTION_SEARCH){
                        // Empty text is passed as null so search takes its show-all branch.
                        if(mSearchEdit.getText().length() == 0){
                            search(null);

                        }else{
                            search(mSearchEdit.getText().toString());
                        }
                        InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        mAdapter.notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }
            });
        }
    }


    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title)
        TextView itemTitle;

        @BindView(R.id.item_action)
        ImageButton itemAction;
        /**
         * update recomputes this on every bind, because a recycled holder still carries the flag
         * of the row it showed before.
         */
        private boolean selected = false;
        private WarehouseLocation mValue;

        @OnClick(R.id.item_action)
        void onActionClick(){
            // Ids are compared numerically after unboxing. Breaking right after the remove keeps
            // the loop from going on over a list it just modified.
            if(selected){
                for(WarehouseLocation item : mSelectData){
                    if(item.getId() == mValue.getId().longValue()) {
                        mSelectData.remove(item);
                        break;
                    }
                }
            }else{
                // An id that is already in the selection is not added a second time by this path.
                for(WarehouseLocation item : mSelectData){
                    if(item.getId() == mValue.getId().longValue()) {
                        return;
                    }
                }
                mSelectData.add(mValue);
            }
            // Rebinding every row lets update recompute colors, icons and the selected flag for
            // the new selection.
            mAdapter.notifyDataSetChanged();
        }

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void update(WarehouseLocation value){
            mValue = value;
            itemTitle.setText(value.getName());
            // Selected rows get the primary text color and a delete icon; all others fall through
            // to the secondary color and an add icon.
            if(mSelectData.size() > 0) {
                for (WarehouseLocation item : mSelectData) {
                    if (value.getId() == item.getId().longValue()) {
                        itemTitle.setTextColor(ContextCompat.getColor(EditWarehouseLocationActivity.this, R.color.primary_text));
                        itemAction.setImageResource(R.drawable.ic_blue_delete);
                        selected = true;
                        return;
                    }
                }
            }
            selected = false;
            itemTitle.setTextColor(ContextCompat.getColor(EditWarehouseLocationActivity.this, R.color.secondary_text));
            itemAction.setImageResource(R.drawable.ic_add);
        }
    }

    private void search(String text){
        // Each search starts again from mAllData, so it never narrows the previous result.
        // Matching is a case-sensitive substring test on the name: for "A1", the names "A1-01" and
        // "BA12" match but "a1" does not.
        mSearchData.clear();
        if(mAllData != null) {
            if(text == null){
                mSearchData.addAll(mAllData);
            }else {
                for (WarehouseLocation value : mAllData) {
                    if (value.getName().contains(text))
                        mSearchData.add(value);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        MenuItem item = menu.findItem(R.id.confirm);
        item.setTitle("保存");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.confirm){
            Intent intent = new Intent();
            // The cast holds because mSelectData is always an ArrayList, either the list from the
            // intent or a new ArrayList.
            intent.putParcelableArrayListExtra("select_warehouse_locations", (ArrayList<WarehouseLocation>) mSelectData);
            intent.putExtra("itemId", mItemId);
            setResult(RESULT_OK, intent);
            finish();
        }
        return true;
    }
}
