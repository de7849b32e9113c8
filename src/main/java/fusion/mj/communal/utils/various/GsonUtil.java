package fusion.mj.communal.utils.various;

import com.google.gson.Gson;

/**
 * JSON 与实体类互转
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String GsonToString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null when the text does not parse as the class asked for.
     */
    public static <T> T GsonToBean(String json, Class<T> classType) {
        try {
            return gson.fromJson(json, classType);
        } catch (Exception e) {
            FLogger.e("Fusion_sdk", "json 解析失败:" + e.getMessage());
            return null;
        }
    }
}
