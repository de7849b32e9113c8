/*
 * Order status response bean that holds an order id, a status flag, a type, an amount in cents and
 * a date string on top of BaseResultInfo. Only the status and the date have setters. The id, type
 * and amount are never assigned in this class, so they get their values only through direct field
 * access.
 */
package fusion.mj.communal.baseBean;

public class OrderStatus extends BaseResultInfo {

    // order-id
    private String cp_order_id;

    // order-status
    private boolean stauts;

    // order-type
    private String type;

    // order-amount, in cents
    private float amount;

    // equal date
    private String equal_date;

    public String getEqual_date() {
        return equal_date;
    }

    public void setEqual_date(String equal_date) {
        this.equal_date = equal_date;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public boolean isStauts() {
        return stauts;
    }

    /**
     * Converts the stored cents to whole units by dividing by 100 in float arithmetic. For
     * example, 1999 becomes 19.99, as near as float allows.
     */
    public float getAmount() {
        return this.amount / 100;
    }

    public String gettype() {
        return type;
    }

    public void setStauts(boolean stauts) {
        this.stauts = stauts;
    }

    @Override
    public String toString() {
        // Labels itself SuperOrder and prints the raw cents, not the scaled value from getAmount.
        return "SuperOrder{" +
                "cp_order_id='" + cp_order_id + '\'' +
                ", stauts=" + stauts +
                ", type=" + type +
                ", amount=" + amount +
                ", equal_date=" + equal_date +
                '}';
    }
}
