/*
 * Creates the channel module by reflection from a class name read from the manifest.
 * getChannelModule fills the type-to-name map on first use from the fusion_userimp meta value,
 * then has loadModule instantiate that class through its no-argument constructor and caches it in
 * the single shared factory. Any failure in loadModule is logged and yields null, and a null
 * result is retried on the next call.
 */
package fusion.mj.means.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * module工厂通过反射创建渠道module
 */
@SuppressLint("UseSparseArrays")
public class ModuleFactory {

    private static volatile ModuleFactory instance;

    /**
     * Maps a module type code to the fully qualified class name to load; only MODULE_TYPE is ever
     * added.
     */
    private Map<Integer, String> supportedModules = new HashMap();

    /**
     * Cached channel module; stays null while loading fails, so each getChannelModule call tries
     * again.
     */
    CommonInterface channelModule;

    private ModuleFactory() {
    }

    public static ModuleFactory getInstance() {
        if (instance == null) {
            synchronized (ModuleFactory.class) {
                if (instance == null) {
                    instance = new ModuleFactory();
                }
            }
        }
        return instance;
    }

    private boolean isSupportModule(int type) {
        return supportedModules.containsKey(type);
    }

    private String getModuleName(int type) {
        if (supportedModules.containsKey(type)) {
            return supportedModules.get(type);
        }
        return null;
    }

    private <T extends ModuleName> Object loadModule(int type) {

        Class<?> moduleClass = null;
        try {
            if (!isSupportModule(type)) {
                FLogger.e("Fusion_sdk", "The config of the Fusion is not support module typeCode:" + type);
                return null;
            }

            String moduleName = getModuleName(type);
            if (TextUtils.isEmpty(moduleName)) {
                FLogger.e("Fusion_sdk", "the module type is exist ,but the name is not find in list");
                return null;
            }

            moduleClass = Class.forName(moduleName);
            // The no-argument constructor must be accessible; a private one or a class that is not
            // a ModuleName throws here, and the catch below turns that into null.
            T object = (T) moduleClass.getDeclaredConstructor().newInstance();
            // The module is given the same class name string that was used to load it.
            object.setModuleName(moduleName);

            return object;
        } catch (Exception e) {
            FLogger.Ex("Fusion_sdk", e);
            return null;
        }
    }

    public CommonInterface getChannelModule(Context context) {
        // The map is filled only while empty, so if the meta value is missing the manifest is read
        // again on every call.
        if (supportedModules.isEmpty()) {
            loadModuleInfo(context);
        }
        if (channelModule == null) {
            // The loaded class must implement CommonInterface; this cast is outside loadModule's
            // catch, so a mismatch throws to the caller.
            channelModule = (CommonInterface) getInstance().loadModule(CommonInterface.MODULE_TYPE);
        }
        return channelModule;
    }

    /**
     * 加载渠道module信息
     * 将用户模块加入集合
     * @param context
     */
    private void loadModuleInfo(Context context) {
        // The meta-data value must be a fully qualified class name, since it goes straight to
        // Class.forName.
        String user_module_name = ManifestUtil.getMetaString(context, "fusion_userimp");
        if (!TextUtils.isEmpty(user_module_name)) {
            supportedModules.put(CommonInterface.MODULE_TYPE, user_module_name);
            FLogger.d("Fusion_sdk", "Cur Supported Module type: " + CommonInterface.MODULE_TYPE + ", name:" + user_module_name);
        } else {
            FLogger.w("Fusion_sdk", "meta fusion_userimp has not declare in manifest ? ");
        }
    }

}
