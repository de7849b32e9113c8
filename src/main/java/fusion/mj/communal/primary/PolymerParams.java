/*
 * Holds one process-wide set of game, package and platform identifiers read from the app's
 * manifest meta-data, which PolymerApiUtil.getHeadInfo copies into request parameters. getInstance
 * builds the single instance lazily, and the field initializers then read the manifest through the
 * static context taken from FusionCommonSdk when the class was loaded. Integer meta-data is stored
 * as decimal text, and the plan id, pfname and package id can be replaced later through setters.
 */
package fusion.mj.communal.primary;

import android.content.Context;

import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.means.proxy.FusionCommonSdk;

/**
 * description：sdk-初始化参数加密后的信息以及渠道和游戏等其他信息
 */
public class PolymerParams {
    /**
     * Volatile, so a thread that reads a non-null instance outside the lock also sees its fields
     * fully set.
     */
    private static volatile PolymerParams instance;
    public static final String SDK_VERSION = "2.1";
    public static final int SDK_VERSION_INT = 2;

    /**
     * Each initializer runs once, during the constructor call made by getInstance; an int value
     * becomes text by concatenation, so 1001 becomes "1001".
     */
    private String fusion_game_id = ManifestUtil.getMetaInt(context, "fusion_game_id") + "";
    private String fusion_game_name = ManifestUtil.getMetaString(context, "fusion_game_name");
    private String fusion_package_id = ManifestUtil.getMetaInt(context, "fusion_package_id") + "";
    private String fusion_pf_gameid = ManifestUtil.getMetaInt(context, "fusion_pf_gameid") + "";
    private String Fusion_pf_key = ManifestUtil.getMetaString(context, "Fusion_pf_key");
    private String Fusion_app_id;
    private String Fusion_appkey = ManifestUtil.getMetaString(context, "fusion_app_key");
    private String tf_planId = ManifestUtil.getMetaInt(context, "Fusion_tf_planId") + "";
    /**
     * The setters replace the manifest value for the rest of the process, and getHeadInfo reads
     * the getters on every call, so later requests carry the new value.
     */
    public void setTf_planId(String tf_planId) {
        this.tf_planId = tf_planId;
    }
    private String tf_pfname = ManifestUtil.getMetaString(context, "Fusion_tf_pfname");
    public void setTf_pfname(String tf_pfname) {
        this.tf_pfname = tf_pfname;
    }

    public void setfusion_package_id(String fusion_package_id) {
        this.fusion_package_id = fusion_package_id;
    }

    /**
     * Set once at class load, before any instance exists, so FusionCommonSdk must already hold its
     * context when PolymerParams is first used.
     */
    private static Context context = FusionCommonSdk.getInstance().getContext();

    public static PolymerParams getInstance() {
        if (instance == null) {
            // The second null check under the class lock stops two threads that both passed the
            // first check from each creating an instance.
            synchronized (PolymerParams.class) {
                if (instance == null) {
                    instance = new PolymerParams();
                }
            }
        }
        return instance;
    }

    private PolymerParams() {
    }

    public String getFusionGameId() {
        return fusion_game_id;
    }

    public String getFusionGameName() {
        return fusion_game_name;
    }

    public String getFusionPackageId() {
        return fusion_package_id;
    }

    public String getFusionPfGameId() {
        return fusion_pf_gameid;
    }

    public String getFusionPfKey() {
        return Fusion_pf_key;
    }

    public String getFusionAppId() {
        return Fusion_app_id;
    }

    public String getFusionAppKey() {
        return Fusion_appkey;
    }
    public String getTf_planId() {
        return tf_planId;
    }

    public String getTf_pfname() {
        return tf_pfname;
    }

    @Override
    public String toString() {
        return "PolymerParams{" +
                "fusion_game_id='" + fusion_game_id + '\'' +
                ", fusion_game_name='" + fusion_game_name + '\'' +
                ", fusion_package_id='" + fusion_package_id + '\'' +
                ", fusion_pf_gameid='" + fusion_pf_gameid + '\'' +
                ", Fusion_pf_key='" + Fusion_pf_key + '\'' +
                ", Fusion_app_id='" + Fusion_app_id + '\'' +
                ", Fusion_appkey='" + Fusion_appkey + '\'' +
                '}';
    }
}
