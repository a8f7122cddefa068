/*
 * Resolves this module's eight layouts to their binding classes. getDataBinder turns a layout
 * resource id into a local number from 1 to 8 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks
 * that the root view's tag equals the expected "layout/<name>_0" string before it builds the
 * matching BindingImpl. getLayoutId goes the other way, from a tag string to a resource id.
 * convertBrIdToString turns BR ids back into names, and collectDependencies supplies the base
 * adapters mapper and the com.jaltero.inventory mapper.
 */
package com.jaltero.newcore;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.jaltero.newcore.databinding.ActivityInentoryLocationDetailBindingImpl;
import com.jaltero.newcore.databinding.BindingDefaultBindingImpl;
import com.jaltero.newcore.databinding.FragmentProductInventoryInfoBindingImpl;
import com.jaltero.newcore.databinding.IncludeQuantityWithUnitBindingImpl;
import com.jaltero.newcore.databinding.ItemInventoryLocationProductBindingImpl;
import com.jaltero.newcore.databinding.ItemProductInventoryInfoBindingImpl;
import com.jaltero.newcore.databinding.LayoutMultiUnitBindingImpl;
import com.jaltero.newcore.databinding.LayoutProductAttrsDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can mean
   * "layout not handled here".
   */
  private static final int LAYOUT_ACTIVITYINENTORYLOCATIONDETAIL = 1;

  private static final int LAYOUT_BINDINGDEFAULT = 2;

  private static final int LAYOUT_FRAGMENTPRODUCTINVENTORYINFO = 3;

  private static final int LAYOUT_INCLUDEQUANTITYWITHUNIT = 4;

  private static final int LAYOUT_ITEMINVENTORYLOCATIONPRODUCT = 5;

  private static final int LAYOUT_ITEMPRODUCTINVENTORYINFO = 6;

  private static final int LAYOUT_LAYOUTMULTIUNIT = 7;

  private static final int LAYOUT_LAYOUTPRODUCTATTRSDETAIL = 8;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ constants. The capacity of 8 matches
   * the eight entries added in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    // For example, R.layout.layout_multi_unit maps to 7, which makes getDataBinder build a
    // LayoutMultiUnitBindingImpl.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_inentory_location_detail, LAYOUT_ACTIVITYINENTORYLOCATIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.binding_default, LAYOUT_BINDINGDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_product_inventory_info, LAYOUT_FRAGMENTPRODUCTINVENTORYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_quantity_with_unit, LAYOUT_INCLUDEQUANTITYWITHUNIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_inventory_location_product, LAYOUT_ITEMINVENTORYLOCATIONPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_product_inventory_info, LAYOUT_ITEMPRODUCTINVENTORYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_multi_unit, LAYOUT_LAYOUTMULTIUNIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_product_attrs_detail, LAYOUT_LAYOUTPRODUCTATTRSDETAIL);
  }

  /**
   * Returns null when layoutId is not in the lookup table. For a known id, the view must carry the
   * exact tag for that layout. For example, R.layout.binding_default gives 2, and the tag must
   * equal "layout/binding_default_0" for a BindingDefaultBindingImpl to be built.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch because every case identifies the layout by its tag
      // string. A missing tag raises RuntimeException instead of the per-layout
      // IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYINENTORYLOCATIONDETAIL: {
          // Only the _0 variant is accepted. equals is called on the literal, so a non-String tag
          // simply fails the comparison and reaches the throw.
          if("layout/activity_inentory_location_detail_0".equals(tag)) {
            return new ActivityInentoryLocationDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_inentory_location_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_BINDINGDEFAULT: {
          if("layout/binding_default_0".equals(tag)) {
            return new BindingDefaultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for binding_default is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRODUCTINVENTORYINFO: {
          if("layout/fragment_product_inventory_info_0".equals(tag)) {
            return new FragmentProductInventoryInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_product_inventory_info is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEQUANTITYWITHUNIT: {
          if("layout/include_quantity_with_unit_0".equals(tag)) {
            return new IncludeQuantityWithUnitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_quantity_with_unit is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINVENTORYLOCATIONPRODUCT: {
          if("layout/item_inventory_location_product_0".equals(tag)) {
            return new ItemInventoryLocationProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_inventory_location_product is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPRODUCTINVENTORYINFO: {
          if("layout/item_product_inventory_info_0".equals(tag)) {
            return new ItemProductInventoryInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_product_inventory_info is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMULTIUNIT: {
          if("layout/layout_multi_unit_0".equals(tag)) {
            return new LayoutMultiUnitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_multi_unit is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPRODUCTATTRSDETAIL: {
          if("layout/layout_product_attrs_detail_0".equals(tag)) {
            return new LayoutProductAttrsDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_product_attrs_detail is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for resource ids that the lookup table does not contain.
    return null;
  }

  /**
   * A null or empty array yields null. For a known layout id, the first view must carry a tag, or
   * a RuntimeException is thrown.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Looks up the full tag string in InnerLayoutIdLookup and returns its R.layout id, or 0 for a
   * null or unknown tag. For example, "layout/layout_multi_unit_0" gives
   * R.layout.layout_multi_unit.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a BR id to its field name; for example, 8 gives "loading". SparseArray.get yields null
   * for an id with no entry, such as 11.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call, holding fresh instances of the two dependency mappers. The
   * capacity of 2 matches the two entries added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.jaltero.inventory.DataBinderMapperImpl());
    return result;
  }

  /**
   * Each key equals the BR constant of the same name, ids 0 through 10. The capacity of 12 covers
   * these eleven entries.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "callback");
      sKeys.put(3, "attrs");
      sKeys.put(4, "isTotal");
      sKeys.put(5, "baseQuantity");
      sKeys.put(6, "inventoryQuantity");
      sKeys.put(7, "isSimple");
      sKeys.put(8, "loading");
      sKeys.put(9, "baseUnitName");
      sKeys.put(10, "inventoryUnitName");
    }
  }

  /**
   * Keys are the same tag strings that getDataBinder compares against, so a tag accepted there
   * resolves here to the same R.layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_inentory_location_detail_0", R.layout.activity_inentory_location_detail);
      sKeys.put("layout/binding_default_0", R.layout.binding_default);
      sKeys.put("layout/fragment_product_inventory_info_0", R.layout.fragment_product_inventory_info);
      sKeys.put("layout/include_quantity_with_unit_0", R.layout.include_quantity_with_unit);
      sKeys.put("layout/item_inventory_location_product_0", R.layout.item_inventory_location_product);
      sKeys.put("layout/item_product_inventory_info_0", R.layout.item_product_inventory_info);
      sKeys.put("layout/layout_multi_unit_0", R.layout.layout_multi_unit);
      sKeys.put("layout/layout_product_attrs_detail_0", R.layout.layout_product_attrs_detail);
    }
  }
}
