/*
 * Initialization response bean that carries a notice, a ban flag and a debug value on top of
 * BaseResultInfo's fields. The notice is a non-static inner class, so each InitNotice instance
 * belongs to an enclosing InitResult, and code that builds one directly needs an outer instance,
 * as in outer.new InitNotice().
 */
package fusion.mj.communal.baseBean;

public class InitResult extends BaseResultInfo {

    private InitNotice init_notice;

    /**
     * The accessors are isBan and setBan, so under JavaBeans naming this property is seen as ban,
     * not isBan.
     */
    private boolean isBan;

    /**
     * Kept as an int rather than a boolean, so it holds whatever number the response supplies.
     */
    private int is_debug;

    public class InitNotice {
        private String content;
        private String title;
        private String type_id;

        /**
         * Left out of toString, so logged notices never show this field.
         */
        private String notice_cfg;

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getNotice_cfg() {
            return notice_cfg;
        }

        public void setNotice_cfg(String notice_cfg) {
            this.notice_cfg = notice_cfg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "InitNotice{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    ", type_id='" + type_id + '\'' +
                    '}';
        }
    }

    public InitNotice getInit_notice() {
        return init_notice;
    }

    public void setInit_notice(InitNotice init_notice) {
        this.init_notice = init_notice;
    }

    public boolean isBan() {
        return isBan;
    }

    public void setBan(boolean ban) {
        isBan = ban;
    }

    public int getIs_debug() {
        return is_debug;
    }

    public void setIs_debug(int is_debug) {
        this.is_debug = is_debug;
    }

    @Override
    public String toString() {
        // The nested notice prints through InitNotice.toString, and a null notice prints as null.
        return "InitResult{" +
                "init_notice=" + init_notice +
                ", isBan=" + isBan +
                ", is_debug=" + is_debug +
                '}';
    }
}
