/*
 * Serializable holder for one assignee's id, name and chosen machines, with only getters and
 * setters.
 */
package com.jaltero.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One assignee of a procedure task with the machines picked for them.
 */
public class AssigneeInfoBean implements Serializable {

    /**
     * An Integer here, unlike the Long id of Assignee, so copying an id between the two needs a
     * conversion.
     */
    private Integer assigneeId;
    private String assigneeName;
    private List<MachineItem> machineValues;

    public Integer getAssigneeId() {
        return assigneeId;
    }

    public void setAssigneeId(Integer assigneeId) {
        this.assigneeId = assigneeId;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    /**
     * Returns the stored list itself, not a copy, and null until set.
     */
    public List<MachineItem> getMachineValues() {
        return machineValues;
    }

    public void setMachineValues(List<MachineItem> machineValues) {
        this.machineValues = machineValues;
    }
}
