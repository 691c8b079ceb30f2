/*
 * Runs MessageBoardActivity against a started service and the shared provider, checking how it
 * reacts to events from outside. These are a user logged in by another module, flags set in the
 * provider or through the ISecondary binder, a time-change broadcast, and leaving the screen with
 * an unread message. Each test clears the message store and starts the service first. Every
 * outside change is followed by Host.idle, so the board's queued handlers run before the
 * assertions.
 */
package it.velreria.vimar.messageboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.velreria.vimar.Host;
import it.velreria.vimar.lib.beans.StatusFlagDTO;
import it.velreria.vimar.lib.beans.UserDTO;
import it.velreria.vimar.lib.model.ContentDataWrapper;
import it.velreria.vimar.lib.services.ISecondary;
import it.velreria.vimar.lib.services.VimarRemoteService;
import it.velreria.vimar.messageboard.activities.MessageBoardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The board bound to the service: users and policies, the unread notice, status and time. */
@RunWith(RobolectricTestRunner.class)
public class BoardLiveTest {

	private ContentDataWrapper wrapper;
	private VimarRemoteService service;

	@Before
	public void start() throws Exception {
		// Clearing the store first keeps messages saved by earlier tests from changing what the
		// board opens on.
		Host.forgetMessageStore();
		wrapper = new ContentDataWrapper(RuntimeEnvironment.getApplication());
		service = Host.startService();
	}

	/** A user whose only group holds no permission, logged in by another module. */
	private UserDTO logInGuest() {
		wrapper.addUser("guest", "Guest", "pw");
		wrapper.addGroup("guests");
		wrapper.addUserGroup("guest", "guests");
		return wrapper.doLogIn(wrapper.getUserByUsername("guest"));
	}

	private ISecondary secondary() {
		// Wraps the service's binder as the ISecondary interface, so the test makes the same calls
		// another module would.
		return ISecondary.Stub.asInterface(service.onBind(new Intent(ISecondary.class.getName())));
	}

	@Test
	public void aReadOnlyUserSeesOnlyOptionsAndGetsNoChooser() throws Exception {
		logInGuest();
		MessageBoardActivity board = Host.<MessageBoardActivity>launchBoard().get();
		assertEquals(View.GONE, board.findViewById(R.id.newMessageButton).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.editButton).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.saveButton).getVisibility());
		assertEquals(View.VISIBLE, board.findViewById(R.id.optionsButton).getVisibility());
		// An empty right box shows that no new-message chooser was offered to a user who cannot
		// write.
		assertEquals(0, ((LinearLayout) board.findViewById(R.id.rightBox)).getChildCount());
	}

	@Test
	public void aUserLoggedInElsewhereMakesTheBoardRecheckItsPolicies() throws Exception {
		MessageBoardActivity board = Host.<MessageBoardActivity>launchBoard().get();
		// With nobody logged in, the board starts with full permissions.
		assertEquals(View.VISIBLE, board.findViewById(R.id.newMessageButton).getVisibility());
		assertTrue(board.hasPermissions());

		UserDTO guest = logInGuest();
		// The service is told of the new user as another module would tell it; after idling, the
		// board has rechecked its policies and hidden the writing buttons.
		secondary().setUser(guest.getId(), guest.getUsername());
		Host.idle();
		assertFalse(board.hasPermissions());
		assertEquals(View.GONE, board.findViewById(R.id.newMessageButton).getVisibility());
		assertEquals(View.VISIBLE, board.findViewById(R.id.optionsButton).getVisibility());
	}

	@Test
	public void leavingWithUnreadMessagesPostsOneNoticeAndComingBackRemovesIt() throws Exception {
		ActivityController<MessageBoardActivity> controller = Host.launchBoard();
		MessageBoardActivity board = controller.get();
		((EditText) board.findViewById(R.id.newMessageTitle)).setText("unread");
		board.findViewById(R.id.typeTextButton).performClick();
		// Saving a new message the user has not opened leaves one unread message for the pause to
		// report.
		board.findViewById(R.id.saveButton).performClick();
		Host.idle();

		// The notice may appear only after the pause returns, so the loop polls the provider for
		// up to five seconds in 20 ms steps.
		controller.pause();
		String module = board.getPackageName();
		long end = System.currentTimeMillis() + 5000;
		while (wrapper.getAllNotificationsOfModule(module, false).isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// The extra wait gives a second notice time to arrive, so a count of exactly one rules out
		// duplicates.
		Thread.sleep(100);
		assertEquals(1, wrapper.getAllNotificationsOfModule(module, true).size());

		controller.resume();
		// Resuming removes the notice at once, with no polling needed.
		assertEquals(0, wrapper.getAllNotificationsOfModule(module, false).size());
	}

	@Test
	public void aFlagChangedInTheProviderUpdatesTheIcons() throws Exception {
		MessageBoardActivity board = Host.<MessageBoardActivity>launchBoard().get();
		assertEquals(View.GONE, board.findViewById(R.id.icon_state_mute).getVisibility());
		StatusFlagDTO mute = wrapper.getStatusFlag("MUTE");
		mute.setValue(1);
		// The flag is written only to the provider, with no call to the board, and that alone must
		// show the mute icon once queued work runs.
		wrapper.setStatusFlag(mute);
		Host.idle();
		assertEquals(View.VISIBLE, board.findViewById(R.id.icon_state_mute).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.icon_state_door).getVisibility());

		// two labels sent at once by another module both reach the board
		secondary().setFlag("MUTE", 1);
		secondary().setFlag("DOOR_OPEN", 1);
		Host.idle();
		StringBuilder received = new StringBuilder();
		// The board logs "service: " plus each label it receives under its own tag. Collecting
		// those lines shows that both calls arrived, not only the last.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MessageBoardActivity")) {
			received.append(item.msg).append('\n');
		}
		// The collected log text is the failure message, so a miss shows what did arrive.
		assertTrue(received.toString(), received.indexOf("service: MUTE\n") >= 0 && received.indexOf("service: DOOR_OPEN\n") >= 0);
	}

	@Test
	public void aTimeChangeUpdatesTheClockAndTheDate() throws Exception {
		MessageBoardActivity board = Host.<MessageBoardActivity>launchBoard().get();
		TextView clock = (TextView) board.findViewById(R.id.digitalclock);
		TextView date = (TextView) board.findViewById(R.id.top_date);
		// Blanking both fields first means the checks below pass only if the broadcast rewrote
		// them.
		clock.setText("");
		date.setText("");
		board.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		Host.idle();
		// Two digits, a colon and two digits, e.g. "09:05".
		assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));
		// The date is expected to span two lines.
		assertTrue(date.getText().toString().contains("\n"));
	}

	@Test
	public void theTitleBarHidesTheKeyboardAndTheLogoSendsTheBoardBack() throws Exception {
		MessageBoardActivity board = Host.<MessageBoardActivity>launchBoard().get();
		board.findViewById(R.id.typeTextButton).performClick();
		InputMethodManager keyboard = (InputMethodManager) board.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Choosing the text type is what opened the soft keyboard here.
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		board.findViewById(R.id.hide_keyboard).performClick();
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		board.findViewById(R.id.logo).performClick();
		// The logo moves the board's whole task to the back.
		assertTrue(shadowOf(board).isTaskMovedToBack());
	}
}
