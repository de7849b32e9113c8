/*
 * Two public static mutable flags, both true by default, that any code can switch at runtime.
 */
package fusion.mj.communal;

public class ReleaseSwitch {

    public static boolean SHOW_LOG = true;

    public static boolean ON_LINE = true;

}
