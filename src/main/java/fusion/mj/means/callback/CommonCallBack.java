/*
 * Reports an outcome as success or failure, each with a code and text.
 */
package fusion.mj.means.callback;

/**
 * Description: 通用回调接口
 */
public interface CommonCallBack {

    void onSuccess(int code, String info);

    void onFailed(int code, String info);

}
