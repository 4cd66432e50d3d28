/*
 * Process-wide singleton that holds the bound PlayService, the play queue list and a list of live
 * activities. init must run once with the Application. It gives the application context to
 * ToastHelper and PlayerPreferences and registers a tracker that adds each activity on create and
 * removes it on destroy. The service reference is set from PlayerActivity's connection and stays
 * null until then. finishActivities uses the tracked list to close every open screen.
 */
package com.syrenix.soundcloud.player.control2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.syrenix.soundcloud.player.model.PlayQueueItem;
import com.syrenix.soundcloud.player.services.PlayService;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager {

    private Context appContext;
    private PlayService playService;
    private List<PlayQueueItem> queue = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();


    public static PlayerManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder-class idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static PlayerManager instance = new PlayerManager();
    }

    @SuppressWarnings("all")
    private PlayerManager() {
    }

    public void init(Application app) {
        appContext = app.getApplicationContext();
        ToastHelper.init(appContext);
        PlayerPreferences.init(appContext);

        app.registerActivityLifecycleCallbacks(new ActivityTracker());

        PlayerPreferences.init(appContext);
    }

    /**
     * Only create and destroy are acted on; the list therefore holds every activity created but
     * not yet destroyed, whether visible or not.
     */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.i("Activity", "onCreate: " + activity.getClass().getSimpleName());
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.i("Activity", "onDestroy: " + activity.getClass().getSimpleName());
            activities.remove(activity);
        }
    }

    public void setPlayService(PlayService playService) {
        this.playService = playService;
    }

    /**
     * Replaces the list reference, so any list obtained earlier from getQueue no longer reflects
     * the current queue.
     */
    public void setQueue(List<PlayQueueItem> queue) {
        this.queue = queue;
    }

    public PlayService getPlayService() {
        return playService;
    }

    public List<PlayQueueItem> getQueue() {
        return queue;
    }

    /**
     * Walks from newest to oldest and skips activities already finishing. The list is cleared
     * afterwards, so destroy callbacks that arrive later find nothing to remove, and List.remove
     * simply returns false.
     */
    public void finishActivities() {

        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }

        activities.clear();
    }
}
