/*
 * Shows one product's details. It fetches a ProductDetail by the id in the launching intent,
 * builds one row of selectable value buttons per attribute, and fills the page from the product
 * item that matches the current selection. The selected values are joined and hashed into the key
 * of the product's item map, and each tap on a value runs initProduct again with the new key.
 * Blueprint attachments appear in a horizontal RecyclerView and album images in a ViewPager;
 * tapping either opens a full-screen gallery, while PDF attachments are downloaded and opened in a
 * document viewer. TIFF thumbnails are downloaded and decoded off the main thread, and the result
 * is applied only if the holder still shows the same attachment.
 */
package com.jaltero.activity.products;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.artifex.mupdf.mini.DocumentActivity;
import com.liangfeizc.flowlayout.FlowLayout;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.AttachInfo;
import com.jaltero.bean.CustomerLevelPrice;
import com.jaltero.bean.CustomerPriceItem;
import com.jaltero.bean.ProductDetail;
import com.jaltero.bean.ProductDetailItem;
import com.jaltero.helper.SystemConfigHelper;
import com.jaltero.ncui.list.divider.VerticalDividerItemDecoration;
import com.jaltero.ncui.photoView.PhotosGalleryActivity;
import com.jaltero.ncui.photoView.entitity.ImageItem;
import com.jaltero.newcore.R;
import com.jaltero.util.AppUtil;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.ncui.utils.DownloadUtil;
import com.jaltero.util.ImageUtil;
import com.jaltero.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.beyka.tiffbitmapfactory.TiffBitmapFactory;

public class ProductDetailActivity extends BaseViewActivity {

    @BindView(R.id.item_production_name)
    TextView mProductionName;
    @BindView(R.id.item_production_code)
    TextView mProductionCode;
    @BindView(R.id.item_production_price)
    TextView mProductionPrice;
    @BindView(R.id.rate_text)
    TextView mRateText;
    @BindView(R.id.category)
    TextView mCategory;
    @BindView(R.id.pager_indicator)
    TextView mPagerIndicator;
    @BindView(R.id.image_nums)
    TextView mImageNums;
    @BindView(R.id.production_intro)
    TextView mProductionIntro;
    @BindView(R.id.customer_name_container)
    LinearLayout mCustomerNameContainer;
    @BindView(R.id.customer_level_container)
    LinearLayout mCustomerLevelContainer;
    @BindView(R.id.recycler_list)
    RecyclerView mImageRecyclerView;
    @BindView(R.id.album_placeholder)
    ImageView mAlbumPlaceholder;
    @BindView(R.id.no_product_tip)
    TextView mNoProductTip;
    @BindView(R.id.product_thumbnail)
    ImageView mProductThumbnail;
    @BindView(R.id.attributes_container)
    LinearLayout mAttributesContainer;

    @BindView(com.minovia.materials.R.id.pager)
    ViewPager mImagePager;
    @BindView(R.id.product_image_layout)
    View mProductImageLayout;
    @BindView(R.id.customer_name_layout)
    View mCustomerNameLayout;
    @BindView(R.id.customer_level_layout)
    View mCustomerLevelLayout;
    @BindView(R.id.product_intro_layout)
    View mProductIntroLayout;


    /**
     * Response from the last successful load; initUI and initProduct read it.
     */
    private ProductDetail mProduct;

    /**
     * Product id from the launching intent's "id" extra, sent with the detail request and reused
     * on every retry.
     */
    private String mId;
    private AlbumAdapter mAlbumAdapter;
    private ImageAdapter mBluePrintAdapter;
    /**
     * Attribute rows in the order they were added, which is the order their selected values are
     * joined in getAttributesValue.
     */
    private List<AttributeItem> mAttributesItems = new ArrayList<>();
    /**
     * Item matching the current attribute selection; it is null until initProduct finds a match,
     * and it becomes null again whenever a selection has no match.
     */
    private ProductDetailItem mProductItem;
    /**
     * Album entries converted to ImageItem objects, rebuilt on each initProduct and handed to the
     * gallery when an album page is tapped.
     */
    private ArrayList<ImageItem> mAlbumImageList = new ArrayList<>();

