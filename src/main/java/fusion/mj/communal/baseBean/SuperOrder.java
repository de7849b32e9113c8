/*
 * Contract for order responses: an order id, an order signature and a boolean chapy flag, on top
 * of SuperResponse's fields.
 */
package fusion.mj.communal.baseBean;

public interface SuperOrder extends SuperResponse {

    String getOrder_id();

    void setOrder_id(String order_id);

    String getOrder_sign();

    void setOrder_sign(String order_sign);

    void setChapy(boolean chapy);

    boolean isChapy();

}
