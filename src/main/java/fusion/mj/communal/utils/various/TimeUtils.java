package fusion.mj.communal.utils.various;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * True while now lies between start and end, both as notice.json writes them
     * (yyyy-MM-dd HH:mm:ss); false when either does not parse.
     */
    public static boolean checkDownTime(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date now = new Date();
            return !now.before(format.parse(start)) && !now.after(format.parse(end));
        } catch (ParseException | NullPointerException e) {
            FLogger.d("Fusion_sdk", "宕机时间格式错误:" + start + " - " + end);
            return false;
        }
    }
}
