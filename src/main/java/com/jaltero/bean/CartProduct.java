/*
 * Holds one product line of an order being written and moves it between screens as a Parcelable.
 * The no-arg constructor starts name, code, comment and copyId as empty strings and price,
 * tax_rate, number and discount as zero; every other field starts null. writeToParcel and the
 * Parcel constructor walk the same twenty-one fields in the same order, and CREATOR hands that
 * constructor to the framework, so a field added must go into both at the same position.
 */
package com.jaltero.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

/**
 * A product picked for an order being written: the product itself, and the price, tax rate,
 * number, discount, remark and deadline the order gives it. quantity is the product's stock.
 * copyId tells apart rows that hold the same product.
 */
public class CartProduct implements Parcelable {
    private String item_id;
    private String rootItemId;
    private String name = "";
    private String code = "";
    private String unit;
    private String imageUrl;
    private LinkedHashMap<String, String> attributes;
    /**
     * A fresh row holds zero here, but the setters accept null and a Parcel copy keeps whatever
     * was written, so readers of these four values cannot rely on the default.
     */
    private BigDecimal price = BigDecimal.ZERO;
    private BigDecimal tax_rate = BigDecimal.ZERO;
    private BigDecimal number = BigDecimal.ZERO;
    private BigDecimal discount = BigDecimal.ZERO;
    private String comment = "";
    private String deadLine;
    /**
     * Unlike price and number, quantity has no default and stays null until set.
     */
    private BigDecimal quantity;
    private ProductUnit productUnit;
    private String category;
    /**
     * Public field with no getter or setter, read and written directly; it is still parcelled,
     * right after category.
     */
    public String copyId = "";
    // what a stock bill books for the product: qualified and unqualified quantities, and the batch
    private BigDecimal selectedQualifiedQuantity;
    /**
     * The selected quantities and batch fields stay null until set and are parcelled last, after
     * copyId, in this order.
     */
    private BigDecimal selectedUnqualifiedQuantity;
    private String selectedBatchNumber;
    private Long selectedBatchId;

    public CartProduct() {
    }

    /**
     * Reads each field in the exact order writeToParcel writes it; reading out of order would mix
     * up fields or fail on a cast.
     */
    @SuppressWarnings("unchecked")
    protected CartProduct(Parcel in) {
        item_id = in.readString();
        rootItemId = in.readString();
        name = in.readString();
        code = in.readString();
        unit = in.readString();
        imageUrl = in.readString();
        // The unchecked cast is needed because readSerializable returns Serializable; Java
        // serialization restores the same LinkedHashMap class, so attribute order is kept.
        attributes = (LinkedHashMap<String, String>) in.readSerializable();
        // BigDecimal values go through Java serialization rather than a dedicated Parcel method,
        // which keeps null and each value's scale intact.
        price = (BigDecimal) in.readSerializable();
        tax_rate = (BigDecimal) in.readSerializable();
        number = (BigDecimal) in.readSerializable();
        discount = (BigDecimal) in.readSerializable();
        comment = in.readString();
        deadLine = in.readString();
        quantity = (BigDecimal) in.readSerializable();
        // ProductUnit is rebuilt with its own class loader; a null productUnit written by
        // writeParcelable reads back as null.
        productUnit = in.readParcelable(ProductUnit.class.getClassLoader());
        category = in.readString();
        copyId = in.readString();
        selectedQualifiedQuantity = (BigDecimal) in.readSerializable();
        selectedUnqualifiedQuantity = (BigDecimal) in.readSerializable();
        selectedBatchNumber = in.readString();
        // Matches writeSerializable(selectedBatchId), the last value written, so the Long cast
        // gets the same boxed value or null.
        selectedBatchId = (Long) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item_id);
        dest.writeString(rootItemId);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(unit);
        dest.writeString(imageUrl);
        dest.writeSerializable(attributes);
        dest.writeSerializable(price);
        dest.writeSerializable(tax_rate);
        dest.writeSerializable(number);
        dest.writeSerializable(discount);
        dest.writeString(comment);
        dest.writeString(deadLine);
        dest.writeSerializable(quantity);
        dest.writeParcelable(productUnit, flags);
        dest.writeString(category);
        dest.writeString(copyId);
        dest.writeSerializable(selectedQualifiedQuantity);
        dest.writeSerializable(selectedUnqualifiedQuantity);
        dest.writeString(selectedBatchNumber);
        dest.writeSerializable(selectedBatchId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CartProduct> CREATOR = new Creator<CartProduct>() {
        @Override
        public CartProduct createFromParcel(Parcel in) {
            return new CartProduct(in);
        }

        @Override
        public CartProduct[] newArray(int size) {
            return new CartProduct[size];
        }
    };

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getRootItemId() {
        return rootItemId;
    }

    public void setRootItemId(String rootItemId) {
        this.rootItemId = rootItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the stored map itself, so edits through it change this row.
     */
    public LinkedHashMap<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(LinkedHashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getTax_rate() {
        return tax_rate;
    }

    public void setTax_rate(BigDecimal tax_rate) {
        this.tax_rate = tax_rate;
    }

    public BigDecimal getNumber() {
        return number;
    }

    public void setNumber(BigDecimal number) {
        this.number = number;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public ProductUnit getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(ProductUnit productUnit) {
        this.productUnit = productUnit;
    }

    public BigDecimal getSelectedQualifiedQuantity() {
        return selectedQualifiedQuantity;
    }

    public void setSelectedQualifiedQuantity(BigDecimal selectedQualifiedQuantity) {
        this.selectedQualifiedQuantity = selectedQualifiedQuantity;
    }

    public BigDecimal getSelectedUnqualifiedQuantity() {
        return selectedUnqualifiedQuantity;
    }

    public void setSelectedUnqualifiedQuantity(BigDecimal selectedUnqualifiedQuantity) {
        this.selectedUnqualifiedQuantity = selectedUnqualifiedQuantity;
    }

    public String getSelectedBatchNumber() {
        return selectedBatchNumber;
    }

    public void setSelectedBatchNumber(String selectedBatchNumber) {
        this.selectedBatchNumber = selectedBatchNumber;
    }

    public Long getSelectedBatchId() {
        return selectedBatchId;
    }

    public void setSelectedBatchId(Long selectedBatchId) {
        this.selectedBatchId = selectedBatchId;
    }
}
