package com.jaltero.activity.task;

/**
 * The production bill a stock task came from, opened with its billId only: the bill detail
 * takes title and state from the bill it loads.
 */
public class BillDetailActivity extends ProductionTaskDetailActivity {
}
