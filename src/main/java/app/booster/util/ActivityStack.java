/*
 * Keeps a static, insertion-ordered map from a class to an Activity so callers can look one up,
 * check that it is still running, or finish every registered one. Each class maps to one activity,
 * so registering another under the same class replaces the earlier entry.
 */
package app.booster.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityStack {

  public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<>();

  public static void register(Activity activity, Class<?> cls) {
    activities.put(cls, activity);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static <T extends Activity> boolean isActivityAlive(Class<T> cls) {
    Activity activity = getActivity(cls);
    // isDestroyed needs API 17, as the annotation notes; an activity that is finishing or
    // destroyed counts as not alive.
    return activity != null && !activity.isFinishing() && !activity.isDestroyed();
  }

  public static <T extends Activity> T getActivity(Class<T> cls) {
    return (T) activities.get(cls);
  }

  public static void unregister(Activity activity) {
    if (activities.containsValue(activity)) {
      activities.remove(activity.getClass());
    }
  }

  public static void finishAll(){
    if(activities != null && activities.size() > 0){
      for(Map.Entry<Class<?>, Activity> activityEntry : activities.entrySet()){
        if(!activityEntry.getValue().isFinishing()) {
          activityEntry.getValue().finish();
        }
      }
    }
    activities.clear();
  }

}
