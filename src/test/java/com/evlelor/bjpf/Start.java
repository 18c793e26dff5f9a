/*
 * Runs the app the way a launcher would under Robolectric: it reads the launcher intent from the
 * manifest, lets the splash run to its end, builds whatever activity that started, and prints the
 * menu's money line and button labels. exits() is shared with the other tests so that a
 * System.exit inside a step ends only that step.
 */
package com.evlelor.bjpf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as the Android host: the launcher activity that the manifest
 * names runs its splash to the end, then the activity it started opens, and what the main menu
 * shows is printed. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Turns System.exit into a SecurityException, so that the process end a phone would see
	 * leaves the test JVM running.
	 */
	private static class ExitGuard extends SecurityManager {
		/**
		 * Both permission checks allow everything, so the guard blocks nothing but exit.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("System.exit(" + status + ")");
		}
	}

	/**
	 * Runs step and tells whether it asked to end the process.
	 */
	static boolean exits(Runnable step) {
		// Any SecurityException thrown inside step, from an exit or not, is reported as an exit.
		System.setSecurityManager(new ExitGuard());
		try {
			step.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// The guard is removed in finally, so code after the step runs unguarded even when
			// step throws something else.
			System.setSecurityManager(null);
		}
	}

	/**
	 * Starts the launcher activity, runs its splash timers to their end, and opens the activity
	 * it started.
	 */
	static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		exits(() -> {
			Robolectric.buildActivity(launcher, intent).setup();
			// Ten seconds covers the splash's 5.2 s run, and the exit that ends it is swallowed by
			// exits.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		});
		// Takes the first activity the launcher started; with none, next is null and this throws.
		Intent next = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}

	@Test
	public void start() throws Exception {
		Activity menu = launch();
		System.out.println(menu.getClass().getSimpleName() + ": "
				+ ((TextView) menu.findViewById(R.id.money)).getText());
		// Only these three ids are printed; each is cast to TextView, so each must be one.
		for (int id : new int[] { R.id.play, R.id.leaders, R.id.quit }) {
			System.out.println("  [" + ((TextView) menu.findViewById(id)).getText() + "]");
		}
	}
}
