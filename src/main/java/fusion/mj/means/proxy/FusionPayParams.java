package fusion.mj.means.proxy;

import fusion.mj.communal.baseBean.SuperOrder;

/**
 * 支付参数
 * The game fills the role, price and order fields; the SDK adds the platform order and the H5
 * pay url.
 */
public class FusionPayParams {
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * Sent as "amount" to the order API and as "fee" to the H5 pay page.
     */
    private int totalPrice;
    private String callBackUrl;
    private String extension;
    /**
     * The game's own order id, reported back in every pay callback.
     */
    private String orderId;
    private SuperOrder fusionOrder;
    private String h5PayUrl;

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public SuperOrder getFusionOrder() {
        return fusionOrder;
    }

    public void setFusionOrder(SuperOrder fusionOrder) {
        this.fusionOrder = fusionOrder;
    }

    public void setH5PayUrl(String h5PayUrl) {
        this.h5PayUrl = h5PayUrl;
    }
}
