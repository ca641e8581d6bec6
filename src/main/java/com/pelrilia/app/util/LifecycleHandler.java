/*
 * Counts activity lifecycle callbacks app-wide and, when an activity stops, compares started and
 * stopped totals. If no started activity remains, it clears the cache and data directories.
 */
package com.pelrilia.app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelrilia.app.config.ConfigApplication;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

  /**
   * The counters only grow. started minus stopped equals the number of activities currently
   * started.
   */
  private int startedCount , stoppedCount , pausedCount , resumedCount;

  @Override
  public void onActivityStarted(Activity activity) {
    startedCount++;
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // Example: with two started activities, stopping one gives 2 > 1 and no clearing; stopping the
    // second gives 2 <= 2, so the directories are cleared.
    stoppedCount++;
    // check if the application is in background by counting the started activities
    if (startedCount <= stoppedCount) {
      // clear the cache
      ClearCache.deleteDirectoryContents(
        ConfigApplication.CONTEXT.getCacheDir(),
        ConfigApplication.CONTEXT.getApplicationInfo().dataDir
      );
    }
  }
  @Override
  public void onActivityPaused(Activity activity) {
    pausedCount++;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    resumedCount++;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}
}
