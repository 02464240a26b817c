/*
 * Tracks whether the app is in the foreground by counting the tracked activities that are started
 * and not yet stopped. When the count drops to zero, the app goes to the background: the shared
 * timer pauses, callback 657 is registered, the session ends and the stop time is saved. The next
 * qualifying resume brings it back: the timer resumes, a session starts, and "app_show" is
 * reported. "app_resumed" is also reported if the time away reached the session timeout.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

import com.calleto.android.DebugLog;

/**
 * 用于应用前后进行检测
 */
@TargetApi(14)
class AppForegroundTracker extends ActivityCallbacks {

	/**
	 * Clamped to zero before each increment, so it never climbs back from a negative value.
	 */
	private int activeCount = 0;
	/**
	 * Set when a stop comes from a configuration change. That stop did not decrement the count, so
	 * the matching restart must not increment it.
	 */
	private boolean skipNextStart = false;
	/**
	 * Set on start while no activity is counted or the app is not resumed. It is cleared only once
	 * a resume has succeeded.
	 */
	private boolean pendingResume = false;
	private boolean resumed = false;
	private long lastStopTime = 0;
	private int sessionTimeoutMs;
	private ActivityPredicate activityFilter;

	public AppForegroundTracker(StatController sc, SessionConfig config) {
		super(sc, config);
		sessionTimeoutMs = (int) config.getSessionTimeout();
	}

	/**
	 * The filter comes from the config if present, otherwise from a default that ignores nothing
	 * and tracks every activity. The result is cached either way.
	 */
	private ActivityPredicate getActivityFilter() {
		if (activityFilter == null) {
			activityFilter = StatsManager.getConfig().getEventStore();
		}
		if (activityFilter == null) {
			activityFilter = new ActivityPredicate() {
				@Override
				public boolean isIgnored(Activity activity) {
					return false;
				}
				@Override
				public boolean isTracked(Activity activity) {
					return true;
				}
			};
		}
		return activityFilter;
	}

	private TimedEvent getAppTimer() {
		// Looked up by group 511 and name, and created only if absent, so every caller shares one
		// timer.
		TimedEvent tracker = StatsManager.getTimer(511, "app_timer");
		if (tracker == null) {
			tracker = StatsManager.createTimer(511, "app_timer");
		}
		return tracker;
	}
	
	@Override
	public void startTimer() {
		getAppTimer().end();
	}

	boolean isTrackable(Activity activity) {
		return getActivityFilter().isTracked(activity);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Reported only when the filter marks the activity as ignored, so the default filter never
		// reports it.
		if (getActivityFilter().isIgnored(activity)) {
			AnalyticsEvent et = StatsManager.createEvent(511, "app_create");
			et.report();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (isTrackable(activity)) {
			if (pendingResume && shouldStartTimer(activity)) {
				resumed = true;
				DebugLog.log(StatController.TAG, "[App时长统计,进入前台]");
				getAppTimer().resumeIfPausable();
				statController.setDelay(657);
				StatsManager.getSessionManager().startSession();
				StatsManager.createEvent(511, "app_show").report();
				// Example: with a timeout of 30000 ms and a resume 45000 ms after the last stop,
				// the gap is 45000 >= 30000, so "app_resumed" is reported.
				if (Math.abs(System.currentTimeMillis() - lastStopTime) >= sessionTimeoutMs)
					StatsManager.createEvent(511, "app_resumed").report();
			}
			// If the check above failed, pendingResume stays set, so a later resume can still
			// bring the app to the foreground.
			if (resumed) {
				pendingResume = false;
			}
		}

	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (isTrackable(activity)) {
			if (activeCount == 0 || !resumed) {
				pendingResume = true;
			}
			if (skipNextStart) {
				skipNextStart = false;
				return;
			}
			if (activeCount < 0) {
				activeCount = 0;
			}
			++activeCount;
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (isTrackable(activity)) {
			if (activity.isChangingConfigurations()) {
				skipNextStart = true;
				return;
			}
			--activeCount;
			// Example: A starts (1), B starts (2), A stops (1), B stops (0). Only B's stop moves
			// the app to the background.
			if (activeCount == 0) {
				resumed = false;
				getAppTimer().pauseIfPausable();
				DebugLog.log(StatController.TAG, "[App时长统计,进入后台time:"+
						getAppTimer().getDuration()+"])");
				statController.registerTimerCallback(657, this);
				StatsManager.getSessionManager().endSession();
				lastStopTime = System.currentTimeMillis();
			}
		}
	}
}
