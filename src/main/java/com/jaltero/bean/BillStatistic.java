/*
 * Summarizes production statistics for a bill: error and qualified rates, pending-confirm,
 * confirmed, processing and production quantities. It also holds the BillProcessTask list that
 * breaks progress down per procedure. BillDetail reaches it through its statistics field.
 */
package com.jaltero.bean;

import java.math.BigDecimal;
import java.util.List;

public class BillStatistic {

    /**
     * Rates and quantities are BigDecimal objects, so none defaults to zero; each is null until
     * set, and callers must check before doing arithmetic.
     */
    private BigDecimal error_rate;
    private BigDecimal pending_confirm_qty;
    private BigDecimal processing_qty;
    private BigDecimal production_qty;
    private BigDecimal qualified_rate;

    private BigDecimal confirmQty;

    public BigDecimal getConfirmQty() {
        return confirmQty;
    }

    public void setConfirmQty(BigDecimal confirmQty) {
        this.confirmQty = confirmQty;
    }

    public List<BillProcessTask> getProcessing_tasks() {
        return processing_tasks;
    }

    public void setProcessing_tasks(List<BillProcessTask> processing_tasks) {
        this.processing_tasks = processing_tasks;
    }

    /**
     * Each task in this list carries its own BillProduct rows, forming a three-level tree of
     * statistic, procedure and product.
     */
    private List<BillProcessTask> processing_tasks;

    public BigDecimal getError_rate() {
        return error_rate;
    }

    public void setError_rate(BigDecimal error_rate) {
        this.error_rate = error_rate;
    }

    public BigDecimal getPending_confirm_qty() {
        return pending_confirm_qty;
    }

    public void setPending_confirm_qty(BigDecimal pending_confirm_qty) {
        this.pending_confirm_qty = pending_confirm_qty;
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

    public BigDecimal getQualified_rate() {
        return qualified_rate;
    }

    public void setQualified_rate(BigDecimal qualified_rate) {
        this.qualified_rate = qualified_rate;
    }
}
