/*
 * Holds one procedure's progress within a bill's statistics: its id and name, a double progress
 * value, an int outsourcing value and the BillProduct rows produced under it.
 */
package com.jaltero.bean;

import java.util.List;

public class BillProcessTask {

    private Long procedure_id;
    private String procedure_name;
    /**
     * A primitive double, so it is 0.0 on a new instance and, unlike the BigDecimal quantities, is
     * subject to binary rounding.
     */
    private double progress;

    private int outsourcing;

    /**
     * Stored and returned as the same list reference, with no copy made.
     */
    private List<BillProduct> production;

    public Long getProcedure_id() {
        return procedure_id;
    }

    public void setProcedure_id(Long procedure_id) {
        this.procedure_id = procedure_id;
    }

    public String getProcedure_name() {
        return procedure_name;
    }

    public void setProcedure_name(String procedure_name) {
        this.procedure_name = procedure_name;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public int getOutsourcing() {
        return outsourcing;
    }

    public void setOutsourcing(int outsourcing) {
        this.outsourcing = outsourcing;
    }

    public List<BillProduct> getProduction() {
        return production;
    }

    public void setProduction(List<BillProduct> production) {
        this.production = production;
    }
}
