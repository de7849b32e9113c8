/*
 * Fans each Activity lifecycle and result event out to every registered ActivityCallback, so a
 * host activity can forward its events to a single object. Listeners run in the order they were
 * added. Each call sits in its own try block, so an exception from one listener is logged by
 * message and the loop moves on to the next listener.
 */
package fusion.mj.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.mj.communal.utils.various.FLogger;

import java.util.ArrayList;
import java.util.List;

public class ActivityCallBacks implements ActivityCallback {

    /**
     * Every event is delivered in the order of this list, which is the order the listeners were
     * registered in.
     */
    private List<ActivityCallback> activityCallbacks = new ArrayList<>();

    public void addActivityCallBack(ActivityCallback activityCallback) {
        if (activityCallbacks == null) {
            activityCallbacks = new ArrayList<>();
        }
        // Duplicates are found with contains, so listeners that are equal by equals are added
        // once; null is never stored.
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null) {
            activityCallbacks.add(activityCallback);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            // Listeners must not register others from inside a callback: the for-each iterator
            // would then throw ConcurrentModificationException on its next step, which the
            // per-listener catch below does not cover.
            for (ActivityCallback back : activityCallbacks) {
                try {
                    back.onActivityResult(activity, requestCode, resultCode, data);
                } catch (Exception e) {
                    // Only the message is logged, not the stack trace, and the exception does not
                    // reach the activity.
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (activityCallbacks != null) {
            for (ActivityCallback back : activityCallbacks) {
                try {
                    // All listeners receive the back press; nothing is returned, so this class
                    // cannot tell the activity whether a listener handled it.
                    back.onBackPressed(activity);
                } catch (Exception e) {
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (activityCallbacks != null) {
            for (ActivityCallback back : activityCallbacks) {
                try {
                    back.onConfigurationChanged(activity, newConfig);
                } catch (Exception e) {
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (activityCallbacks != null) {
            for (ActivityCallback back : activityCallbacks) {
                try {
                    back.onStart(activity);
                } catch (Exception e) {
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (activityCallbacks != null) {
            for (ActivityCallback back : activityCallbacks) {
                try {
                    back.onPause(activity);
                } catch (Exception e) {
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (activityCallbacks != null) {
            for (ActivityCallback back : activityCallbacks) {
                try {
                    back.onResume(activity);
                } catch (Exception e) {
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        if (activityCallbacks != null) {
            for (ActivityCallback back : activityCallbacks) {
                try {
                    back.onNewIntent(activity, newIntent);
                } catch (Exception e) {
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (ActivityCallback back : activityCallbacks) {
                try {
                    // Every listener gets the same arrays, so one that modifies permissions or
                    // grantResults changes what later listeners see.
                    back.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                } catch (Exception e) {
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (activityCallbacks != null) {
            for (ActivityCallback back : activityCallbacks) {
                try {
                    back.onStop(activity);
                } catch (Exception e) {
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (activityCallbacks != null) {
            // The listener list is not cleared on destroy, so the same listeners receive events
            // for any later activity passed in.
            for (ActivityCallback back : activityCallbacks) {
                try {
                    back.onDestroy(activity);
                } catch (Exception e) {
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (activityCallbacks != null) {
            for (ActivityCallback back : activityCallbacks) {
                try {
                    back.onRestart(activity);
                } catch (Exception e){
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activityCallbacks != null) {
            for (ActivityCallback back : activityCallbacks) {
                try {
                    back.onWindowFocusChanged(activity, hasFocus);
                } catch (Exception e) {
                    FLogger.e("Fusion_sdk", e.getMessage());
                }
            }
        }
    }

}
