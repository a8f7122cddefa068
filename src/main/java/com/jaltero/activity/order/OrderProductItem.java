/*
 * Holds one order line's product fields plus a quantity to receive, and carries them through a
 * Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * because a Parcel stores no field names. CREATOR is the hook the framework uses to rebuild
 * instances and arrays.
 */
package com.jaltero.activity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltero.bean.Warehouse;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

/**
 * One order line chosen for a receipt: the product it is for and the quantity to receive. It is
 * kept in a Bundle while the user edits the quantities, hence Parcelable.
 */
public class OrderProductItem implements Parcelable {
    public Long orderProductId;
    public String itemId;
    public String name;
    public String code;
    public String unit;
    public Integer itemType;
    public BigDecimal costPrice;
    public LinkedHashMap<String, String> attributes;
    public Warehouse defaultWarehouse;
    public boolean hasProcurementInspection;
    public BigDecimal quantity;

    public OrderProductItem() {
    }

    @SuppressWarnings("unchecked")
    protected OrderProductItem(Parcel in) {
        // writeValue and readValue are used for the boxed Long and Integer so that a null survives
        // the round trip, which a plain long or int cannot express.
        orderProductId = (Long) in.readValue(Long.class.getClassLoader());
        itemId = in.readString();
        name = in.readString();
        code = in.readString();
        unit = in.readString();
        itemType = (Integer) in.readValue(Integer.class.getClassLoader());
        // BigDecimal and LinkedHashMap go through Java serialization and come back with their
        // exact types; any change to the order here must be mirrored in writeToParcel.
        costPrice = (BigDecimal) in.readSerializable();
        attributes = (LinkedHashMap<String, String>) in.readSerializable();
        defaultWarehouse = in.readParcelable(Warehouse.class.getClassLoader());
        // The boolean travels as an int: 1 is read back as true, anything else as false.
        hasProcurementInspection = in.readInt() == 1;
        quantity = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(orderProductId);
        dest.writeString(itemId);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(unit);
        dest.writeValue(itemType);
        dest.writeSerializable(costPrice);
        dest.writeSerializable(attributes);
        // flags is passed on so the warehouse is written under the same parcel context as this
        // item.
        dest.writeParcelable(defaultWarehouse, flags);
        dest.writeInt(hasProcurementInspection ? 1 : 0);
        dest.writeSerializable(quantity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderProductItem> CREATOR = new Creator<OrderProductItem>() {
        @Override
        public OrderProductItem createFromParcel(Parcel in) {
            return new OrderProductItem(in);
        }

        @Override
        public OrderProductItem[] newArray(int size) {
            return new OrderProductItem[size];
        }
    };
}
