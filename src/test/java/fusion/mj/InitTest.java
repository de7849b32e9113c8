package fusion.mj;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkHarness {

    @Test
    public void grantedPermissionInitReachesTheGame() {
        initGame();
        assertTrue(heard().toString(), heard().get(0).startsWith("initSuc"));
    }
}
