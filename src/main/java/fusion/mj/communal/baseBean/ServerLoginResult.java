/*
 * Gson bean for the login check reply: the platform user id, a fresh sign, a timestamp, a guid and
 * cp_ext, all read through getters.
 */
package fusion.mj.communal.baseBean;

/**
 * Login verification reply. age is not sent by the server; it is copied from the channel params.
 */
public class ServerLoginResult extends BaseResultInfo {

    private String user_id;

    private String new_sign;

    private String timestamp;

    private String guid;

    private String cp_ext;

    private String age;

    public String getUser_id() {
        return user_id;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGuid() {
        return guid;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    public String getAge() {
        return age;
    }

    /**
     * The only setter, since age is filled in after parsing.
     */
    public void setAge(String age) {
        this.age = age;
    }

    @Override
    public String toString() {
        // Lists only this class's fields, not the code, msg or data inherited from BaseResultInfo.
        return "ServerLoginResult{user_id='" + user_id + "', new_sign='" + new_sign + "', timestamp='" + timestamp
                + "', guid='" + guid + "', cp_ext='" + cp_ext + "', age='" + age + "'}";
    }
}
