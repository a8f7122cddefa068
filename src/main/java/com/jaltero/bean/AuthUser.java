/*
 * Holds the signed-in account's fields as plain getters and setters, with no parsing, checks or
 * serialization of its own. Names in snake case and camel case that look alike are still separate
 * fields, each with its own storage.
 */
package com.jaltero.bean;

import java.util.List;

/**
 * The signed-in account as the older screens read it (see AuthUserHelper).
 */
public class AuthUser {
    private String id;
    private String tenantID;
    /**
     * client_type and clientType are two separate fields; setting one leaves the other unchanged,
     * so readers and writers must agree on which one is filled.
     */
    private int client_type;
    private int clientType;
    /**
     * The int fields paid_type, industry and active read 0 when never set, so 0 cannot be told
     * apart from a missing value.
     */
    private int paid_type;
    private String companyName;
    /**
     * Boxed Long, so staffId stays null until set, and unboxing it into a long then throws
     * NullPointerException.
     */
    private Long staffId;
    private String staffName;
    private int industry;
    private String supplier_company_name;
    private String mobile;
    /**
     * channels is stored and returned as the same list, not a copy, and is null until set.
     */
    private List<String> channels;
    private int active;
    private String alias;
    private String token;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTenantID() { return tenantID; }
    public void setTenantID(String tenantID) { this.tenantID = tenantID; }
    public int getClient_type() { return client_type; }
    public void setClient_type(int client_type) { this.client_type = client_type; }
    public int getClientType() { return clientType; }
    public void setClientType(int clientType) { this.clientType = clientType; }
    public int getPaid_type() { return paid_type; }
    public void setPaid_type(int paid_type) { this.paid_type = paid_type; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public Long getStaffId() { return staffId; }
    public void setStaffId(Long staffId) { this.staffId = staffId; }
    public String getStaffName() { return staffName; }
    public void setStaffName(String staffName) { this.staffName = staffName; }
    public int getIndustry() { return industry; }
    public void setIndustry(int industry) { this.industry = industry; }
    public String getSupplier_company_name() { return supplier_company_name; }
    public void setSupplier_company_name(String supplier_company_name) { this.supplier_company_name = supplier_company_name; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public List<String> getChannels() { return channels; }
    public void setChannels(List<String> channels) { this.channels = channels; }
    public int getActive() { return active; }
    public void setActive(int active) { this.active = active; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
