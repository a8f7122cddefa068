/*
 * Shows a paged, filterable list of production bills and lets the user dispatch, complete or
 * delete each bill from its card. Category, sort order, search text and selected tag ids are kept
 * in fields, and loadData sends them with the page number. onRefresh resets the page to 0, and
 * every filter change, action result and returning child screen goes through it. Rows format
 * quantities with the system config, so loadData first makes sure that config is loaded, and the
 * config's success restarts the load.
 */
package com.jaltero.activity.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltero.ncoutsourcing.utils.CommUtilKtKt;
import com.jaltero.ConstantsKt;
import com.jaltero.activity.BaseRefreshAppBarActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.ItemBill;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.Tag;
import com.jaltero.modules.productiontask.DispatchTaskActivityNew;
import com.jaltero.modules.productiontask.entities.OrderCompleteCheckBean;
import com.jaltero.modules.productiontask.worker.ProductionTaskWorker;
import com.jaltero.newcore.R;
import com.jaltero.util.AppUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.categoryview.CommonFilterItem;
import com.jaltero.widgets.categoryview.FilterView;
import com.jaltero.widgets.popupmenu.CommonPopupMenuItem;
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener;
import com.jaltero.widgets.popupmenu.PopupMenu;
import com.jaltero.widgets.popupmenu.PopupMenuItem;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ProductionTaskActivity extends BaseRefreshAppBarActivity {
    /**
     * Request code shared by the dispatch and detail screens; onActivityResult refreshes the list
     * only for this code combined with RESULT_OK.
     */
    private static final int REFRESH_REQUEST = 1;
    /**
     * Backing list for the adapter. A response for page 0 clears it; later pages append to it.
     */
    private List<ItemBill> mTask = new ArrayList<>();
    private ProductTaskAdapter mAdapter;
    private PopupMenu mPopupMenu;
    private FilterView mCategoryFilter;
    private FilterView mSortFilter;
    private PopupMenuItem mCategoryMenu;
    private PopupMenuItem mFilterMenu;
    private TagsView mTagsView;
    private PopupWindow mTagPopupWindow;

    /**
     * -1 stands for no state filter and matches category position 0; the other values are the
     * bill-state constants picked in mCategorySelectListener.
     */
    private int mFilter = -1;
    /**
     * The defaults match sort position 0 (create_time, descending), which initFilter marks as the
     * default selection.
     */
    private String mSortType = "create_time";
    private String mSortOrder = "desc";
    private String mSearch = null;
    /**
     * Holds the ids of tags toggled on in the tag popup. Ids stay here when the popup is dismissed
     * without OK, so they are applied at the next refresh of any kind.
     */
    private List<Long> mSelectTags = new ArrayList<>();
    /**
     * The next page to request. onRefresh resets it to 0, and it advances only after a full page
     * arrives.
     */
    private int mPage = 0;
    private ProductionTaskWorker worker;

    @Override
    protected void onLoadMore() {
        loadData();
    }

    @Override
    protected int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    protected void doSearch(String text) {
        mSearch = text;
        onRefresh();
    }

    /**
     * Positions follow the order of the addItem calls in initFilter. For example, position 3 sets
     * mFilter to BILL_TASK_FINISHED and relabels the menu entry. A position outside 0–4 keeps the
     * current filter but still refreshes.
     */
    private FilterView.OnItemSelectListener mCategorySelectListener = new FilterView.OnItemSelectListener() {
        @Override
        public void onItemSelect(int position) {
            switch (position) {
                case 0:
                    mFilter = -1;
                    mCategoryMenu.setText("全部");
                    break;
                case 1:
                    mFilter = ConstantsKt.BILL_TASK_PENDING;
                    mCategoryMenu.setText("待派发");
                    break;
                case 2:
                    mFilter = ConstantsKt.BILL_TASK_DOING;
                    mCategoryMenu.setText("生产中");
                    break;
                case 3:
                    mFilter = ConstantsKt.BILL_TASK_FINISHED;
                    mCategoryMenu.setText("已完成");
                    break;
                case 4:
                    mFilter = ConstantsKt.BILL_TASK_DISCARD;
                    mCategoryMenu.setText("已废弃");
                    break;
            }
            onRefresh();
            mCategoryFilter.dismiss();
        }
    };

    /**
     * Position 0 gives create_time desc, 1 gives create_time asc and 2 gives due_date asc. Any
     * other position keeps the previous sort and still reloads.
     */
    private FilterView.OnItemSelectListener mSortSelectListener = new FilterView.OnItemSelectListener() {
        @Override
        public void onItemSelect(int position) {
            switch (position) {
                case 0:
                    mSortType = "create_time";
                    mSortOrder = "desc";
                    break;
                case 1:
                    mSortType = "create_time";
                    mSortOrder = "asc";
                    break;
                case 2:
                    mSortType = "due_date";
                    mSortOrder = "asc";
                    break;
            }
            onRefresh();
            mSortFilter.dismiss();
        }
    };

    @Override
    public void onRefresh() {
        // The page must return to 0 before loadData, because a page-0 response is what clears
        // mTask instead of appending to it.
        beginRefreshing();
        mPage = 0;
        loadData();
    }

    /**
     * initFilter runs before getTags because the getTags callback fills mTagsView, which
     * initFilter creates. loadSystemConfig then starts the first page load itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("生产单");
        worker = new ProductionTaskWorker(this);
        mAdapter = new ProductTaskAdapter();
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.padding_divider)
                .color(Color.TRANSPARENT)
                .showFirstDivider()
                .showLastDivider()
                .build();
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);

        initFilter();
        // The full-screen progress stays up until the first successful page, whose callback hides
        // it.
        mProgress.show();
        getTags();
        loadSystemConfig();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "生产单列表", null);
    }

    /**
     * Card for one bill. update stores the bill in itemValue, and the click handlers and tag
     * adapter read the card's current bill from there.
     */
    class ProductTaskHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_header_view)
        View itemHeaderView;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_time)
        TextView itemTime;
        @BindView(R.id.item_end_date)
        TextView itemEndDate;
        @BindView(R.id.item_state)
        TextView itemState;
        @BindView(R.id.item_progress)
        View itemProgress;
        @BindView(R.id.item_progressBar)
        ProgressBar itemProgressBar;
        @BindView(R.id.item_label_1)
        TextView itemLabel1;
        @BindView(R.id.item_label_2)
        TextView itemLabel2;
        @BindView(R.id.item_action_btn)
        Button itemActionBtn;
        private ItemBill itemValue;

        @BindView(R.id.ic_time)
        ImageView itemIcTime;
        @BindView(R.id.ic_label)
        ImageView itemIcLabel;

        @BindView(R.id.ic_progress)
        ImageView itemIcProgress;

        @BindView(R.id.item_tag_flow)
        TagFlowLayout itemTagsFlow;
        @BindView(R.id.item_tag_layout)
        View itemTagLayout;
        private List<Tag> itemTags = new ArrayList<>();
        @BindView(R.id.item_ic_urgent)
        ImageView itemIcUrgent;

        @OnClick(R.id.item_action_btn)
        void onActionClick() {
            // The state of the bound bill picks the action; finished bills do nothing, and update
            // also hides their button.
            switch (itemValue.getState()) {
                case ConstantsKt.BILL_TASK_PENDING:
                    // Started for a result so that a RESULT_OK from the dispatch screen refreshes
                    // the list through onActivityResult.
                    startActivityForResult(DispatchTaskActivityNew.Companion.newIntent(mSelfActivity, itemValue.getId(), itemValue.getNumber(),0,-1L), REFRESH_REQUEST);
                    break;
                case ConstantsKt.BILL_TASK_DOING:
                    checkCanComplete(itemValue);
                    break;
                case ConstantsKt.BILL_TASK_DISCARD:
                    deleteTask();
                    break;
                case ConstantsKt.BILL_TASK_FINISHED:
                    break;
            }
        }

        private TagAdapter<Tag> tagAdapter = new TagAdapter<Tag>(itemTags) {
            @Override
            public View getView(FlowLayout parent, int position, Tag t) {
                TextView tv;
                tv = new TextView(mSelfActivity);
                // The background is chosen when the tags are drawn, from the bill bound at that
                // moment. update sets itemValue before calling notifyDataChanged, so a recycled
                // card's tags follow the new bill's state.
                if (itemValue.getState() == ConstantsKt.BILL_TASK_FINISHED || itemValue.getState() == ConstantsKt.BILL_TASK_DISCARD) {
                    tv.setBackgroundResource(R.drawable.tag_bg_d);
                } else {
                    tv.setBackgroundResource(R.drawable.tag_bg_s);
                }
                tv.setTextSize(10);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                tv.setText(t.getName());
                // getDimension returns pixels as a float, and the int cast truncates it, for
                // example 10.5 becomes 10.
                int h = (int) getResources().getDimension(R.dimen.padding_tag_horizontal);
                int v = (int) getResources().getDimension(R.dimen.padding_tag_vertical);
                tv.setPadding(h, v, h, v);
                return tv;
            }
        };

        public ProductTaskHolder(View itemView) {
            super(itemView);
            // Binding must come first: until ButterKnife.bind runs, the icon and flow-layout
            // fields used on the next lines are null.
            ButterKnife.bind(this, itemView);
            AppUtil.setImageViewTint(mSelfActivity, itemIcTime, R.mipmap.ic_access_time_white_18dp, R.color.icon_grey);
            AppUtil.setImageViewTint(mSelfActivity, itemIcLabel, R.mipmap.ic_label_outline_black_18dp, R.color.icon_grey);
            AppUtil.setImageViewTint(mSelfActivity, itemIcProgress, R.mipmap.ic_tune_black_18dp, R.color.icon_grey);
            itemTagsFlow.setAdapter(tagAdapter);
            // The detail screen gets the bill number, state, id and outsourcing flag, and is
            // started for a result so that a RESULT_OK return refreshes the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mSelfActivity, ProductionTaskDetailActivity.class);
                    intent.putExtra("title", itemValue.getNumber());
                    intent.putExtra("status", itemValue.getState());
                    intent.putExtra("billId", itemValue.getId());
                    intent.putExtra("has_unfinished", itemValue.getHas_unfinished_outsource());
                    startActivityForResult(intent, REFRESH_REQUEST);
                }
            });
        }

        /**
         * Asks for confirmation, then deletes the bill. A success shows a toast and reloads from
         * page 0. The isFinishing checks skip dialog and toast work once the activity is closing.
         */
        private void deleteTask() {
            new AlertDialog.Builder(mSelfActivity)
                    .setMessage("确定删除生产单 [" + itemValue.getNumber() + "] ？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog();
                            RestAPI.getInstance(mSelfActivity)
                                    .deleteBill(itemValue.getId(), new OnApiResponse() {
                                        @Override
                                        public void success(Object data) {
                                            if (isFinishing()) return;
                                            hideProgressDialog();
                                            ToastUtil.show(mSelfActivity,"已删除");
                                            onRefresh();
                                        }

                                        @Override
                                        public void failed(int errCode, String errMsg) {
                                            if (isFinishing()) return;
                                            hideProgressDialog();
                                            ToastUtil.show(mSelfActivity,errMsg);
                                        }
                                    });
                        }
                    }).setNegativeButton("取消", null).show();
        }

        /**
         * Each state branch sets the state label, the button and the header color explicitly,
         * because holders are recycled and would otherwise keep the previous bill's look.
         */
        public void update(ItemBill bean) {
            itemValue = bean;
            itemTitle.setText(bean.getNumber());
            itemTime.setText(bean.getCreate_time());
            itemEndDate.setText(bean.getDue_date());
            itemEndDate.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.secondary_text));
            // The date range appears only for pending or in-production bills that have a non-empty
            // due date; every other bill hides it.
            if (bean.getDue_date() != null && !bean.getDue_date().isEmpty() && (bean.getState() == ConstantsKt.BILL_TASK_PENDING || bean.getState() == ConstantsKt.BILL_TASK_DOING)) {
                itemEndDate.setVisibility(View.VISIBLE);
                if(bean.getState() ==ConstantsKt.BILL_TASK_PENDING || bean.getState() ==ConstantsKt.BILL_TASK_DOING){
                    // The relative due text and its color both come from the due date plus the
                    // bill's hour flag, so the two always describe the same deadline.
                    itemEndDate.setText(bean.getStartDate() + " ~ " + bean.getDue_date() + "\n(" + CommUtilKtKt.formatRelativeDate(bean.getDue_date(), bean.getUseDateHour()) + ")");
                    itemEndDate.setTextColor(ContextCompat.getColor(mSelfActivity, CommUtilKtKt.formatDateColor(bean.getDue_date(), bean.getUseDateHour())));
                }else{
                    itemEndDate.setText(bean.getStartDate() +" ~ "+bean.getDue_date());
                }
            } else {
                itemEndDate.setVisibility(View.GONE);
            }
            // Quantities are shown with the number of decimals set in the system config.
            // mSystemConfig is non-null here because loadData adds no rows until the config has
            // loaded.
            itemLabel2.setText("计划总数：" + DataFormatUtil.formatDecimal(bean.getStatistics().getProduction_qty(), mSystemConfig.getLength_of_quantity()));
            switch (bean.getState()) {
                case ConstantsKt.BILL_TASK_PENDING:
                    itemState.setText("待派发");
                    itemProgress.setVisibility(View.VISIBLE);
                    itemState.setBackgroundResource(R.drawable.orange_corner_rect);
                    itemLabel1.setText("");
                    itemActionBtn.setVisibility(View.VISIBLE);
                    itemActionBtn.setText("派发");
                    itemHeaderView.setBackgroundResource(R.color.card_blue);
                    itemProgressBar.setProgress(0);
                    break;
                case ConstantsKt.BILL_TASK_DOING:
                    itemState.setText("生产中");
                    itemProgress.setVisibility(View.VISIBLE);
                    itemState.setBackgroundResource(R.drawable.green_corner_rect);
                    itemLabel1.setText("已入库：" + DataFormatUtil.formatDecimal(bean.getStatistics().getConfirmQty(), mSystemConfig.getLength_of_quantity()));
                    itemActionBtn.setVisibility(View.VISIBLE);
                    itemActionBtn.setText("完成");
                    itemHeaderView.setBackgroundResource(R.color.card_blue);
                    // intValue drops any fraction: a planned 120.5 with 60.7 processed gives a bar
                    // with max 120 and progress 60.
                    itemProgressBar.setMax(bean.getStatistics().getProduction_qty().intValue());
                    itemProgressBar.setProgress(bean.getStatistics().getProcessing_qty().intValue());
                    break;
                case ConstantsKt.BILL_TASK_DISCARD:
                    itemState.setText("已废弃");
                    itemProgress.setVisibility(View.GONE);
                    itemState.setBackgroundResource(R.drawable.grey1_corner_rect);
                    itemActionBtn.setVisibility(View.VISIBLE);
                    itemActionBtn.setText("删除");
                    itemHeaderView.setBackgroundResource(R.color.card_gray);
                    break;
                case ConstantsKt.BILL_TASK_FINISHED:
                    itemState.setText("已完成");
                    itemProgress.setVisibility(View.VISIBLE);
                    itemState.setBackgroundResource(R.drawable.grey1_corner_rect);
                    itemActionBtn.setVisibility(View.GONE);
                    itemHeaderView.setBackgroundResource(R.color.card_gray);
                    itemLabel1.setText("已入库：" + DataFormatUtil.formatDecimal(bean.getStatistics().getConfirmQty(), mSystemConfig.getLength_of_quantity()));
                    itemProgressBar.setMax(bean.getStatistics().getProduction_qty().intValue());
                    itemProgressBar.setProgress(bean.getStatistics().getProcessing_qty().intValue());
                    break;
            }
            // Tags are copied into the adapter's own list and redrawn. A bill without tags only
            // hides the tag row.
            if (bean.getTags() != null && bean.getTags().size() > 0) {
                itemTagLayout.setVisibility(View.VISIBLE);
                itemTags.clear();
                itemTags.addAll(bean.getTags());
                tagAdapter.notifyDataChanged();
            } else {
                itemTagLayout.setVisibility(View.GONE);
            }
            // The urgent icon appears only when the urgent value is exactly 1.
            if(bean.getUrgent() == 1){
                itemIcUrgent.setVisibility(View.VISIBLE);
            }else{
                itemIcUrgent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);
        // The three filter popups are closed first, so the overflow menu never opens on top of one
        // of them.
        if (item.getItemId() == R.id.action_more) {
            mTagPopupWindow.dismiss();
            mCategoryFilter.dismiss();
            mSortFilter.dismiss();
            mPopupMenu.showEnd(mToolbar);
        }
    }

    /**
     * The adapter has a single row type; rows come straight from mTask by position.
     */
    class ProductTaskAdapter extends RecyclerView.Adapter<ProductTaskHolder> {

        @Override
        public ProductTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductTaskHolder(getLayoutInflater().inflate(R.layout.item_production_task, parent, false));
        }

        @Override
        public void onBindViewHolder(ProductTaskHolder holder, int position) {
            holder.update(mTask.get(position));
        }

        @Override
        public int getItemCount() {
            return mTask.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFRESH_REQUEST && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    protected boolean enableScan() {
        return true;
    }

    /**
     * Fills the tag popup once at startup. A failure is ignored, which leaves the popup empty.
     */
    private void getTags() {
        RestAPI.getInstance(this).getTags(ConstantsKt.BILL_TAG,
                new OnApiResponse<List<Tag>>() {
                    @Override
                    public void success(List<Tag> data) {
                        mTagsView.setTags(data);
                    }

                    @Override
                    public void failed(int errCode, String errMsg) {

                    }
                });
    }

    /**
     * Content of the tag popup: a flow of every bill tag, toggled by tapping, plus OK, cancel and
     * backdrop actions that act on mSelectTags.
     */
    class TagsView extends FrameLayout {
        @BindView(R.id.item_tag_flow)
        TagFlowLayout itemTagFlow;
        private List<Tag> itemTags = new ArrayList<>();
        /**
         * Every tag is drawn in the unselected style, without checking mSelectTags, so any
         * notifyDataChanged makes all tags look unselected.
         */
        private TagAdapter<Tag> mTagAdapter = new TagAdapter<Tag>(itemTags) {
            @Override
            public View getView(FlowLayout parent, int position, Tag t) {
                TextView tv;
                tv = new TextView(mSelfActivity);
                tv.setBackgroundResource(R.drawable.tag_bg_n);
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(mSelfActivity, R.color.disable_text_color));
                tv.setGravity(Gravity.CENTER);
                tv.setText(t.getName());
                int h = (int) getResources().getDimension(R.dimen.padding_tag_horizontal);
                int v = (int) getResources().getDimension(R.dimen.padding_tag_vertical);
                tv.setPadding(h, v, h, v);
                return tv;
            }
        };

        @OnClick(R.id.holder)
        void onHolderClick() {
            // A tap on the backdrop only closes the popup; toggled ids stay in mSelectTags until
            // the next refresh uses them.
            mTagPopupWindow.dismiss();
        }

        @OnClick(R.id.ok)
        void onOkClick() {
            // OK applies the selection by reloading from page 0, then shows the filled filter icon
            // when at least one tag is selected.
            mTagPopupWindow.dismiss();
            onRefresh();
            if (mSelectTags.size() > 0) {
                mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            } else {
                mFilterMenu.setIconRes(R.mipmap.ic_filter_n);
            }
        }

        @OnClick(R.id.cancel)
        void onCancelClick() {
            // Clears the selected ids and redraws the tags so that none look selected. It neither
            // reloads nor updates the menu icon until OK is pressed.
            mSelectTags.clear();
            mTagAdapter.notifyDataChanged();
        }


        public TagsView(@android.support.annotation.NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.popup_tags_view, this);
            ButterKnife.bind(this, this);
            itemTagFlow.setAdapter(mTagAdapter);
            itemTagFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Whether a tag is selected is read from the tapped view's selected flag.
                    // Tapping flips that flag, the background and the text color, and adds or
                    // removes the id; the contains checks stop the same id from being added twice.
                    Tag tag = itemTags.get(position);
                    Long id = tag.getId();
                    if (view.isSelected()) {
                        view.setSelected(false);
                        view.setBackgroundResource(R.drawable.tag_bg_n);
                        // The label is taken as the first child of the tapped view, cast to
                        // ViewGroup. Any exception from that cast is swallowed, so the flag,
                        // background and id list are still updated.
                        try {
                            ((TextView) ((ViewGroup) view).getChildAt(0))
                                    .setTextColor(ContextCompat.getColor(mSelfActivity, R.color.disable_text_color));
                        } catch (Exception e) {
                        }
                        if (mSelectTags.contains(id)) {
                            mSelectTags.remove(id);
                        }
                    } else {
                        view.setSelected(true);
                        try {
                            ((TextView) ((ViewGroup) view).getChildAt(0))
                                    .setTextColor(ContextCompat.getColor(mSelfActivity, android.R.color.white));
                        } catch (Exception e) {
                        }
                        view.setBackgroundResource(R.drawable.tag_bg_s);
                        if (!mSelectTags.contains(id)) {
                            mSelectTags.add(id);
                        }
                    }
                    return false;
                }
            });
        }

        public void setTags(List<Tag> tags) {
            itemTags.clear();
            itemTags.addAll(tags);
            mTagAdapter.notifyDataChanged();
        }
    }

    /**
     * Builds the overflow menu, the two filter lists and the tag popup. The order of the
     * addMenuItem and addItem calls defines the positions the click listeners switch on, so
     * reordering items needs matching changes in those switches.
     */
    private void initFilter() {
        mCategoryMenu = new CommonPopupMenuItem.Builder(this)
                .setIconRes(R.mipmap.ic_filter_list_white_24dp)
                .setText("全部")
                .build();
        mFilterMenu = new CommonPopupMenuItem.Builder(this)
                .setIconRes(R.mipmap.ic_filter_n)
                .setText("标签")
                .build();
        PopupMenuItem sortMenu = new CommonPopupMenuItem.Builder(this)
                .setIconRes(R.mipmap.ic_swap_vert_white_24dp)
                .setText("排序")
                .build();

        mPopupMenu = new PopupMenu(this);
        mPopupMenu.addMenuItem(mCategoryMenu);
        mPopupMenu.addMenuItem(mFilterMenu);
        mPopupMenu.addMenuItem(sortMenu);

        mPopupMenu.setOnItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                // Positions follow the addMenuItem order: category, tags, sort. Each opens its
                // popup under the toolbar and closes the menu.
                switch (position) {
                    case 0:
                        mCategoryFilter.show(mToolbar);
                        mPopupMenu.dismiss();
                        break;
                    case 1:
                        mTagPopupWindow.showAsDropDown(mToolbar);
                        mPopupMenu.dismiss();
                        break;
                    case 2:
                        mSortFilter.show(mToolbar);
                        mPopupMenu.dismiss();
                        break;
                }
            }
        });

        mCategoryFilter = new FilterView(this);
        mCategoryFilter.setOnSelectListener(mCategorySelectListener);
        mCategoryFilter.addItem(new CommonFilterItem(this, "全部"))
                .addItem(new CommonFilterItem(this, "待派发"))
                .addItem(new CommonFilterItem(this, "生产中"))
                .addItem(new CommonFilterItem(this, "已完成"))
                .addItem(new CommonFilterItem(this, "已废弃"));
        mCategoryFilter.setDefaultSelect(0);

        mSortFilter = new FilterView(this);
        mSortFilter.setOnSelectListener(mSortSelectListener);
        // The first two sort entries share a label and differ only by their down or up arrow,
        // matching descending and ascending create_time.
        mSortFilter.addItem(new CommonFilterItem(this, R.mipmap.ic_arrow_downward_white_24dp, R.color.icon_grey, "计划开始"))
                .addItem(new CommonFilterItem(this, R.mipmap.ic_arrow_upward_white_24dp, R.color.icon_grey, "计划开始"))
                .addItem(new CommonFilterItem(this, R.mipmap.ic_arrow_upward_white_24dp, R.color.icon_grey, "计划结束"));
        mSortFilter.setDefaultSelect(0);

        mTagsView = new TagsView(this);
        // The popup fills the screen and has a fully transparent background, so taps outside the
        // tag panel land on the holder view and close the popup.
        mTagPopupWindow = new PopupWindow(mTagsView);
        mTagPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mTagPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mTagPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private SystemConfig mSystemConfig;

    /**
     * Fetches the system config off the main thread and delivers it on the main thread. A success
     * stores the config and starts the list load. A failure shows a retry button that runs this
     * method again.
     */
    private void loadSystemConfig() {
        ApiManager.INSTANCE.getApiService(this).systemConfig()
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<SystemConfig>() {
                    @Override
                    protected void onSuccess(SystemConfig systemConfigResp) {
                        mSystemConfig = systemConfigResp;
                        loadData();
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMessage) {
                        endRefreshing();
                        mProgress.failed(errorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadSystemConfig();
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is kept in mRequestDisposables so it can be disposed
                        // with the screen's other requests.
                        mRequestDisposables.add(d);
                    }
                });
    }

    private void loadData() {
        // Rows format quantities with mSystemConfig, so the config is loaded first; its success
        // starts this load again.
        if (mSystemConfig == null) {
            loadSystemConfig();
            return;
        }
        // Selected tag ids are sent as a Gson JSON array; with no tags selected the filter is
        // null, so no tag restriction is applied.
        String tagFilter = null;
        if (mSelectTags.size() > 0) {
            tagFilter = new Gson().toJson(mSelectTags, new TypeToken<List<Tag>>() {
            }.getType());
        }
        // The page number is captured now so the callback can tell whether mPage moved while this
        // request was in flight.
        final int page = mPage;
        RestAPI.getInstance(this).getBills(mSearch, mFilter, mSortOrder, mSortType, tagFilter, mPage, new OnApiResponse<List<ItemBill>>() {
            @Override
            public void success(List<ItemBill> data) {
                if (isFinishing()) return;
                // Stale responses are dropped. For example, if page 2 is loading and the user
                // changes the sort, onRefresh sets mPage to 0, so the late page-2 result is
                // ignored instead of being appended to the new list.
                if (page != mPage) return;
                mProgress.hide();
                if (mPage == 0) {
                    mTask.clear();
                }
                mTask.addAll(data);
                // a page shorter than 30 items is the last one
                if (data.size() < 30) {
                    endRefreshingWithNoMoreData();
                } else {
                    endRefreshing();
                    // Only a full page advances the counter: a 30-row page 0 sets mPage to 1, and
                    // a later 12-row page leaves it as it is and ends loading more.
                    mPage++;
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int errCode, String errMsg) {
                if (isFinishing()) return;
                // The retry button shows the progress again and repeats the same page, because
                // mPage is unchanged after a failure.
                mProgress.failed(errMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgress.show();
                        loadData();
                    }
                });
                endRefreshing();
                ToastUtil.show(getBaseContext(),errMsg);
            }
        });
    }

    /**
     * Asks the worker whether the bill can be completed. It shows a blocking message for the first
     * problem found, and if there is none it asks for confirmation and then calls finishAudit.
     */
    private void checkCanComplete(ItemBill itemValue) {
        if (worker != null) {
            showProgressDialog();
            worker.checkComplete(itemValue.getId(), new Function3<Boolean, String, OrderCompleteCheckBean, Unit>() {
                @Override
                public Unit invoke(Boolean isSuccess, String errMsg, OrderCompleteCheckBean bean) {
                    hideProgressDialog();
                    // The flags are checked in a fixed order: outsourcing, production, stock
                    // tasks, QC, remaining material. The first flag equal to 1 chooses the
                    // message, and a null flag counts as not set.
                    if (isSuccess && bean != null) {
                        String msg = null;
                        if (bean.getHasUnfinishedOutSourceOrder() != null && bean.getHasUnfinishedOutSourceOrder() == 1) {
                            msg = "采购单已转入数未达到审核数量，不能完成生产单";
                        } else if (bean.getShouldProduction() != null && bean.getShouldProduction() == 1) {
                            msg = "采购单已转入数未达到审核数量，不能完成生产单";
                        } else if (bean.getHasUnfinishedTask() != null && bean.getHasUnfinishedTask() == 1) {
                            msg = "有待确认的库存任务";
                        } else if (bean.getHasWaitForQC() != null && bean.getHasWaitForQC() == 1) {
                            msg = "有未完成的检验任务";
                        } else if (bean.getHasRemainder() != null && bean.getHasRemainder() == 1) {
                            msg = "生产单中有剩余的投料";
                        } else {
                            new AlertDialog.Builder(mSelfActivity)
                                    .setMessage("确定完成生产单 [ " + itemValue.getNumber() + "] ？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finishAudit(itemValue);
                                        }
                                    }).setNegativeButton("取消", null).show();
                            // Returning here skips the message dialog below, which is meant only
                            // for a blocking reason.
                            return null;
                        }
                        new AlertDialog.Builder(mSelfActivity)
                                .setMessage(msg)
                                .setNegativeButton("确定", null).show();
                    } else {
                        new AlertDialog.Builder(mSelfActivity)
                                .setMessage("" + errMsg)
                                .setNegativeButton("确定", null).show();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Marks the bill complete on the server. A success shows a toast and reloads from page 0; a
     * failure shows the server message. Both skip UI work once the activity is finishing.
     */
    private void finishAudit(ItemBill itemValue) {
        showProgressDialog();
        RestAPI.getInstance(mSelfActivity)
                .finishAuditTasks(itemValue.getId(), new OnApiResponse() {
                    @Override
                    public void success(Object data) {
                        if (isFinishing()) return;
                        hideProgressDialog();
                        Toast.makeText(mSelfActivity, R.string.finished, Toast.LENGTH_SHORT).show();
                        onRefresh();
                    }

                    @Override
                    public void failed(int errCode, String errMsg) {
                        if (isFinishing()) return;
                        hideProgressDialog();
                        ToastUtil.show(mSelfActivity, errMsg);
                    }
                });
    }
}
