// Stand-in for the channel framework's payment parameters (host program side); the host fills it
// through the setters.
package prj.chameleon.entity;

/**
 * Each setter stores its value unchanged for the matching getter; nothing is checked or converted.
 */
public class PayParam {
    private String orderId;
    private String roleId;
    private String serverId;
    private String productName;
    private String payInfo;
    private String notifyUrl;
    private int realPayMoney;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getPayInfo() { return payInfo; }
    public void setPayInfo(String payInfo) { this.payInfo = payInfo; }
    public String getNotifyUrl() { return notifyUrl; }
    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
    /** Amount in cents. */
    public int getRealPayMoney() { return realPayMoney; }
    public void setRealPayMoney(int realPayMoney) { this.realPayMoney = realPayMoney; }
}
