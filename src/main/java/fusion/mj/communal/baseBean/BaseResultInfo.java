package fusion.mj.communal.baseBean;

/**
 * Reply of every platform API: code, msg and the encrypted payload d/ts. A bare instance, made
 * when no reply came, carries code -1, so it never reads as success.
 */
public class BaseResultInfo implements SuperResponse {

    private int code = -1;

    private String msg;

    private Ciphertext data;

    /**
     * d holds the ciphertext on the wire, and the decrypted JSON once PolymerApiUtil has read it.
     */
    public static class Ciphertext {
        private String d;
        private String ts;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getTs() {
            return ts;
        }

        @Override
        public String toString() {
            return "Ciphertext{d='" + d + "', ts='" + ts + "'}";
        }
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setData(Ciphertext data) {
        this.data = data;
    }

    @Override
    public Ciphertext getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResultInfo{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
