/*
 * Looks up the app's resources by name through the Application set by init. init must run before
 * any lookup, since getResByName reads the static application directly.
 */
package fusion.mj.communal.utils.various;

import android.app.Application;
import android.graphics.drawable.Drawable;

/**
 * 按名称查找应用包内的资源
 */
public class ResUtils {

    private static volatile ResUtils instance;

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static ResUtils getInstance() {
        if (instance == null) {
            synchronized (ResUtils.class) {
                if (instance == null) {
                    instance = new ResUtils();
                }
            }
        }
        return instance;
    }

    private int getResByName(String name, String type) {
        // getIdentifier returns 0 for an unknown name, and the layout and id lookups pass that 0
        // on unchanged.
        return application.getResources().getIdentifier(name, type, application.getPackageName());
    }

    public int getLayoutResByName(String name) {
        return getResByName(name, "layout");
    }

    public int getIdResByName(String name) {
        return getResByName(name, "id");
    }

    /**
     * Null when the app has no drawable of that name.
     */
    public Drawable getDrawable(String name) {
        int id = getResByName(name, "drawable");
        // Checking for 0 first avoids a Resources.NotFoundException for a missing drawable.
        return id == 0 ? null : application.getResources().getDrawable(id, null);
    }
}
