/*
 * Groups the data shown for one production bill: the Bill itself, per-item progress, a
 * BillStatistic summary, process task progress, and procedures keyed by Long id. Each accessor
 * reads or replaces a field reference directly, with no copying or checks.
 */
package com.jaltero.bean;

import com.jaltero.modules.productiontask.entities.ItemProgressBean;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 生产单据详情
 */
public class BillDetail {

    /**
     * 完整单据信息
     */
    private Bill bill;

    /**
     * 工序情况
     */
    private List<ItemProgressBean> itemProgress;


    public BillStatistic getStatistics() {
        return statistics;
    }

    public void setStatistics(BillStatistic statistics) {
        this.statistics = statistics;
    }

    /**
     * This BillStatistic holds a list of BillProcessTask, and each of those lists its BillProduct
     * rows.
     */
    private BillStatistic statistics;

    /**
     * 工序任务进度.
     */
    private List<ProcessTask> processing_task;




    /**
     * 新版物料工序进度列表.
     */
    private LinkedHashMap<Long, Procedure> newProcedures;

    public List<ProcessTask> getProcessing_task() {
        return processing_task;
    }

    public void setProcessing_task(List<ProcessTask> processing_task) {
        this.processing_task = processing_task;
    }

    public Bill getBill() {
        return bill;
    }

    public void setBill(Bill bill) {
        this.bill = bill;
    }

    /**
     * A LinkedHashMap iterates in insertion order, so procedures come out in the order they were
     * put in; putting a repeated Long key replaces the earlier Procedure but keeps its position.
     */
    public LinkedHashMap<Long, Procedure> getNewProcedures() {
        return newProcedures;
    }

    public void setNewProcedures(LinkedHashMap<Long, Procedure> newProcedures) {
        this.newProcedures = newProcedures;
    }

    public List<ItemProgressBean> getItemProgress() {
        return itemProgress;
    }

    public void setItemProgress(List<ItemProgressBean> itemProgress) {
        this.itemProgress = itemProgress;
    }
}
