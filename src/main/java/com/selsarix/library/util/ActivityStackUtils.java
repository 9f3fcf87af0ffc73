package com.selsarix.library.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities: each BaseActivity adds itself when created and removes itself when
 * destroyed.
 */
public class ActivityStackUtils {
	private static final List<Activity> STACK = new ArrayList<>();

	private ActivityStackUtils() {
	}

	public static void addActivity(Activity activity) {
		STACK.add(activity);
	}

	public static void removeActivity(Activity activity) {
		STACK.remove(activity);
	}

	/** Finishes every activity of the given class. */
	public static void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<>(STACK)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/** Finishes every activity except those of the given class. */
	public static void finishActivitiesExcept(Class<?> cls) {
		for (Activity activity : new ArrayList<>(STACK)) {
			if (!activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	public static void finishAllActivities() {
		for (Activity activity : new ArrayList<>(STACK)) {
			activity.finish();
		}
	}
}
