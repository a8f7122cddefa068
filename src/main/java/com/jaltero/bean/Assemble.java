/*
 * Carries one quantity record tied to an Item, a list of Tag objects and a procedure id and name,
 * and lets Android pass it between components as a Parcelable. Quantities are BigDecimal, so
 * decimal amounts keep their exact value and scale. writeToParcel and the protected Parcel
 * constructor work as a pair. The first writes all 18 fields in a fixed sequence, and the second
 * reads them back in that same sequence. CREATOR is how the platform reaches that constructor, and
 * the getters and setters are plain field access with no checks or defaults.
 */
package com.jaltero.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Assemble implements Parcelable {

    private Long id;
    private String tenantID;
    private BigDecimal quantity;
    private BigDecimal used_quantity;

    private BigDecimal pending_return_quantity; //待退库数量

    private BigDecimal pending_expend_quantity; //待领用数量

    private String comments;
    private Item item;

    /**
     * A primitive int, so it is 0 on a new instance rather than null like the boxed fields; it is
     * parceled with writeInt and readInt.
     */
    private int operation;

    private String operationType;

    private String createTime;

    /**
     * After unparceling this is never null, because the Parcel constructor assigns a fresh
     * ArrayList before readList fills it.
     */
    private List<Tag> tags;


    private String inventory_unit;
    private BigDecimal inventory_quantity;

    public BigDecimal getReturn_quantity() {
        return return_quantity;
    }

    public void setReturn_quantity(BigDecimal return_quantity) {
        this.return_quantity = return_quantity;
    }

    /**
     * Declared apart from the other fields but still parceled, second after id.
     */
    private BigDecimal return_quantity;

    public BigDecimal getLockQualifiedQuantity() {
        return lockQualifiedQuantity;
    }

    public void setLockQualifiedQuantity(BigDecimal lockQualifiedQuantity) {
        this.lockQualifiedQuantity = lockQualifiedQuantity;
    }

    /**
     * Written and read last, so a new field appended to the parcel must come after it in both
     * writeToParcel and the constructor.
     */
    private BigDecimal lockQualifiedQuantity;

    public String getInventory_unit() {
        return inventory_unit;
    }

    public void setInventory_unit(String inventory_unit) {
        this.inventory_unit = inventory_unit;
    }

    public BigDecimal getInventory_quantity() {
        return inventory_quantity;
    }

    public void setInventory_quantity(BigDecimal inventory_quantity) {
        this.inventory_quantity = inventory_quantity;
    }

    public BigDecimal getPending_return_quantity() {
        return pending_return_quantity;
    }

    public void setPending_return_quantity(BigDecimal pending_return_quantity) {
        this.pending_return_quantity = pending_return_quantity;
    }

    public BigDecimal getPending_expend_quantity() {
        return pending_expend_quantity;
    }

    public void setPending_expend_quantity(BigDecimal pending_expend_quantity) {
        this.pending_expend_quantity = pending_expend_quantity;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTenantID() {
        return tenantID;
    }

    public void setTenantID(String tenantID) {
        this.tenantID = tenantID;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getUsed_quantity() {
        return used_quantity;
    }

    public void setUsed_quantity(BigDecimal used_quantity) {
        this.used_quantity = used_quantity;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    private String procedureName;

    public Long getProcedure_id() {
        return procedure_id;
    }

    public void setProcedure_id(Long procedure_id) {
        this.procedure_id = procedure_id;
    }

    /**
     * Like id, a boxed Long sent with writeValue and readValue, which tag the value's type and so
     * also carry null, unlike writeLong.
     */
    private Long procedure_id;


    /**
     * Leaves every reference field null and operation at 0 until setters run.
     */
    public Assemble() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format, and the constructor must read the same
        // 18 values in the same order. For example, swapping quantity and used_quantity in only
        // one of the two methods raises no error, since both are BigDecimal, but silently
        // exchanges the two values.
        dest.writeValue(this.id);
        dest.writeSerializable(this.return_quantity);
        dest.writeSerializable(this.quantity);
        dest.writeSerializable(this.used_quantity);
        dest.writeSerializable(this.pending_return_quantity);
        dest.writeSerializable(this.pending_expend_quantity);
        dest.writeString(this.tenantID);
        dest.writeString(this.comments);
        // Item is written as a Parcelable and read back with Item's class loader, which lets the
        // platform find its CREATOR.
        dest.writeParcelable(this.item, flags);
        dest.writeInt(this.operation);
        dest.writeString(this.operationType);
        dest.writeString(this.createTime);
        dest.writeList(this.tags);
        dest.writeString(this.inventory_unit);
        dest.writeSerializable(this.inventory_quantity);
        dest.writeString(this.procedureName);
        dest.writeValue(this.procedure_id);
        dest.writeSerializable(this.lockQualifiedQuantity);
    }

    protected Assemble(Parcel in) {
        // Mirrors writeToParcel step by step; a read out of step with the writes either fails on a
        // cast or assigns a value to the wrong field.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.return_quantity = (BigDecimal) in.readSerializable();
        this.quantity = (BigDecimal) in.readSerializable();
        this.used_quantity = (BigDecimal) in.readSerializable();
        this.pending_return_quantity = (BigDecimal) in.readSerializable();
        this.pending_expend_quantity = (BigDecimal) in.readSerializable();
        this.tenantID = in.readString();
        this.comments = in.readString();
        this.item = in.readParcelable(Item.class.getClassLoader());
        this.operation = in.readInt();
        this.operationType = in.readString();
        this.createTime = in.readString();
        this.tags = new ArrayList<Tag>();
        in.readList(this.tags, Tag.class.getClassLoader());
        this.inventory_unit = in.readString();
        this.inventory_quantity = (BigDecimal) in.readSerializable();
        this.procedureName = in.readString();
        this.procedure_id = (Long) in.readValue(Long.class.getClassLoader());
        this.lockQualifiedQuantity = (BigDecimal) in.readSerializable();

    }

    /**
     * Android finds this public static final field named CREATOR by reflection to rebuild
     * instances; createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<Assemble> CREATOR = new Creator<Assemble>() {
        @Override
        public Assemble createFromParcel(Parcel source) {
            return new Assemble(source);
        }

        @Override
        public Assemble[] newArray(int size) {
            // Allocates an array of the requested size with every slot null, for the platform to
            // fill.
            return new Assemble[size];
        }
    };
}
