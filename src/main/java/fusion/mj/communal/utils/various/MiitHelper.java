/*
 * Asks JLibrary for the device's OAID and hands a non-null result to the updater given at
 * construction.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

/**
 * 通过移动安全联盟设备标识 SDK 获取 OAID
 */
public class MiitHelper {

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        String oaid = JLibrary.getOAID(context);
        // A null OAID or a null updater means the callback is simply not made.
        if (oaid != null && appIdsUpdater != null) {
            appIdsUpdater.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
