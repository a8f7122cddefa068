/*
 * Holds one procedure task as plain fields with getters and setters. Unlike the beans that parcel
 * field by field, it parcels itself whole: writeToParcel hands the object to Java serialization,
 * and CREATOR reads it back as one ProcessTask. So every object reachable from its fields must be
 * Serializable as well. QcPlan is a nested holder for the plan's name.
 */
package com.jaltero.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One procedure task of a bill: who works it (assignees, with their machines in assigneesInfo)
 * and who inspects it (qc_assignees), and how far it got. need_qc and outsourcing are 1 when set; an
 * outsourced task names its supplier. Quantities are planned (maxIdeallyQty), produced
 * (qualifiedQty) and inspected (jbkAmoun). productions are the products the task makes;
 * snWorkReport is 1 while SN reporting is open. It travels in intents whole, serialized.
 */
public class ProcessTask implements Parcelable, Serializable {

    private Long id;
    private Procedure procedure;
    private Integer type;
    private List<Assignee> assignees;
    private List<Assignee> qc_assignees;
    private Integer qc_assignee_type;
    private List<MachineItem> machines;
    /**
     * Each MachineItem's assignId names the assignee it was picked for, which is what ties
     * machines to assignees.
     */
    private List<AssigneeInfoBean> assigneesInfo;
    /**
     * null as well as 0 means no QC is set; compare it with 1 rather than unboxing it, since
     * unboxing a null Integer throws.
     */
    private Integer need_qc;
    private QcPlan qcPlan;
    /**
     * A primitive int, so a task that never sets it reads 0, not 1; the other flags are Integer
     * and may be null.
     */
    private int outsourcing;
    private CustomerItem supplier;
    private String plan_start_time;
    private String plan_end_time;
    /**
     * Quantities are BigDecimal so they keep exact decimal values, and serialization preserves
     * their scale.
     */
    private BigDecimal maxIdeallyQty;
    private BigDecimal qualifiedQty;
    private BigDecimal jbkAmoun;
    private String comments;
    private List<AttachInfo> image;
    private List<BillProduct> productions;
    /**
     * Integer and may be null; only 1 means SN reporting is open.
     */
    private Integer snWorkReport;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Procedure getProcedure() {
        return procedure;
    }

    public void setProcedure(Procedure procedure) {
        this.procedure = procedure;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<Assignee> getAssignees() {
        return assignees;
    }

    public void setAssignees(List<Assignee> assignees) {
        this.assignees = assignees;
    }

    public List<Assignee> getQc_assignees() {
        return qc_assignees;
    }

    public void setQc_assignees(List<Assignee> qc_assignees) {
        this.qc_assignees = qc_assignees;
    }

    public Integer getQc_assignee_type() {
        return qc_assignee_type;
    }

    public void setQc_assignee_type(Integer qc_assignee_type) {
        this.qc_assignee_type = qc_assignee_type;
    }

    public List<MachineItem> getMachines() {
        return machines;
    }

    public void setMachines(List<MachineItem> machines) {
        this.machines = machines;
    }

    public List<AssigneeInfoBean> getAssigneesInfo() {
        return assigneesInfo;
    }

    public void setAssigneesInfo(List<AssigneeInfoBean> assigneesInfo) {
        this.assigneesInfo = assigneesInfo;
    }

    public Integer getNeed_qc() {
        return need_qc;
    }

    public void setNeed_qc(Integer need_qc) {
        this.need_qc = need_qc;
    }

    public QcPlan getQcPlan() {
        return qcPlan;
    }

    public void setQcPlan(QcPlan qcPlan) {
        this.qcPlan = qcPlan;
    }

    /**
     * Returns the primitive, so callers need no null check here, unlike getNeed_qc.
     */
    public int getOutsourcing() {
        return outsourcing;
    }

    public void setOutsourcing(int outsourcing) {
        this.outsourcing = outsourcing;
    }

    public CustomerItem getSupplier() {
        return supplier;
    }

    public void setSupplier(CustomerItem supplier) {
        this.supplier = supplier;
    }

    public String getPlan_start_time() {
        return plan_start_time;
    }

    public void setPlan_start_time(String plan_start_time) {
        this.plan_start_time = plan_start_time;
    }

    public String getPlan_end_time() {
        return plan_end_time;
    }

    public void setPlan_end_time(String plan_end_time) {
        this.plan_end_time = plan_end_time;
    }

    public BigDecimal getMaxIdeallyQty() {
        return maxIdeallyQty;
    }

    public void setMaxIdeallyQty(BigDecimal maxIdeallyQty) {
        this.maxIdeallyQty = maxIdeallyQty;
    }

    public BigDecimal getQualifiedQty() {
        return qualifiedQty;
    }

    public void setQualifiedQty(BigDecimal qualifiedQty) {
        this.qualifiedQty = qualifiedQty;
    }

    public BigDecimal getJbkAmoun() {
        return jbkAmoun;
    }

    public void setJbkAmoun(BigDecimal jbkAmoun) {
        this.jbkAmoun = jbkAmoun;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<AttachInfo> getImage() {
        return image;
    }

    public void setImage(List<AttachInfo> image) {
        this.image = image;
    }

    public List<BillProduct> getProductions() {
        return productions;
    }

    public void setProductions(List<BillProduct> productions) {
        this.productions = productions;
    }

    public Integer getSnWorkReport() {
        return snWorkReport;
    }

    public void setSnWorkReport(Integer snWorkReport) {
        this.snWorkReport = snWorkReport;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole object graph is written as one serialized blob; a non-Serializable object in any
     * field makes this throw at write time, not when reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * Parcel readers find the type through this field, so it must stay public static final and be
     * named CREATOR.
     */
    public static final Creator<ProcessTask> CREATOR = new Creator<ProcessTask>() {
        @Override
        public ProcessTask createFromParcel(Parcel source) {
            // The cast holds because writeToParcel wrote nothing but a ProcessTask; a null from
            // readSerializable casts to null.
            return (ProcessTask) source.readSerializable();
        }

        @Override
        public ProcessTask[] newArray(int size) {
            // Only allocates the array; its slots stay null until filled.
            return new ProcessTask[size];
        }
    };

    /**
     * The QC plan the task is inspected by.
     */
    public static class QcPlan implements Serializable {
        /**
         * QcPlan is serialized along with the task, which is why it implements Serializable; name
         * is its only field.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
