package com.ralrevel.sdk.lq.Bean;

public class PayParam {

    private String subject;
    private int price;
    private String roleId;
    private String roleName;
    private String serverId;
    private String cpOrderNo;
    private String customInfo;
    private String remark;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "PayParam [subject=" + subject + ", price=" + price + ", roleId=" + roleId
                + ", roleName=" + roleName + ", serverId=" + serverId + ", cpOrderNo=" + cpOrderNo
                + ", customInfo=" + customInfo + ", remark=" + remark + "]";
    }
}
