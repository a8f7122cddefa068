/*
 * Shows one product, fetched by an id taken from the launching intent. On success, load sets up
 * the image pager and initUI builds one row of selectable value chips per attribute. The selected
 * values, joined in row order and hashed with AppUtil.md5, form the key that initProduct looks up
 * in the product's items map; the matching variant then fills in name, code, price, tax rate,
 * category, description and album. Tapping any chip calls initProduct again. The album is held
 * twice: the adapter reads the raw entries, and mAlbumImageList holds ImageItem copies for the
 * gallery.
 */
package com.jaltero.activity.customer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liangfeizc.flowlayout.FlowLayout;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.ProductDetail;
import com.jaltero.bean.ProductDetailItem;
import com.jaltero.ncui.photoView.PhotosGalleryActivity;
import com.jaltero.ncui.photoView.entitity.ImageItem;
import com.jaltero.newcore.R;
import com.jaltero.util.AppUtil;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ImageUtil;
import com.jaltero.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerProductDetailActivity extends BaseViewActivity {

  @BindView(R.id.scroll_container)
  ScrollView mScrollContainer;
  @BindView(R.id.pager)
  ViewPager mImagePager;
  @BindView(R.id.album_placeholder)
  ImageView mAlbumPlaceholder;
  @BindView(R.id.pager_indicator)
  TextView mPagerIndicator;
  @BindView(R.id.item_production_name)
  TextView mProductionName;
  @BindView(R.id.item_production_code)
  TextView mProductionCode;
  @BindView(R.id.no_product_tip)
  TextView mNoProductTip;
  @BindView(R.id.category)
  TextView mCategory;
  @BindView(R.id.item_production_price)
  TextView mProductionPrice;
  @BindView(R.id.attributes_container)
  LinearLayout mAttributesContainer;
  @BindView(R.id.rate_text)
  TextView mRateText;
  @BindView(R.id.product_intro_layout)
  View mProductIntroLayout;
  @BindView(R.id.production_intro)
  TextView mProductionIntro;

  /**
   * Whole response from the last successful load; it is read again on every selection change.
   */
  private ProductDetail mProduct;
  /**
   * Variant matching the current selection, or null when that combination has no entry; the page
   * listener checks it before touching the indicator.
   */
  private ProductDetailItem mProductItem;
  /**
   * Rows in the order they were added; this order fixes the order of values in the lookup key.
   */
  private List<AttributeItem> mAttributesItems = new ArrayList<>();
  private String mId;
  private AlbumAdapter mAlbumAdapter;
  /**
   * Gallery copy of the current variant's album, rebuilt each time initProduct finds a variant.
   */
  private ArrayList<ImageItem> mAlbumImageList = new ArrayList<>();

  @Override
  protected View onAppendView() {
    View view = getLayoutInflater()
            .inflate(R.layout.view_customer_product_detail, null);

    // Fields are bound against the inflated view rather than the window, so they can be used
    // before the view is attached.
    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The id extra names the product to fetch; it is kept in a field so a retry after failure can
    // call load again.
    mId = getIntent().getStringExtra("id");
    getSupportActionBar().setTitle(R.string.production_detail);

    // The progress view stays visible until load reports success or failure.
    mProgress.show();
    load();
  }

  private void load() {
    RestAPI.getInstance(this).getProductsDetail(mId, new OnApiResponse<ProductDetail>() {
      @Override
      public void success(ProductDetail data) {
        // The response can arrive after the user has left; returning early leaves a closing
        // activity's views untouched.
        if (isFinishing()) return;

        mProgress.hide();
        mProduct = data;

        // The adapter starts empty; initProduct hands it the variant's album once a selection is
        // resolved.
        mAlbumAdapter = new AlbumAdapter();
        mImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

          }

          @Override
          public void onPageSelected(int position) {
            if(mProductItem != null) {
              int count = mProductItem.getAlbum() == null ? 0 : mProductItem.getAlbum().size();
              // Positions are zero-based, so with five images the third page reads 3/5.
              mPagerIndicator.setText( count == 0 ?
                      "0/0" : (position + 1) + "/" + count);
            }
          }

          @Override
          public void onPageScrollStateChanged(int state) {

          }
        });
        mImagePager.setAdapter(mAlbumAdapter);

        initUI();
      }

      @Override
      public void failed(int code, String error) {
        if (isFinishing()) return;

        // The failure view offers a retry that shows progress again and repeats the whole request.
        mProgress.failed(error, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mProgress.show();

            load();
          }
        });
        ToastUtil.show(mSelfActivity, error);
      }
    });
  }

  private void initUI() {
    // With no attributes map, nothing more is drawn and initProduct is never called, so the
    // product fields stay empty.
    if (mProduct.getAttributes() != null) {
      mAttributesItems.clear();
      if (mProduct.getAttributes().size() > 0) {
        // A one-pixel grey divider goes above the rows, and only when there is at least one
        // attribute.
        View view1 = new View(mSelfActivity);
        view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view1.setBackgroundResource(R.color.button_grey);
        mAttributesContainer.addView(view1);
      }
      for (String key: mProduct.getAttributes().keySet()) {
        AttributeItem attributeItem = new AttributeItem(mSelfActivity);
        // Each attribute maps to a list of string values, and each value becomes one chip.
        attributeItem.setData(key, (List) mProduct.getAttributes().get(key));
        mAttributesContainer.addView(attributeItem);
        // a single attribute row shows no divider line
        if(mProduct.getAttributes().size() - 1 == 0) {
          attributeItem.line.setVisibility(View.GONE);
        }
        mAttributesItems.add(attributeItem);
      }

      if (mProduct.getAttributes().size() > 0) {
        // Closing divider, placed 10 dp below the last row.
        View view2 = new View(mSelfActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(0, DPUtil.dpToPx(10, CustomerProductDetailActivity.this), 0, 0);
        view2.setLayoutParams(layoutParams);
        view2.setBackgroundResource(R.color.button_grey);
        mAttributesContainer.addView(view2);
      }
      // The block is hidden when the map had no keys; in that case neither divider was added
      // either.
      if(mAttributesItems.size() == 0) {
        mAttributesContainer.setVisibility(View.GONE);
      }

      // At this point each row's first value is already preselected by setData, so a variant is
      // looked up straight away.
      initProduct();
    }
  }

  private void initProduct() {
    // Example: rows with Red and then L selected give the key md5 of RedL, which must match a key
    // of the items map.
    String attributesValue = getAttributesValue();
    mProductItem = mProduct.getItems().get(attributesValue);
    // No variant exists for this combination: the tip replaces the code and a toast is shown.
    // Name, price, rate, category, description and album keep whatever the previous variant set.
    if (mProductItem == null) {
      mProductionCode.setVisibility(View.GONE);
      mNoProductTip.setVisibility(View.VISIBLE);
      ToastUtil.show(mSelfActivity, getString(R.string.no_product_tip));
      return;
    } else {
      mProductionCode.setVisibility(View.VISIBLE);
      mNoProductTip.setVisibility(View.GONE);
    }
    mProductionName.setText(mProductItem.getName());
    mProductionCode.setText(mProductItem.getCode());
    mProductionPrice.setText(DataFormatUtil.formatSpecialMoney(mProductItem.getPrice()));
    double rate;
    // A non-empty per-item tax rate string takes precedence over the system rate; either one is
    // shown followed by a percent sign.
    if (mProductItem.getTax_rate() != null && !mProductItem.getTax_rate().isEmpty()) {
      rate = DataFormatUtil.formatByString(mProductItem.getTax_rate());
    } else {
      rate = mProductItem.getSystem_tax_rate();
    }
    mRateText.setText(DataFormatUtil.formatNumber(rate) + "%");
    if (mProductItem.getCategory() == null) {
      mCategory.setVisibility(View.GONE);
    } else {
      mCategory.setVisibility(View.VISIBLE);
      mCategory.setText("[" + mProductItem.getCategory() + "]");
    }
    if (mProductItem.getComments() != null && !mProductItem.getComments().isEmpty()) {
      mProductionIntro.setText(mProductItem.getComments());
    } else {
      mProductionIntro.setText("");
    }
    // The indicator restarts at 1 because the pager is moved back to page 0 below; with no images
    // it reads 0/0.
    int count = mProductItem.getAlbum() == null ? 0 : mProductItem.getAlbum().size();
    mPagerIndicator.setText( count == 0 ? "0/0" : "1/"+ count);
    // Exactly one of the placeholder and the pager is visible, chosen by whether the album has any
    // images.
    mAlbumPlaceholder.setVisibility((mProductItem.getAlbum() == null || mProductItem.getAlbum().size() == 0) ? View.VISIBLE : View.GONE);
    mImagePager.setVisibility((mProductItem.getAlbum() == null || mProductItem.getAlbum().size() == 0) ? View.GONE : View.VISIBLE);

    // setData calls notifyDataSetChanged, and the adapter's POSITION_NONE makes the pager rebuild
    // every page for the new album.
    mAlbumAdapter.setData(mProductItem.getAlbum());
    // Passing false jumps to the first page without a scroll animation.
    mImagePager.setCurrentItem(0, false);

    mAlbumImageList.clear();
    // Album entries are either plain URL strings, tagged with type application/string, or maps
    // with type, url and name keys. Both become ImageItems in album order, so gallery positions
    // line up with pager positions.
    if (mProductItem.getAlbum() != null && mProductItem.getAlbum().size() > 0) {
      for (int i = 0; i < mProductItem.getAlbum().size(); i++) {
        Object o = mProductItem.getAlbum().get(i);
        if (o instanceof String) {
          ImageItem image = new ImageItem();
          image.setUrl((String) o);
          image.setType("application/string");
          mAlbumImageList.add(image);
        } else {
          Map<String, String> map = (Map<String, String>) o;
          String type = map.get("type");
          String url = map.get("url");
          String name = map.get("name");
          ImageItem image = new ImageItem();
          image.setUrl(url);
          image.setType(type);
          image.setName(name);
          mAlbumImageList.add(image);
        }
      }
    }
  }

  /**
   * format production attributes, then get md5 value
   *
   * @return attribute select value
   */
  private String getAttributesValue() {
    // Rows are appended in mAttributesItems order with no separator. A row that has no values
    // contributes the text null, because StringBuilder appends a null reference that way.
    StringBuilder attrValueBuffer = new StringBuilder();
    for (AttributeItem item : mAttributesItems) {
      attrValueBuffer.append(item.getSelectedAttr());
    }
    return AppUtil.md5(attrValueBuffer.toString());
  }

  /**
   * One attribute row: it inflates its layout into itself, shows the attribute title, and lays out
   * the values as a flow of chips with at most one selected, the first by default.
   */
  class AttributeItem extends FrameLayout {

    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.flow_layout)
    FlowLayout flowLayout;
    @BindView(R.id.line)
    View line;

    /**
     * Value of the currently selected chip; it stays null until setData adds at least one value.
     */
    private String selectedAttr;
    private View selectedView;
    private String title;

    public AttributeItem(@NonNull Context context) {
      super(context);
      init();
    }

    public AttributeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      init();
    }

    public AttributeItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
    }

    private void init() {
      // Inflating with this as the parent attaches the layout as the frame's child, so binding can
      // search the item itself.
      getLayoutInflater().inflate(R.layout.product_attributes_item, this);
      ButterKnife.bind(this, this);
    }

    public void setData(String title, List<String> data) {
      itemTitle.setText(title);
      this.title = title;

      int index = 0;
      // Each value becomes a centred, padded text chip at least 60 dp wide.
      for (String attr : data) {
        TextView content = new TextView(getContext());
        content.setBackgroundResource(R.drawable.selectable_btn);
        content.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.bubble_state_color));
        content.setTextSize(16);
        content.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Only the previously selected chip is cleared, which keeps a single selection per
            // row.
            if (selectedView != null) {
              selectedView.setSelected(false);
            }
            v.setSelected(true);
            selectedView = v;
            selectedAttr = attr;

            // Calls the activity's initProduct so the whole screen switches to the variant for the
            // new combination.
            initProduct();
          }
        });
        int padding = DPUtil.dpToPx(4, getContext());
        content.setPadding(padding, padding, padding, padding);
        content.setText(attr);
        content.setGravity(Gravity.CENTER);
        content.setMinimumWidth(DPUtil.dpToPx(60, mSelfActivity));
        flowLayout.addView(content);

        // The first chip starts selected, so every non-empty row contributes a value to the key
        // before any tap.
        if (index == 0) {
          content.setSelected(true);
          selectedView = content;
          selectedAttr = attr;
        } else {
          content.setSelected(false);
        }

        index++;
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
   * Frame that inflates customer_level_layout into itself and binds its three text views.
   */
  class CustomerItem extends FrameLayout {

    @BindView(R.id.text1)
    TextView text1;
    @BindView(com.rey.material.R.id.text2)
    TextView text2;
    @BindView(R.id.text3)
    TextView text3;

    public CustomerItem(@NonNull Context context) {
      super(context);
      init();
    }

    public CustomerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      init();
    }

    public CustomerItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
    }

    private void init() {
      getLayoutInflater().inflate(R.layout.customer_level_layout, this);
      ButterKnife.bind(this, this);
    }
  }

  class AlbumAdapter extends PagerAdapter {

    /**
     * Raw album entries of the current variant; a null list counts as zero pages.
     */
    private List mImages;

    public void setData(List data) {
      mImages = data;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return mImages != null? mImages.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
      // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so a new album
      // never shows stale images.
      return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
      View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.item_imageview, null);
      // Tapping a page opens the gallery at this page's position, passing fresh copies of
      // mAlbumImageList, which follows the same order as mImages.
      view.findViewById(R.id.touch_view).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ArrayList<ImageItem> images = new ArrayList<>();
          for (ImageItem item : mAlbumImageList) {
            images.add(new ImageItem(item.getType(), item.getName(), item.getUrl()));
          }
          startActivity(PhotosGalleryActivity.Companion.newIntent(mSelfActivity, images, position));
        }
      });
      ImageView picture = (ImageView) view.findViewById(R.id.item_image);
      Object album = mImages.get(position);
      // URL strings load an 800 by 400 thumbnail through Picasso, showing a small placeholder
      // until the image arrives.
      if (album instanceof String) {
        String url = ImageUtil.formatQiniuThumbnail((String) album, 800, 400);
        Picasso.with(mSelfActivity).load(url)
                .placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small)
                .into(picture);
      } else {
        Map<String, String> map = (Map<String, String>) album;
        String type = map.get("type");
        String url = map.get("url");
        String name = map.get("name");
        // PDF entries show a fixed icon instead of loading an image.
        if (type.equals("application/pdf")) {
          picture.setImageResource(R.drawable.ic_pdf);
        } else {
          String path = ImageUtil.formatQiniuThumbnail(url, 800, 400);
          Picasso.with(mSelfActivity).load(path)
                  .placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small)
                  .into(picture);
        }
      }
      // The page has to be added to the container here; destroyItem removes it again.
      container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
      // instantiateItem returns the page view itself as the key object, so identity is the right
      // match.
      return view == object;
    }
  }
}
