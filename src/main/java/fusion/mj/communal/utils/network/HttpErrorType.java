/*
 * Enumerates kinds of HTTP failure, each carrying an integer code; HTTP_ERR_NONE uses -1 so every
 * real error code is zero or above.
 */
package fusion.mj.communal.utils.network;

public enum HttpErrorType {

    HTTP_ERR_NONE        (-1),
    HTTP_ERR_OTHERS      (0),
    HTTP_ERR_TIMEOUT     (1),
    HTTP_ERR_IO          (2),
    HTTP_ERR_URL         (3),
    HTTP_ERR_SOCKET      (4),
    ;

    private int mCode;

    HttpErrorType(int code){
        mCode = code;
    }

    public int getCode(){
        return mCode;
    }
}
