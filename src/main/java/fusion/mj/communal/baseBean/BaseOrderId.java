/*
 * Order response bean that adds an order id, an order signature and a boolean flag to the fields
 * inherited from BaseResultInfo, meeting the SuperOrder contract through plain getters and
 * setters.
 */
package fusion.mj.communal.baseBean;

public class BaseOrderId extends BaseResultInfo implements SuperOrder{

    /**
     * Backs the SuperOrder chapy accessors; toString prints it under the label chapy.
     */
    protected boolean chmethod;

    protected String order_id;

    protected String order_sign;

    @Override
    public String getOrder_id() {
        return order_id;
    }

    @Override
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    @Override
    public String getOrder_sign() {
        return order_sign;
    }

    @Override
    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    @Override
    public void setChapy(boolean chapy) {
        this.chmethod = chapy;
    }

    @Override
    public boolean isChapy() {
        return chmethod;
    }

    @Override
    public String toString() {
        return "BaseOrderId [chapy=" + chmethod + ", order_id=" + order_id + ", order_sign=" + order_sign + "]";
    }

}