    @OnClick(R.id.image_nums)
    void onImageNumsClick(){
        // Does nothing until a product item with at least one blueprint is selected; otherwise it
        // opens the gallery on all blueprints, starting at the first.
        if (mProductItem != null && mProductItem.getBlueprint() != null && mProductItem.getBlueprint().size() > 0 ){

            ArrayList<com.jaltero.ncui.photoView.entitity.ImageItem> imageItems = new ArrayList<>();
            for (AttachInfo attachInfo : mProductItem.getBlueprint()) {
                imageItems.add(new com.jaltero.ncui.photoView.entitity.ImageItem(attachInfo.getType(), attachInfo.getName(), attachInfo.getUrl()));
            }
            startActivity(PhotosGalleryActivity.Companion.newIntent(mSelfActivity, imageItems, 0));
        }
    }

    public void openPdf(String url,String fileName){
        // The dialog stays up until the download ends, whether it succeeds or fails.
        showProgressDialog();
        DownloadUtil.getInstance(this).download(url, fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadFinished(java.io.File file) {

                // If the activity is closing, this returns before hiding the dialog or starting
                // the viewer.
                if (isFinishing()) return;
                hideProgressDialog();
                Intent intent =new Intent(mSelfActivity, DocumentActivity.class);
                intent.setData(Uri.fromFile(file));
                // FLAG_ACTIVITY_NEW_DOCUMENT makes the viewer open as its own document task
                // instead of inside this activity's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }

            @Override
            public void onDownloadError() {
                hideProgressDialog();
            }
        });
    }

