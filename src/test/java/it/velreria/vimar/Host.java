/*
 * Plays the platform's part for the tests: startService creates the remote service and registers
 * one binder per action, and launchBoard resolves and starts the launcher activity, then drains
 * the main looper. The other helpers act on the running app: they reset the messages store's
 * singleton, fetch a laid-out list row, write a status flag through the provider and run pending
 * main-looper work. Call startService before launchBoard, since the board binds while it starts.
 */
package it.velreria.vimar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import it.velreria.vimar.lib.services.IRemoteService;
import it.velreria.vimar.lib.services.ISecondary;
import it.velreria.vimar.lib.services.VimarRemoteService;
import it.velreria.vimar.messageboard.R;
import it.velreria.vimar.messageboard.commons.SqliteManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part, what Android does for the board: it creates VimarRemoteService and hands its
 * binders to whoever binds by the two actions, then launches the manifest's launcher activity.
 */
public final class Host {

	private Host() {
	}

	public static VimarRemoteService startService() {
		Application app = RuntimeEnvironment.getApplication();
		VimarRemoteService service = Robolectric.buildService(VimarRemoteService.class).create().get();
		// onBind is asked once per action, so each action maps to the binder the service itself
		// hands out for it. The intent carries the app's package so that a bind intent built the
		// same way matches.
		for (String action : new String[] { IRemoteService.class.getName(), ISecondary.class.getName() }) {
			Intent intent = new Intent(action).setPackage(app.getPackageName());
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, VimarRemoteService.class), service.onBind(intent));
		}
		return service;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> launchBoard() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the manifest's launcher entry, so the cast is unchecked. The
		// manifest must declare a launcher activity, or launch is null.
		Class<T> type = (Class<T>) Class.forName(launch.getComponent().getClassName());
		ActivityController<T> board = Robolectric.buildActivity(type, launch).setup().visible();
		idle();
		return board;
	}

	/**
	 * Forgets the messages database of an earlier test: SqliteManager keeps the first context it
	 * was given for the whole process.
	 */
	public static void forgetMessageStore() throws ReflectiveOperationException {
		java.lang.reflect.Field instance = SqliteManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The field is private and static, hence setAccessible and the null receiver.
		instance.set(null, null);
	}

	/** Clicks a row of the message list, laid out as the window shows it. */
	public static View row(Activity board, int position) {
		// Idling first lets pending layout finish. getChildAt counts laid-out rows from the first
		// one on screen.
		idle();
		return ((ListView) board.findViewById(R.id.messagesListView)).getChildAt(position);
	}

	/** Sets a status flag through the provider, as another module does. */
	public static void setFlag(String name, int value) {
		it.velreria.vimar.lib.model.ContentDataWrapper wrapper = new it.velreria.vimar.lib.model.ContentDataWrapper(RuntimeEnvironment.getApplication());
		// The flag's current row is read first, so only its value changes when it is written back.
		it.velreria.vimar.lib.beans.StatusFlagDTO flag = wrapper.getStatusFlag(name);
		flag.setValue(value);
		wrapper.setStatusFlag(flag);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
