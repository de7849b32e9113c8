/*
 * Holds server endpoint addresses. Most are BASIC_URL_TITLE plus a query naming ct and ac, and the
 * base and H5 payment hosts switch between online and test through ReleaseSwitch.ON_LINE.
 */
package fusion.mj.communal.urlRequest;

import fusion.mj.communal.ReleaseSwitch;

/**
 * description：请求地址
 */
public class PolymerUrls {
    //基础的地址
    public static String BASIC_URL_TITLE = ReleaseSwitch.ON_LINE?"https://api.online-host.example/":"https://api.test-host.example/";

    /**
     * The notice and config JSON addresses are fixed and do not follow ReleaseSwitch.
     */
    public static String BASIC_URL_DOWNTIME = "https://file.online-host.example/sdk/notice.json";
    /**
     * These concatenations run once, in declaration order, during class initialization, so
     * reassigning the non-final BASIC_URL_TITLE later does not change them.
     */
    public static String BASIC_URL_INIT_SDK = BASIC_URL_TITLE+"?ct=init";
    public static String BASIC_URL_USER_LOGIN = BASIC_URL_TITLE+"?ct=user&ac=login";
    public static String BASIC_URL_ORDER = BASIC_URL_TITLE+"?ct=pay&ac=make_order";
    public static String BASIC_URL_ORDER_QUERY = BASIC_URL_TITLE+"?ct=order&ac=check_h5";
    public static String BASIC_URL_ORDER_QUERY_GDT = BASIC_URL_TITLE+"?ct=order&ac=check_order";
    public static String BASIC_URL_REGISTER_QUERY = BASIC_URL_TITLE+"?ct=check&ac=register";
    public static String BASIC_URL_UPDATE_APK = BASIC_URL_TITLE+"?ct=spread&ac=index";

    public static final String ACCOUNT_NOTICE_UPDATE_URL= "https://file.online-host.example/sdk/sdk_conf.json";

    /**
     * SubmitRoleData posts to these three for create-role, enter-game and level-up events.
     */
    public static String BASIC_URL_ROLD_ADD = BASIC_URL_TITLE+"?ct=role&ac=add";
    public static String BASIC_URL_ROLD_LOGIN = BASIC_URL_TITLE+"?ct=role&ac=login";
    public static String BASIC_URL_ROLD_LEVEL = BASIC_URL_TITLE+"?ct=role&ac=level";

    public static String BASIC_URL_ERRORAPI = BASIC_URL_TITLE+"?ct=monitor&ac=error";

    public static String BASIC_URL_H5ORDER = ReleaseSwitch.ON_LINE?"https://pay.online-host.example/?ct=wap":"https://pay.test-host.example/?ct=wap";

    //大千开发者平台通知地址
    public static String BASIC_URL_DAQIAN_H5 = BASIC_URL_TITLE+"?ct=notify&channel=daqian";
}
