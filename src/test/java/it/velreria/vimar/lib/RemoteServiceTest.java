/*
 * Binds both of the service's binders as a client in another process would. Each is wrapped in a
 * plain Binder that forwards transactions, so the interfaces' asInterface returns proxies that
 * parcel every call. A recording callback logs each event as a string in arrival order. The tests
 * check which calls, provider changes and broadcasts reach it.
 */
package it.velreria.vimar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import it.velreria.vimar.Host;
import it.velreria.vimar.lib.beans.NotificationDTO;
import it.velreria.vimar.lib.beans.StatusFlagDTO;
import it.velreria.vimar.lib.model.ContentDataWrapper;
import it.velreria.vimar.lib.services.IRemoteService;
import it.velreria.vimar.lib.services.IRemoteServiceCallback;
import it.velreria.vimar.lib.services.ISecondary;
import it.velreria.vimar.lib.services.VimarRemoteService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service's two binders, reached across a binder as another module's process does. */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {

	/**
	 * Filled by the callback in arrival order and compared whole, so both order and count matter.
	 */
	private final List<String> events = new ArrayList<String>();
	private VimarRemoteService service;
	private IRemoteService remote;
	private ISecondary secondary;

	/** A binder of another process: no local interface, every call parcelled through transact. */
	private static IBinder acrossProcesses(final IBinder target) {
		// A plain Binder has no local interface attached, so asInterface cannot hand back the stub
		// directly. onTransact passes the raw code and parcels on to the target's transact.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return target.transact(code, data, reply, flags);
			}
		};
	}

	@Before
	public void bind() {
		service = Host.startService();
		remote = IRemoteService.Stub.asInterface(acrossProcesses(service.onBind(new Intent(IRemoteService.class.getName()))));
		secondary = ISecondary.Stub.asInterface(acrossProcesses(service.onBind(new Intent(ISecondary.class.getName()))));
	}

	private final IRemoteServiceCallback callback = new IRemoteServiceCallback.Stub() {
		public void notifyStatusFlag(String label, int flag) {
			events.add("flag " + label + "=" + flag);
		}

		public void notifyUserChanged(String user) {
			events.add("user " + user);
		}

		public void notifyAppMessage(String what, int code) {
			events.add("app " + what + "=" + code);
		}

		public void notifyTimeUpdate(String what) {
			events.add("time " + what);
		}
	};

	@Test
	public void registeredCallbacksReceiveEveryKindOfEvent() throws Exception {
		remote.registerCallback(callback);
		secondary.setFlag("MUTE", 1);
		secondary.setFlag("DOOR_OPEN", 1);
		// Idling runs whatever was posted to the main looper before the next call, keeping the
		// events in the asserted order.
		Host.idle();
		secondary.setUser(7, "mario");
		Host.idle();
		secondary.setNotification("it.velreria.vimar.news", 3);
		Host.idle();
		secondary.setTimeUpdate();
		Host.idle();

		ContentDataWrapper wrapper = new ContentDataWrapper(RuntimeEnvironment.getApplication());
		StatusFlagDTO door = wrapper.getStatusFlag("DOOR_OPEN");
		door.setValue(1);
		wrapper.setStatusFlag(door);
		Host.idle();
		NotificationDTO notice = new NotificationDTO();
		notice.setModuleName("it.velreria.vimar.news");
		wrapper.addNotification(notice);
		Host.idle();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		Host.idle();

		// Calls through the secondary binder report their own names and values. Changes made
		// through the provider are reported with the label ContentDataObserver and 0, and the
		// platform's time broadcast gives TIME UPDATE instead of the forced one.
		assertEquals(java.util.Arrays.asList("flag MUTE=1", "flag DOOR_OPEN=1", "user mario", "app it.velreria.vimar.news=3",
				"time FORCED TIME UPDATE", "flag ContentDataObserver=0", "app ContentDataObserver=0", "time TIME UPDATE"),
				events);

		remote.unregisterCallback(callback);
		secondary.setFlag("MUTE", 0);
		Host.idle();
		// After unregistering, the MUTE change adds nothing.
		assertEquals(8, events.size());
	}

	@Test
	public void dataUserAndPidAnswer() throws Exception {
		remote.setData(1, "board", "value");
		// getData answers with the service's process id whatever value was set.
		assertEquals("PID = " + Process.myPid(), remote.getData(1, "board", null));
		assertEquals(Process.myPid(), secondary.getPid());
		ContentDataWrapper wrapper = new ContentDataWrapper(RuntimeEnvironment.getApplication());
		assertEquals(wrapper.getDefaultUser().getId(), secondary.getUser());
		wrapper.doLogIn(wrapper.getUserByUsername("installer"));
		// getUser follows the login: first the default user's id, then installer's.
		assertEquals(wrapper.getUserByUsername("installer").getId(), secondary.getUser());
		secondary.basicTypes(1, 2L, true, 3f, 4d, "five");
	}

	@Test
	public void anUnknownActionGetsNoBinder() {
		// Only the two interface actions get a binder, and the ISecondary one is the stub itself,
		// not a proxy.
		assertNull(service.onBind(new Intent("another.action")));
		assertTrue(service.onBind(new Intent(ISecondary.class.getName())) instanceof ISecondary);
	}
}
