package com.jaltero.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.activity.BaseViewActivity;
import com.jaltero.modules.procurement.model.OrderProcess;
import com.jaltero.modules.procurement.model.OrderProcessNode;
import com.jaltero.modules.procurement.model.OrderProcessNodeStaffStatus;
import com.jaltero.newcore.R;

/**
 * Approval progress of an order: every node of its approval process in order, whether it is
 * passed or still waiting, and which of its approvers have approved.
 */
public class AuditListActivity extends BaseViewActivity {

    private LinearLayout mNodeContainer;

    @Override
    protected View onAppendView() {
        View view = getLayoutInflater().inflate(R.layout.activity_audit_list, null);
        mNodeContainer = view.findViewById(R.id.audit_node_container);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        OrderProcess process = getIntent().getParcelableExtra("orderProcess");
        if (process == null || process.getNodes() == null || process.getNodes().isEmpty()) {
            findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
            return;
        }
        for (OrderProcessNode node : process.getNodes()) {
            View item = getLayoutInflater().inflate(R.layout.item_audit_node, mNodeContainer, false);
            ((TextView) item.findViewById(R.id.node_name)).setText(node.getName());
            // Nodes before the pending one are passed; status 0 marks the nodes still waiting.
            ((TextView) item.findViewById(R.id.node_status)).setText(node.getStatus() == 0 ? "待审核" : "已通过");
            StringBuilder staffs = new StringBuilder();
            if (node.getStaffStatus() != null) {
                for (OrderProcessNodeStaffStatus staff : node.getStaffStatus()) {
                    if (staffs.length() > 0) staffs.append("、");
                    staffs.append(staff.getStaffName()).append(staff.getStatus() == 1 ? "(已审批)" : "(未审批)");
                }
            }
            ((TextView) item.findViewById(R.id.node_staffs)).setText(staffs);
            mNodeContainer.addView(item);
        }
    }
}
