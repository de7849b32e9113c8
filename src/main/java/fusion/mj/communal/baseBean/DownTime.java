package fusion.mj.communal.baseBean;

/**
 * notice.json: the downtime window (yyyy-MM-dd HH:mm:ss) and the notice shown inside it.
 */
public class DownTime {

    private String start_time;

    private String end_time;

    private String content;

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getContent() {
        return content;
    }
}
