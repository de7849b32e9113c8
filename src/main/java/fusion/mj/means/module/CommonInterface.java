package fusion.mj.means.module;

import android.app.Activity;

import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

/**
 * 渠道module 接口层
 * 统一渠道各模块调用
 */
public interface CommonInterface extends ModuleName {

    /**
     * ModuleFactory registers and loads the channel module under this key. The key must stay
     * distinct from other module types. Implementations are built by reflection, so each needs an
     * accessible no-argument constructor.
     */
    int MODULE_TYPE = 1;

    /**
     * 渠道初始化接口
     * @param activity
     * @param fusionsdkListener
     */
    void initModule(Activity activity, FusionsdkListener fusionsdkListener);

    /**
     * 登录接口
     * @param activity
     */
    void login(Activity activity);

    /**
     * 登出接口
     * @param activity
     */
    void logout(Activity activity, boolean isExitGame);

    /**
     * 上传角色接口
     * @param activity
     */
    void submitData(Activity activity, FusionUserExtraData data);

    /**
     * 支付接口
     * @param activity
     * @param fusionPayParams
     */
    void pay(Activity activity, FusionPayParams fusionPayParams);

    /**
     * 退出接口
     * @param activity
     */
    void exit(Activity activity);

    /**
     * 渠道id
     * @return
     */
    int getChannelId();

    /**
     * 渠道名称
     * @return
     */
    String getChannelName();

    /**
     * 获取渠道版本号
     * @return
     */
    String getChannelVersion();

    /**
     * 获取游戏包名
     * @return
     */
    String getGamePackageId();

}
