package fusion.mj.communal.primary.listenercallbacks;

/**
 * 对接游戏的callback回调
 * */

public interface payListener {
    /**
     * 支付成功
     */
    void onPaySuc(String price);

    /**
     * 支付失败
     */
    void onPayFail(String code);
}
