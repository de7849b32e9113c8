/*
 * Reports SDK start-up: a string map on success, a reason on failure.
 */
package fusion.mj.communal.primary.listenercallbacks;

import java.util.Map;

public interface initListener {
    void initSuc(Map<String,String> param);

    void initFailed(String reason);
}
