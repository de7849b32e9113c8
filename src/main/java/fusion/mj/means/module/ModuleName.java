/*
 * Lets a module store and return its class name; ModuleFactory sets it right after loading.
 */
package fusion.mj.means.module;

/**
 * 渠道module 类名接口
 */
public interface ModuleName {
    String getModuleName();
    void setModuleName(String name);
}
