/*
 * Common response contract: an integer code, a message and a BaseResultInfo.Ciphertext data
 * payload.
 */
package fusion.mj.communal.baseBean;

public interface SuperResponse {

    void setCode(int code);

    int getCode();

    void setMsg(String msg);

    String getMsg();

    void setData(BaseResultInfo.Ciphertext data);

    BaseResultInfo.Ciphertext getData();

}
