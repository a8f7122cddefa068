/*
 * Holds one product row of a procurement order and carries it between screens as a Parcelable.
 * Fields are filled through plain setters or by copy(), which builds a new row holding the same
 * value in every field, copyId included. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, so a field added to the class has to go in at the same place in
 * both, and into copy(), or its value is lost when the row is parcelled or copied.
 */
package com.jaltero.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

/**
 * A product line of a procurement order's detail. Totals are price (or specialPrice) times
 * quantity with tax; the baseCurrency* amounts are in the base currency. purchaseUnit is the unit
 * it is bought in, when not the base unit. copyId tells apart rows of the same product on the edit
 * screen; the client sets it, the server never sends it.
 */
public class ProcurementDetailProduct implements Parcelable {

    /**
     * Boxed so it can be null; it is parcelled with writeValue, which keeps a null id null on the
     * other side.
     */
    private Long id;
    private String productId;
    private String productName;
    private String code;
    private String unit;
    /**
     * LinkedHashMap keeps the attributes in insertion order. It is parcelled as one Serializable
     * object, so the receiving side gets a new map with the same entries in the same order.
     */
    private LinkedHashMap<String, String> attributes;
    private String imageUrl;
    private String comment;
    private String deadLine;
    /**
     * All amounts may be null. Parcelling them through writeSerializable keeps null and keeps each
     * value's scale, so 2.50 comes back as 2.50, not 2.5.
     */
    private BigDecimal quantity;
    private BigDecimal receiveQuantity;
    private BigDecimal inventoryQuantity;
    private BigDecimal price;
    private BigDecimal specialPrice;
    /**
     * A nullable Double, parcelled with writeValue so a missing rate stays null instead of turning
     * into 0.
     */
    private Double taxRate;
    private BigDecimal totalTaxPrice;
    private BigDecimal totalSpecialTaxPrice;
    private BigDecimal baseCurrencyPrice;
    private BigDecimal baseCurrencySpecialPrice;
    private BigDecimal baseCurrencyTaxTotalPrice;
    private BigDecimal baseCurrencySpecialTaxTotalPrice;
    private PurchaseEquivalent purchaseUnit;
    /**
     * A primitive, so a new row starts at false. It is parcelled as an int, 1 for true and 0 for
     * false.
     */
    private boolean isOverStock;

    /**
     * Public and without accessors. copy() carries it over, so a copied row keeps the same copyId
     * until the caller sets another.
     */
    public String copyId;

    /**
     * Leaves every object field null and isOverStock false. copy() starts from this constructor
     * and then fills each field.
     */
    public ProcurementDetailProduct() {
    }

