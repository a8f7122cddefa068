/*
 * Holds one item's quantities under a process task, with produced, processing and pending-QC
 * amounts as BigDecimal, plus the production unit's id and name. It implements Serializable, so
 * Java serialization writes every non-transient field, including item.
 */
package com.jaltero.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class BillProduct implements Serializable {

    /**
     * Java serialization only succeeds if the Item object here is itself Serializable; otherwise
     * writing this object throws NotSerializableException.
     */
    private Item item;
    private BigDecimal production_qty;
    private BigDecimal processing_qty;
    private BigDecimal pending_qc_qty;

    public Long getProduction_unit_id() {
        return production_unit_id;
    }

    public void setProduction_unit_id(Long production_unit_id) {
        this.production_unit_id = production_unit_id;
    }

    public String getProduction_unit_name() {
        return production_unit_name;
    }

    public void setProduction_unit_name(String production_unit_name) {
        this.production_unit_name = production_unit_name;
    }

    /**
     * Declared after their accessors but serialized like every other field; the boxed Long id may
     * be null.
     */
    private Long production_unit_id;
    private String production_unit_name;


    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public BigDecimal getPending_qc_qty() {
        return pending_qc_qty;
    }

    public void setPending_qc_qty(BigDecimal pending_qc_qty) {
        this.pending_qc_qty = pending_qc_qty;
    }

    public BigDecimal getProcessing_qty() {
        return processing_qty;
    }

    public void setProcessing_qty(BigDecimal processing_qty) {
        this.processing_qty = processing_qty;
    }

    public BigDecimal getProduction_qty() {
        return production_qty;
    }

    public void setProduction_qty(BigDecimal production_qty) {
        this.production_qty = production_qty;
    }
}