    @Override
    protected View onAppendView() {
        View contentView = getLayoutInflater().inflate(R.layout.view_production_detail, null);
        // Binding here fills the @BindView fields, which onCreate uses right after super.onCreate
        // returns, so they must already be bound by then.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("产品详情");
        // A missing extra leaves mId null, and that null is passed to the request unchanged.
        mId = getIntent().getStringExtra("id");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mImageRecyclerView.setLayoutManager(layoutManager);
        // Gaps of 8 dp in white separate the blueprint thumbnails.
        mImageRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).size(DPUtil.dpToPx(8, this)).color(Color.WHITE).build());
        mBluePrintAdapter = new ImageAdapter();
        mImageRecyclerView.setAdapter(mBluePrintAdapter);
        // The album adapter starts with no list; initProduct supplies it.
        mAlbumAdapter = new AlbumAdapter();
        mImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (null != mProductItem) {
                    // Position is zero-based, so the third page of a five-image album reads "3/5";
                    // with no album the text is "0/0".
                    int count = mProductItem.getAlbum() == null ? 0 : mProductItem.getAlbum().size();
                    String index = count == 0 ? "0/0" : (position + 1) + "/" + count;
                    mPagerIndicator.setText(index);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mImagePager.setAdapter(mAlbumAdapter);

        // The loading state covers the page until load reports success or failure.
        mProgress.show();
        load();
    }

    private void load(){
        // Both callbacks return early if the activity is finishing, so no views are touched after
        // it closes.
        RestAPI.getInstance(this).getProductsDetail(mId, new OnApiResponse<ProductDetail>() {
            @Override
            public void success(ProductDetail response) {
                if(isFinishing()) return;
                mProgress.hide();
                mProduct = response;
                initUI();
            }

            @Override
            public void failed(int errorCode, String message) {
                if(isFinishing()) return;
                // The failure state offers a retry that shows the loading state again and repeats
                // the same request with mId.
                mProgress.failed(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgress.show();
                        load();
                    }
                });
                ToastUtil.show(mSelfActivity, message);
            }
        });
    }

    private void initUI(){

        // With a null attribute map nothing below runs, so neither the attribute rows nor any
        // product field is filled in.
        if (mProduct.getAttributes() == null) {
            return;
        }

            // Clears the list that getAttributesValue reads before the rows are added to it.
            mAttributesItems.clear();
            // A 1-pixel grey rule goes above the rows only when there is at least one attribute.
            if (mProduct.getAttributes().size() > 0) {
                View line = new View(this);
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundResource(com.jaltero.ncui.R.color.button_grey);
                mAttributesContainer.addView(line);
            }
            // Each key becomes a row whose buttons are that key's values; rows are added in the
            // map's key iteration order, which also fixes the order used to build the item key.
            for (String attr :
                    mProduct.getAttributes().keySet()) {
                AttributeItem attributeItem = new AttributeItem(this);
                attributeItem.setData(attr, mProduct.getAttributes().get(attr));
                mAttributesContainer.addView(attributeItem);
                // A row's own divider is hidden only when there is exactly one attribute, so a
                // single row has no divider above the closing rule.
                if (mProduct.getAttributes().size() - 1 == 0) {
                    attributeItem.line.setVisibility(View.GONE);
                }
                mAttributesItems.add(attributeItem);
            }

            if (mProduct.getAttributes().size() > 0) {
                // The closing rule gets a 10 dp top margin.
                View line = new View(this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                p.setMargins(0, DPUtil.dpToPx(10, this), 0, 0);
                line.setLayoutParams(p);
                line.setBackgroundResource(com.jaltero.ncui.R.color.button_grey);
                mAttributesContainer.addView(line);
            }

            // An empty attribute map hides the whole container.
            if (mAttributesItems.size() == 0) {
                mAttributesContainer.setVisibility(View.GONE);
            }
            // Every row now has its first value selected, so the first item shown is the one for
            // the default selection.
            initProduct();
        }

    @SuppressLint("SetTextI18n")
    private void initProduct(){
        // The key comes from the current selection in every row; a combination with no entry in
        // the item map yields null.
        String name = getAttributesValue();
        mProductItem = mProduct.getItems().get(name);
        // With no matching item, only the code and tip visibility change and a toast is shown; the
        // other fields keep what the previous call set.
        if (mProductItem == null) {
            mProductionCode.setVisibility(View.GONE);
            mNoProductTip.setVisibility(View.VISIBLE);
            ToastUtil.show(this, getString(R.string.no_product_tip));
            return;
        }

        // The thumbnail is shown only when the system config enables image URLs.
        if (SystemConfigHelper.INSTANCE.getShowImageUrl()) {
            mProductThumbnail.setVisibility(View.VISIBLE);
            Picasso.with(this).load(mProductItem.getImageUrl())
                    .placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small).into(mProductThumbnail);
        } else {
            mProductThumbnail.setVisibility(View.GONE);
        }

        mProductionCode.setVisibility(View.VISIBLE);
        mNoProductTip.setVisibility(View.GONE);
        mProductionName.setText(mProductItem.getName());
        mProductionCode.setText(mProductItem.getCode());
        // A price of -1 is shown as a dash placeholder instead of a formatted amount.
        if (mProductItem.getPrice() == -1) {
            mProductionPrice.setText("￥--");
        } else {
            mProductionPrice.setText(DataFormatUtil.formatSpecialMoney(mProductItem.getPrice()));
        }

        // A non-empty per-item tax rate string takes precedence over the system rate; whichever is
        // used is formatted and followed by %.
        double rate;
        if (mProductItem.getTax_rate() == null || mProductItem.getTax_rate().isEmpty()) {
            rate = mProductItem.getSystem_tax_rate();
        } else {
            rate = DataFormatUtil.formatByString(mProductItem.getTax_rate());
        }
        mRateText.setText(DataFormatUtil.formatNumber(rate) + "%");

        if (mProductItem.getCategory() == null) {
            mCategory.setVisibility(View.GONE);
        } else {
            mCategory.setVisibility(View.VISIBLE);
            mCategory.setText("[" + mProductItem.getCategory() + "]");
        }

        // The containers are emptied before they are refilled, because initProduct runs again on
        // every attribute tap.
        mCustomerLevelContainer.removeAllViews();

        if (mProductItem.getCustomerLevelPrice() != null) {
            mCustomerLevelLayout.setVisibility(View.VISIBLE);
            mCustomerLevelContainer.setVisibility(View.VISIBLE);

            for (CustomerLevelPrice item : mProductItem.getCustomerLevelPrice()) {
                CustomerItem customerItem = new CustomerItem(this);
                // A level with no category gets an empty name.
                if (item.getCategory() != null) {
                    customerItem.text1.setText(item.getCategory().getName());
                } else {
                    customerItem.text1.setText("");
                }
                // Level prices use formatMoney, while the per-customer prices below use
                // formatSpecialMoney.
                customerItem.text3.setText(DataFormatUtil.formatMoney(item.getPrice()));
                mCustomerLevelContainer.addView(customerItem);
            }
        } else {
            mCustomerLevelLayout.setVisibility(View.GONE);
            mCustomerLevelContainer.setVisibility(View.GONE);
        }

        mCustomerNameContainer.removeAllViews();

        // A null list hides both the header layout and the container; an empty list keeps them
        // visible with no rows.
        if (mProductItem.getCustomerPrice() != null) {
            mCustomerNameLayout.setVisibility(View.VISIBLE);
            mCustomerNameContainer.setVisibility(View.VISIBLE);

            for (CustomerPriceItem item : mProductItem.getCustomerPrice()) {
                CustomerItem customerItem = new CustomerItem(this);
                customerItem.text1.setText(item.getCustomer().getName());
                customerItem.text3.setText(DataFormatUtil.formatSpecialMoney(item.getPrice()));
                mCustomerNameContainer.addView(customerItem);
            }
        } else {
            mCustomerNameLayout.setVisibility(View.GONE);
            mCustomerNameContainer.setVisibility(View.GONE);
        }

        // Null or empty comments hide the introduction section.
        if (mProductItem.getComments() == null || mProductItem.getComments().isEmpty()) {
            mProductIntroLayout.setVisibility(View.GONE);
        } else {
            mProductIntroLayout.setVisibility(View.VISIBLE);
            mProductionIntro.setText(mProductItem.getComments());
        }

        if (mProductItem.getBlueprint() == null || mProductItem.getBlueprint().size() == 0) {
            mProductImageLayout.setVisibility(View.GONE);
        } else {
            mProductImageLayout.setVisibility(View.VISIBLE);
        }

        // The count label is the number of blueprints followed by the R.string.zhang text.
        mImageNums.setText((mProductItem.getBlueprint() == null ? 0 : mProductItem.getBlueprint().size()) +
                getString(R.string.zhang));
        int count = mProductItem.getAlbum() == null ? 0 : mProductItem.getAlbum().size();
        // The indicator is set for the first page, matching setCurrentItem below, which moves the
        // pager back to 0 without animation.
        String index = count == 0 ? "0/0" : 1 + "/" + count;

        mPagerIndicator.setText(index);


        mBluePrintAdapter.setData(mProductItem.getBlueprint());
        // With no album, the placeholder image takes the pager's place.
        mAlbumPlaceholder.setVisibility(mProductItem.getAlbum() == null || mProductItem.getAlbum().size() == 0 ?
                View.VISIBLE : View.GONE);
        mImagePager.setVisibility(mProductItem.getAlbum() == null || mProductItem.getAlbum().size() == 0 ?
                View.GONE : View.VISIBLE);
        // Because AlbumAdapter reports POSITION_NONE, this notify rebuilds every page for the new
        // item.
        mAlbumAdapter.setData(mProductItem.getAlbum());
        mImagePager.setCurrentItem(0, false);

        // mAlbumImageList follows the album order, so a tapped page's position points to the same
        // image in the gallery.
        mAlbumImageList.clear();
        if (null!=mProductItem.getAlbum()&&mProductItem.getAlbum().size()>0){

            for (int i = 0; i < mProductItem.getAlbum().size(); i++) {
                Object entry = mProductItem.getAlbum().get(i);
                ImageItem image;
                // Album entries are either URL strings or maps with "type", "url" and "name".
                if (entry instanceof Map) {
                    Map map = (Map) entry;
                    image = new ImageItem((String) map.get("type"), (String) map.get("name"), (String) map.get("url"));
                } else {
                    image = new ImageItem();
                    image.setUrl((String) entry);
                }
                mAlbumImageList.add(image);
            }
        }

    }

    /**
     * A price row inflated from customer_level_layout into the frame itself; text1 holds the name
     * and text3 the formatted price.
     */
    class CustomerItem extends FrameLayout{
        @BindView(R.id.text1)
        TextView text1;
        @BindView(R.id.text3)
        TextView text3;
        public CustomerItem(Context context) {
            super(context);
            init();
        }

        public CustomerItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public CustomerItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init(){
            getLayoutInflater().inflate(R.layout.customer_level_layout, this);
            ButterKnife.bind(this, this);
        }

    }

    @SuppressLint("ViewConstructor")
    class AttributeItem extends FrameLayout{
        @BindView(com.jaltero.procedure.R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.flow_layout)
        FlowLayout flowLayout;
        @BindView(com.jaltero.ncui.R.id.line)
        View line;
        /**
         * The selected button and its value; getSelectedAttr returns null until setData adds at
         * least one value.
         */
        private View selectedView;
        private String selectedAttr;
        private String title;
        public AttributeItem(Context context) {
            super(context);
            init();
        }

        public AttributeItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public AttributeItem(Context context, AttributeSet attrs, int defStyleAttr) {

            super(context, attrs, defStyleAttr);
            init();
        }

        private void init(){
            getLayoutInflater().inflate(R.layout.product_attributes_item, this);
            ButterKnife.bind(this, this);

        }

        /**
         * The title is kept for getTitle. An empty list leaves selectedAttr null, which
         * getAttributesValue's StringBuilder appends as the text "null".
         */
        public void setData(String title, List<String> attrs){
            itemTitle.setText(title);
            this.title = title;
            int index = 0;
            for (final String attr : attrs) {
                TextView textView = new TextView(getContext());
                textView.setBackgroundResource(R.drawable.selectable_btn);
                textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.bubble_state_color));
                textView.setTextSize(16);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselects the previous button before selecting this one, then works out
                        // the product again for the new combination of values across all rows.
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                        v.setSelected(true);
                        selectedView = v;
                        selectedAttr = attr;
                        initProduct();
                    }
                });
                int paddingX = DPUtil.dpToPx(4, getContext());
                int paddingY = DPUtil.dpToPx(4, getContext());
                textView.setPadding(paddingX, paddingY, paddingX, paddingY);
                textView.setText(attr);
                textView.setGravity(Gravity.CENTER);
                // Each button is at least 60 dp wide, with 4 dp padding on every side.
                textView.setMinimumWidth(DPUtil.dpToPx(60, mSelfActivity));

                flowLayout.addView(textView);
                // The first value of each attribute is selected by default
                if (index ==0) {
                    textView.setSelected(true);
                    selectedView = textView;
                    selectedAttr = attr;
                } else {
                    textView.setSelected(false);
                }
                index ++;
            }

        }


        public String getSelectedAttr() {
            return selectedAttr;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Feeds the horizontal blueprint list from a list of AttachInfo; a null list shows no items.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        private List<AttachInfo> mImageList;

        public void setData(List<AttachInfo> imageList) {
            this.mImageList = imageList;
            notifyDataSetChanged();
        }
        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout is inflated without a parent, so its root's layout parameters are not
            // applied.
            return new ImageHolder(this, getLayoutInflater().inflate(R.layout.pdf_image_layout, null));
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {

            // The listener is set on every bind, replacing the one from the holder's previous
            // position.
            holder.update(mImageList.get(position));
            holder.itemTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachInfo item = mImageList.get(position);
                    // PDF attachments are downloaded and opened with openPdf; any other type opens
                    // the gallery on all blueprints, starting at the tapped one.
                    if (item.getType().equals("application/pdf")) {
                        openPdf(item.getUrl(),item.getName());
                    } else {
                        ArrayList<com.jaltero.ncui.photoView.entitity.ImageItem> imageItems =
                                new ArrayList<>();
                        for (AttachInfo attachInfo : mImageList) {
                            imageItems.add(new com.jaltero.ncui.photoView.entitity.ImageItem(attachInfo.getType(), attachInfo.getName(), attachInfo.getUrl()));
                        }
                        startActivity(PhotosGalleryActivity.Companion.newIntent(mSelfActivity, imageItems, position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImageList == null ? 0 : mImageList.size();
        }
    }
    /**
     * Holds one blueprint thumbnail and the touch view that receives its taps.
     */
    class ImageHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_image)
        ImageView itemImage;
        @BindView(R.id.touch_view)
        View itemTouch;

        public ImageHolder(RecyclerView.Adapter adapter, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void update(Object item) {
            // The tag records which item this holder shows, so a late TIFF decode can tell whether
            // the holder has since been bound to another item.
            itemView.setTag(item);

            // Plain URL strings load an 80 by 80 thumbnail; AttachInfo items choose how to load by
            // their MIME type.
            if (item instanceof String) {
                String qiData = ImageUtil.formatQiniuThumbnail((String) item, 80, 80);
                Picasso.with(mSelfActivity).load(qiData).placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small).into(itemImage);
            } else {
                final AttachInfo imageItem = (AttachInfo) item;
                if (imageItem.getType().equals("application/pdf")) {
                    itemImage.setImageResource(R.mipmap.ic_pdf);
                } else if (imageItem.getType().equals("image/tiff")) {
                    // TIFF is not loaded through Picasso; the 100 by 100 thumbnail URL is
                    // downloaded to a file and decoded with TiffBitmapFactory instead.
                    String qiData = ImageUtil.formatQiniuThumbnail(imageItem.getUrl(), 100, 100);
                    // The timestamp prefix (yyyyMMddHHmmss) and a random id give each download its
                    // own file name, even when attachments share a name.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    String time = formatter.format(new Date(System.currentTimeMillis())) + UUID.randomUUID().toString();

                    DownloadUtil.getInstance(mSelfActivity).download(qiData, time + imageItem.getName(), new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadFinished(final File file) {

                                // Decoding runs on the thread pool executor, and onPostExecute
                                // applies the bitmap on the main thread.
                                new AsyncTask() {

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        super.onPostExecute(o);
                                        // The identity check skips the bitmap when decoding
                                        // produced nothing or the holder now shows a different
                                        // attachment.
                                        if(o!=null && itemView.getTag() == imageItem){
                                            Bitmap bitmap = (Bitmap)o;
                                            itemImage.setImageBitmap(bitmap);
                                        }

                                    }

                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        File tiffFile = (File) params[0];
                                        // Read the bounds first, then decode the first directory of the TIFF
                                        final TiffBitmapFactory.Options o = new TiffBitmapFactory.Options();
                                        o.inJustDecodeBounds = true;
                                        TiffBitmapFactory.decodeFile(tiffFile, o);
                                        // A file with no directories returns null, which leaves
                                        // the image view as it was.
                                        if(o.outDirectoryCount>0) {
                                            // The second pass, with inJustDecodeBounds still true,
                                            // reads the bounds of directory 0 before the full
                                            // decode.
                                            o.inDirectoryNumber = 0;
                                            TiffBitmapFactory.decodeFile(tiffFile, o);
                                            o.inJustDecodeBounds = false;
                                            o.inSampleSize = 1;
                                            o.inAvailableMemory = 1000000;
                                            Bitmap bitmap = TiffBitmapFactory.decodeFile(tiffFile, o);
                                            return bitmap;
                                        }else {
                                            return null;
                                        }

                                    }
                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,file);

                        }

                        // A failed download leaves the image view unchanged.
                        @Override
                        public void onDownloadError() {

                        }
                    });
                } else {
                    // Any other type loads a 100 by 100 thumbnail through Picasso.
                    String qiData = ImageUtil.formatQiniuThumbnail(imageItem.getUrl(), 100, 100);
                    Picasso.with(mSelfActivity).load(qiData).placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small).into(itemImage);
                }

            }
        }
    }

    /**
     * Pages through the selected product item's album, where each entry is either a URL string or
     * a map with type, url and name.
     */
    class AlbumAdapter extends PagerAdapter {
        private List mImages;

        public void setData(List images) {
            mImages = images;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mImages == null ? 0 : mImages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages, so switching products does not leave images from the previous product
            // showing.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.item_imageview, null);
            // A tap opens the gallery on mAlbumImageList at this page's position.
            view.findViewById(R.id.touch_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<com.jaltero.ncui.photoView.entitity.ImageItem> imageItems =
                            new ArrayList<>();
                    for (ImageItem image : mAlbumImageList) {
                        imageItems.add(new com.jaltero.ncui.photoView.entitity.ImageItem(
                                image.getType(), image.getName(), image.getUrl()));
                    }
                    startActivity(PhotosGalleryActivity.Companion.newIntent(mSelfActivity, imageItems, position));
                }
            });
            ImageView itemImage = (ImageView) view.findViewById(R.id.item_image);
            Object item = mImages.get(position);

            if (item instanceof String) {
                String qiData = ImageUtil.formatQiniuThumbnail((String) item, 800, 400);
                Picasso.with(mSelfActivity).load(qiData).placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small).into(itemImage);

            } else {
                Map map = (Map) item;
                String type = (String) map.get("type");
                String url = (String) map.get("url");
                String name = (String) map.get("name");

                // PDF entries show an icon instead of a thumbnail; other map entries load an 800
                // by 400 thumbnail.
                if (type.equals("application/pdf")) {
                    itemImage.setImageResource(R.drawable.ic_pdf);
                } else {
                    String qiData = ImageUtil.formatQiniuThumbnail(url, 800, 400);
                    Picasso.with(mSelfActivity).load(qiData).placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small).into(itemImage);
                }
            }
            // The page fills the pager, and the view itself is returned as the page's key.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }

    // Product items are keyed by the MD5 of the concatenated selected attribute values
    private String getAttributesValue() {
        StringBuilder sb = new StringBuilder();
        for (AttributeItem item : mAttributesItems) {
            sb.append(item.getSelectedAttr());
        }
        // Example: rows with Color set to "Red" and then Size set to "L" hash the string "RedL";
        // the same values in the other row order give "LRed" and so a different key.
        return AppUtil.md5(sb.toString());
    }

}