    /**
     * A shallow copy: the new row shares attributes and purchaseUnit with this one.
     */
    public ProcurementDetailProduct copy() {
        // The fresh row gets each field by plain assignment, one line per field.
        ProcurementDetailProduct p = new ProcurementDetailProduct();
        p.id = id;
        p.productId = productId;
        p.productName = productName;
        p.code = code;
        p.unit = unit;
        // Both rows now hold the same map object, so putting or removing an entry through one row
        // shows in the other. Calling setAttributes with a new map on one row is what separates
        // them.
        p.attributes = attributes;
        p.imageUrl = imageUrl;
        p.comment = comment;
        p.deadLine = deadLine;
        p.quantity = quantity;
        p.receiveQuantity = receiveQuantity;
        p.inventoryQuantity = inventoryQuantity;
        p.price = price;
        p.specialPrice = specialPrice;
        p.taxRate = taxRate;
        p.totalTaxPrice = totalTaxPrice;
        p.totalSpecialTaxPrice = totalSpecialTaxPrice;
        p.baseCurrencyPrice = baseCurrencyPrice;
        p.baseCurrencySpecialPrice = baseCurrencySpecialPrice;
        p.baseCurrencyTaxTotalPrice = baseCurrencyTaxTotalPrice;
        p.baseCurrencySpecialTaxTotalPrice = baseCurrencySpecialTaxTotalPrice;
        p.purchaseUnit = purchaseUnit;
        p.isOverStock = isOverStock;
        // After this line the copy has the same copyId as this row. If rows are told apart by
        // copyId, the caller has to give the copy its own value.
        p.copyId = copyId;
        return p;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public LinkedHashMap<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(LinkedHashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public BigDecimal getReceiveQuantity() {
        return receiveQuantity;
    }

    public void setReceiveQuantity(BigDecimal receiveQuantity) {
        this.receiveQuantity = receiveQuantity;
    }

    public BigDecimal getInventoryQuantity() {
        return inventoryQuantity;
    }

    public void setInventoryQuantity(BigDecimal inventoryQuantity) {
        this.inventoryQuantity = inventoryQuantity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(BigDecimal specialPrice) {
        this.specialPrice = specialPrice;
    }

    public Double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(Double taxRate) {
        this.taxRate = taxRate;
    }

    public BigDecimal getTotalTaxPrice() {
        return totalTaxPrice;
    }

    public void setTotalTaxPrice(BigDecimal totalTaxPrice) {
        this.totalTaxPrice = totalTaxPrice;
    }

    public BigDecimal getTotalSpecialTaxPrice() {
        return totalSpecialTaxPrice;
    }

    public void setTotalSpecialTaxPrice(BigDecimal totalSpecialTaxPrice) {
        this.totalSpecialTaxPrice = totalSpecialTaxPrice;
    }

    public BigDecimal getBaseCurrencyPrice() {
        return baseCurrencyPrice;
    }

    public void setBaseCurrencyPrice(BigDecimal baseCurrencyPrice) {
        this.baseCurrencyPrice = baseCurrencyPrice;
    }

    public BigDecimal getBaseCurrencySpecialPrice() {
        return baseCurrencySpecialPrice;
    }

    public void setBaseCurrencySpecialPrice(BigDecimal baseCurrencySpecialPrice) {
        this.baseCurrencySpecialPrice = baseCurrencySpecialPrice;
    }

    public BigDecimal getBaseCurrencyTaxTotalPrice() {
        return baseCurrencyTaxTotalPrice;
    }

    public void setBaseCurrencyTaxTotalPrice(BigDecimal baseCurrencyTaxTotalPrice) {
        this.baseCurrencyTaxTotalPrice = baseCurrencyTaxTotalPrice;
    }

    public BigDecimal getBaseCurrencySpecialTaxTotalPrice() {
        return baseCurrencySpecialTaxTotalPrice;
    }

    public void setBaseCurrencySpecialTaxTotalPrice(BigDecimal baseCurrencySpecialTaxTotalPrice) {
        this.baseCurrencySpecialTaxTotalPrice = baseCurrencySpecialTaxTotalPrice;
    }

    public PurchaseEquivalent getPurchaseUnit() {
        return purchaseUnit;
    }

    public void setPurchaseUnit(PurchaseEquivalent purchaseUnit) {
        this.purchaseUnit = purchaseUnit;
    }

    /**
     * Under JavaBean naming, isOverStock() and setOverStock() make up a boolean property called
     * overStock, not isOverStock.
     */
    public boolean isOverStock() {
        return isOverStock;
    }

    public void setOverStock(boolean isOverStock) {
        this.isOverStock = isOverStock;
    }

    /**
     * Reads back what writeToParcel wrote, field for field and in the same order. A single read
     * out of place would shift every later field onto the wrong value.
     */
    protected ProcurementDetailProduct(Parcel in) {
        // readValue returns the boxed Long, or null when null was written.
        id = (Long) in.readValue(Long.class.getClassLoader());
        productId = in.readString();
        productName = in.readString();
        code = in.readString();
        unit = in.readString();
        // readSerializable rebuilds the map from its serialized form, so this row gets its own map
        // instance, not the sender's.
        attributes = (LinkedHashMap<String, String>) in.readSerializable();
        imageUrl = in.readString();
        comment = in.readString();
        deadLine = in.readString();
        quantity = (BigDecimal) in.readSerializable();
        receiveQuantity = (BigDecimal) in.readSerializable();
        inventoryQuantity = (BigDecimal) in.readSerializable();
        price = (BigDecimal) in.readSerializable();
        specialPrice = (BigDecimal) in.readSerializable();
        taxRate = (Double) in.readValue(Double.class.getClassLoader());
        totalTaxPrice = (BigDecimal) in.readSerializable();
        totalSpecialTaxPrice = (BigDecimal) in.readSerializable();
        baseCurrencyPrice = (BigDecimal) in.readSerializable();
        baseCurrencySpecialPrice = (BigDecimal) in.readSerializable();
        baseCurrencyTaxTotalPrice = (BigDecimal) in.readSerializable();
        baseCurrencySpecialTaxTotalPrice = (BigDecimal) in.readSerializable();
        // Uses PurchaseEquivalent's class loader to rebuild the nested object, and gives null when
        // null was written.
        purchaseUnit = in.readParcelable(PurchaseEquivalent.class.getClassLoader());
        // Only the value 1 gives true, which matches the 1 or 0 that writeToParcel writes.
        isOverStock = in.readInt() == 1;
        copyId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract for the Parcel constructor above, and each line
        // must stay in step with its read there.
        dest.writeValue(id);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(code);
        dest.writeString(unit);
        dest.writeSerializable(attributes);
        dest.writeString(imageUrl);
        dest.writeString(comment);
        dest.writeString(deadLine);
        dest.writeSerializable(quantity);
        dest.writeSerializable(receiveQuantity);
        dest.writeSerializable(inventoryQuantity);
        dest.writeSerializable(price);
        dest.writeSerializable(specialPrice);
        dest.writeValue(taxRate);
        dest.writeSerializable(totalTaxPrice);
        dest.writeSerializable(totalSpecialTaxPrice);
        dest.writeSerializable(baseCurrencyPrice);
        dest.writeSerializable(baseCurrencySpecialPrice);
        dest.writeSerializable(baseCurrencyTaxTotalPrice);
        dest.writeSerializable(baseCurrencySpecialTaxTotalPrice);
        // Passes the caller's flags on to the nested purchaseUnit. A null purchaseUnit is written
        // as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(purchaseUnit, flags);
        dest.writeInt(isOverStock ? 1 : 0);
        dest.writeString(copyId);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static CREATOR field by name when it turns a parcel back into
     * ProcurementDetailProduct objects.
     */
    public static final Creator<ProcurementDetailProduct> CREATOR = new Creator<ProcurementDetailProduct>() {
        @Override
        public ProcurementDetailProduct createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields in writeToParcel's
            // order.
            return new ProcurementDetailProduct(source);
        }

        @Override
        public ProcurementDetailProduct[] newArray(int size) {
            // Gives an array of the asked size with every slot null, for Parcel to fill.
            return new ProcurementDetailProduct[size];
        }
    };
}
