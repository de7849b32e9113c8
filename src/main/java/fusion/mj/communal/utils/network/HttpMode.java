/*
 * Lists the two request methods with numeric codes; toString gives the uppercase method name,
 * returning POST for anything not Get.
 */
package fusion.mj.communal.utils.network;

/**
 * Description:http请求方式
 */
public enum HttpMode {
    Get(1), Post(2);


    private int Code;

    HttpMode(int code) {
        Code = code;
    }

    public int getCode() {
        return Code;
    }

    @Override
    public String toString() {
        if (getCode() == Get.getCode()) {
            return "GET";
        } else {
            return "POST";
        }
    }
}
