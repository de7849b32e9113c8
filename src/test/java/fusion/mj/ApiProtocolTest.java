/*
 * Checks how the fusion API helper posts a request and reads the reply, against the fake server
 * the harness provides. Each test calls PolymerApiUtil and then inspects what the server recorded
 * in server.requests and the InitResult it returned. The tests cover the class-based and
 * type-token overloads, a refused init and a stopped server.
 */
package fusion.mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import fusion.mj.communal.baseBean.InitResult;
import fusion.mj.communal.baseBean.ServerResult;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.OaidUtils;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

@RunWith(RobolectricTestRunner.class)
public class ApiProtocolTest extends SdkHarness {

    /**
     * Posts to the init URL through the channel module the factory loads for app, adding one
     * caller parameter, extra=x, so the test can see that caller entries are merged with the
     * standard head fields.
     */
    private InitResult postInit() {
        CommonInterface module = ModuleFactory.getInstance().getChannelModule(app);
        return PolymerApiUtil.postFusionCommonApi(module, PolymerUrls.BASIC_URL_INIT_SDK,
                Collections.singletonMap("extra", "x"), InitResult.class);
    }

    @Test
    public void requestCarriesTheHeadInfoAndTheReplyBecomesTheBean() {
        InitResult result = postInit();
        // The server records the last request per path, so "init" holds the full merged parameter
        // map of the call just made.
        Map<String, String> request = server.requests.get("init");
        assertEquals("store", request.get("channel"));
        assertEquals("1.0.0", request.get("platform_version"));
        assertEquals("1001", request.get("game_id"));
        assertEquals("2001", request.get("package_id"));
        assertEquals("2.1", request.get("version"));
        // The expected oaid and model are read back from the same sources the SDK uses, so the
        // test does not depend on the device Robolectric emulates.
        assertEquals(OaidUtils.getOaid(), request.get("oaid"));
        assertEquals(Build.MODEL, request.get("model"));
        assertEquals("x", request.get("extra"));

        assertEquals(0, result.getCode());
        assertFalse(result.isBan());
        // getD() is the raw data string from the reply, so the plan id is matched as JSON text
        // rather than as a parsed field.
        assertTrue(result.getData().getD().contains("\"tf_planid\":\"88\""));
    }

    @Test
    public void deprecatedServerResultFormGivesTheSameBean() {
        // The empty anonymous subclass of ServerResult keeps InitResult in its generic superclass,
        // where it can be read at runtime despite erasure.
        InitResult result = PolymerApiUtil.postFusionApi(PolymerUrls.BASIC_URL_INIT_SDK,
                Collections.singletonMap("game_id", "1001"), new ServerResult<InitResult>() {
                });
        assertEquals(0, result.getCode());
        assertTrue(result.getData().getD().contains("\"package_id\":\"2002\""));
        assertEquals("1001", server.requests.get("init").get("game_id"));
    }

    @Test
    public void refusalsAndMissingRepliesNeverReadAsSuccess() {
        server.refuseInit = true;
        InitResult refused = postInit();
        // A refusal keeps the server's own code and message and leaves data null.
        assertEquals(1, refused.getCode());
        assertEquals("init refused", refused.getMsg());
        assertNull(refused.getData());

        server.stop();
        // With the server stopped, the channel-module overload still returns a bean, with code -1,
        // while the class-only overload returns null.
        assertEquals(-1, postInit().getCode());
        assertNull(PolymerApiUtil.postFusionApi(PolymerUrls.BASIC_URL_INIT_SDK,
                Collections.<String, String>emptyMap(), InitResult.class));
    }
}
