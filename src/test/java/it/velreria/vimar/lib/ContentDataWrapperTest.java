/*
 * Drives the wrapper against the app's content provider, starting each test from the seeded
 * database. That database holds the users administrator, installer and default_user with their
 * groups and policies, and one row per listed status flag. The tests cover policy lookups, the
 * login stack that picks the current user and password checks. They also cover group and
 * permission links, what removing a user or group takes with it, and the stored settings, flags,
 * volumes, notifications, missed calls and configurable items.
 */
package it.velreria.vimar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import it.velreria.vimar.lib.beans.ConfigurableItemDTO;
import it.velreria.vimar.lib.beans.GroupDTO;
import it.velreria.vimar.lib.beans.MissedCallDTO;
import it.velreria.vimar.lib.beans.NotificationDTO;
import it.velreria.vimar.lib.beans.SettingItemDTO;
import it.velreria.vimar.lib.beans.StatusFlagDTO;
import it.velreria.vimar.lib.beans.UserDTO;
import it.velreria.vimar.lib.model.ContentDataWrapper;
import it.velreria.vimar.lib.model.DBConstants;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Users, policies and the stored state, through the wrapper and the provider. */
@RunWith(RobolectricTestRunner.class)
public class ContentDataWrapperTest {

	private final ContentDataWrapper wrapper = new ContentDataWrapper(RuntimeEnvironment.getApplication());

	/**
	 * Counts the rows behind a provider URI for a raw selection such as "userid=5", closing the
	 * cursor before returning. It is used to look at link and login rows directly.
	 */
	private int rows(android.net.Uri uri, String selection) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void theDefaultUserHoldsTheBoardAndTheAppsOnly() {
		UserDTO current = wrapper.getCurrentUser();
		assertEquals(DBConstants.USER_DEFAULT, current.getUsername());
		assertEquals(1, wrapper.getAllLoggedUsers().size());
		// Each policy name is followed by the separator, so the trailing "|" in the checks stops a
		// longer name that starts the same way from matching.
		String policies = wrapper.getPermissionOfUserAsString(current, 0, "|");
		assertTrue(policies.contains("EDIT_BLACKBOARD|"));
		assertTrue(policies.contains("ACCESS_APP_METEO|"));
		assertFalse(policies.contains("EDIT_USERS"));
		assertTrue(wrapper.userHasPolicy(wrapper.getUserByUsername(DBConstants.USER_ADMINISTRATOR), "EDIT_USERS", 0));
		assertFalse(wrapper.userHasPolicy(current, "NO_SUCH_POLICY", 0));
		assertEquals(Arrays.asList("administrator", "installer"), wrapper.getGroupsPerPermission("EDIT_USERS"));
	}

	@Test
	public void theLoginStackDecidesTheCurrentUserAndItsPolicies() {
		UserDTO installer = wrapper.getUserByUsername(DBConstants.USER_INSTALLER);
		wrapper.doLogIn(installer);
		assertEquals(installer.getId(), wrapper.getCurrentUser().getId());
		// In the logged stack the current user is the last entry, so putting installer after the
		// default user keeps installer current.
		ArrayList<UserDTO> stack = new ArrayList<UserDTO>(Arrays.asList(wrapper.getDefaultUser(), installer));
		wrapper.updateLoggedUsers(stack);
		assertEquals(installer.getId(), wrapper.getCurrentUser().getId());
		// stackHasPolicy holds when any user of the stack has the policy: installer brings
		// CONFIGURE_DOORS, and the default user alone does not.
		assertTrue(wrapper.stackHasPolicy(wrapper.getAllLoggedUsers(), "CONFIGURE_DOORS", 0));
		assertFalse(wrapper.stackHasPolicy(new ArrayList<UserDTO>(Arrays.asList(wrapper.getDefaultUser())), "CONFIGURE_DOORS", 0));
		wrapper.doLogOut(installer);
		assertEquals(DBConstants.USER_DEFAULT, wrapper.getCurrentUser().getUsername());
	}

	@Test
	public void checkLoginTakesTheMd5OfThePassword() {
		wrapper.addUser("mario", "Mario", "secret");
		UserDTO mario = wrapper.checkLogin("mario", "secret");
		assertNotNull(mario);
		// The stored password is the md5 of the given one, and checkLogin compares md5s.
		assertEquals(wrapper.md5("secret"), mario.getPassword());
		assertNull(wrapper.checkLogin("mario", "wrong"));
		// Passwords are trimmed: " other " is stored so that both "other" and " other " log in,
		// and " pw " given at creation matches "pw". A null password gives null rather than an
		// exception.
		wrapper.changeUserPassword("mario", " other ");
		assertNotNull(wrapper.checkLogin("mario", "other"));
		assertNotNull(wrapper.checkLogin("mario", " other "));
		wrapper.addUser("luigi", "Luigi", " pw ");
		assertNotNull(wrapper.checkLogin("luigi", "pw"));
		assertNull(wrapper.checkLogin("luigi", null));
	}

	@Test
	public void groupsAndPermissionsLinkByNameAndAssignableFiltersThem() {
		wrapper.addUser("mario", "Mario", "pw");
		wrapper.addGroup("guests");
		wrapper.addUserGroup("mario", "guests");
		UserDTO mario = wrapper.getUserByUsername("mario");
		assertFalse(wrapper.userHasPolicy(mario, "EDIT_NEWS", 0));
		// The policy reaches mario only through the guests link added here, and removing the link
		// takes it away again.
		wrapper.addPermGroup("EDIT_NEWS", "guests");
		assertTrue(wrapper.userHasPolicy(mario, "EDIT_NEWS", 0));
		assertEquals("mario", wrapper.getUsersOfGroup("guests").get(0).getUsername());
		assertEquals("guests", wrapper.getGroupsOfUser(mario).get(0).getGroupName());

		GroupDTO guests = wrapper.getGroupByName("guests");
		// With EDIT_NEWS made non-assignable, asking with 0 leaves it out and asking with 1
		// includes it. The flag is set back to 1 so that the link checks below see it as before.
		wrapper.changePermissionAssignable("EDIT_NEWS", 0);
		assertTrue(wrapper.getPermissionsOfGroup(guests, 0).isEmpty());
		assertEquals("EDIT_NEWS", wrapper.getPermissionsOfGroup(guests, 1).get(0).getPermissionName());
		wrapper.changePermissionAssignable("EDIT_NEWS", 1);

		wrapper.removePermGroup("EDIT_NEWS", "guests");
		assertFalse(wrapper.userHasPolicy(mario, "EDIT_NEWS", 0));
		wrapper.removeUserGroup("mario", "guests");
		assertTrue(wrapper.getGroupsOfUser("mario").isEmpty());
	}

	@Test
	public void removingAUserOrAGroupTakesItsLinksAndLoginsWithIt() {
		wrapper.addUser("mario", "Mario", "pw");
		wrapper.addGroup("guests");
		wrapper.addUserGroup("mario", "guests");
		// Installer joins guests too, so removing mario must leave exactly that one link of the
		// group.
		wrapper.addUserGroup(DBConstants.USER_INSTALLER, "guests");
		wrapper.addPermGroup("EDIT_NEWS", "guests");
		int marioId = wrapper.getUserByUsername("mario").getId();
		int guestsId = wrapper.getGroupByName("guests").getId();
		wrapper.doLogIn(wrapper.getUserByUsername("mario"));

		wrapper.removeUser("mario");
		assertNull(wrapper.getUserByUsername("mario"));
		// getNextUserId predicts the id that the next added user receives, which the check right
		// after confirms.
		int nextUser = wrapper.getNextUserId();
		wrapper.addUser("zed", "Aaron", "pw");
		assertEquals(nextUser, wrapper.getUserByUsername("zed").getId());
		ArrayList<String> labels = new ArrayList<String>();
		for (UserDTO user : wrapper.getUsersList())
			labels.add(user.getLabel());
		// The list is ordered by label, not username: zed, labelled Aaron, comes first.
		assertEquals(Arrays.asList("Aaron", "administrator", "default_user", "installer"), labels);
		assertEquals(0, rows(DBConstants.CONTENT_URI_USER_GROUP, "userid=" + marioId));
		assertEquals(0, rows(DBConstants.CONTENT_URI_LOGIN, "userid=" + marioId));
		// Removing mario took its group link and its login row but left installer's link to
		// guests.
		assertEquals(1, rows(DBConstants.CONTENT_URI_USER_GROUP, "groupid=" + guestsId));

		wrapper.removeGroup("guests");
		assertNull(wrapper.getGroupByName("guests"));
		int nextGroup = wrapper.getNextGroupId();
		wrapper.addGroup("friends");
		assertEquals(nextGroup, wrapper.getGroupByName("friends").getId());
		// Removing the group takes both its user links and its permission links; four users
		// remain, the three seeded plus zed.
		assertEquals(0, rows(DBConstants.CONTENT_URI_USER_GROUP, "groupid=" + guestsId));
		assertEquals(0, rows(DBConstants.CONTENT_URI_PERMISSION_GROUP, "groupid=" + guestsId));
		assertEquals(4, wrapper.getAllUsers().size());
	}

	@Test
	public void settingsFlagsAndVolumesAreStored() {
		wrapper.addSettings(new SettingItemDTO("WSV_IP", "127.0.0.1", DBConstants.SETTING_NET));
		wrapper.addSettings(new SettingItemDTO("WSV_MS", "1", DBConstants.SETTING_NET));
		wrapper.updateSettings(new SettingItemDTO("WSV_MS", "0", DBConstants.SETTING_NET));
		assertEquals("0", wrapper.getSettingByName("WSV_MS").getValue());
		assertEquals(2, wrapper.getSettingsByType(DBConstants.SETTING_NET).size());
		// Only name and type are needed to remove a setting; the value may be null.
		wrapper.removeSettings(new SettingItemDTO("WSV_IP", null, DBConstants.SETTING_NET));
		assertNull(wrapper.getSettingByName("WSV_IP"));
		wrapper.removeAllSettingsOfType(DBConstants.SETTING_NET);
		// Nothing is left once the net settings go, so the seeded database holds no settings of
		// other types.
		assertTrue(wrapper.getAllSettings().isEmpty());

		// One status-flag row exists per name in STATUS_FLAGS_LIST.
		assertEquals(DBConstants.STATUS_FLAGS_LIST.length, wrapper.getAllStatusFlags().size());
		wrapper.setSpeakerVolume(5);
		wrapper.setLineOutVolume(3);
		wrapper.setRingtonesVolume(7);
		assertEquals(5, wrapper.getSpeakerVolume());
		assertEquals(3, wrapper.getLineOutVolume());
		assertEquals(7, wrapper.getRingtonesVolume());

		// System flags are a separate kind from status flags; AUDIO_OUT, left untouched, reads 0.
		StatusFlagDTO offline = wrapper.getSystemFlag("OFFLINE");
		offline.setValue(1);
		wrapper.setSystemFlag(offline);
		assertEquals(1, wrapper.getSystemFlag("OFFLINE").getValue());
		assertEquals(0, wrapper.getSystemFlag("AUDIO_OUT").getValue());
		wrapper.setFirstInitDone();
		assertNotNull(wrapper.getSystemFlag("FIRST_INIT"));
	}

	@Test
	public void notificationsAreKeptPerModule() {
		// The last argument is visibility: the hidden notification counts when asked with false
		// but not with true.
		wrapper.addNotification(new NotificationDTO("news", "one", "1", 1));
		wrapper.addNotification(new NotificationDTO("news", "hidden", "2", 0));
		wrapper.addNotification(new NotificationDTO("board", "two", "3", 1));
		assertEquals(2, wrapper.getAllNotificationsOfModule("news", false).size());
		assertEquals(1, wrapper.getAllNotificationsOfModule("news", true).size());
		assertEquals(2, wrapper.getVisibleNotifications().size());
		// insertOrUpdate replaces the board module's one row, while meteo has none and is
		// inserted. That makes four in all: two for news, one for board and one for meteo.
		wrapper.insertOrUpdateNotification(new NotificationDTO("board", "updated", "4", 1));
		assertEquals("updated", wrapper.getAllNotificationsOfModule("board", true).get(0).getDescription());
		wrapper.insertOrUpdateNotification(new NotificationDTO("meteo", "new", "5", 1));
		assertEquals(4, wrapper.getAllNotifications().size());
		wrapper.removeNotification(wrapper.getAllNotificationsOfModule("meteo", false).get(0));
		wrapper.removeAllNotificationsOfModule("news");
		// Removing meteo's notification and all of news's leaves only board's.
		assertEquals(1, wrapper.getAllNotifications().size());
		wrapper.removeAllNotifications();
		assertTrue(wrapper.getAllNotifications().isEmpty());
	}

	@Test
	public void missedCallsKeepTheirViewedUploadAndDeleteFlags() {
		wrapper.addMissedCall(new MissedCallDTO("door 1", "/sdcard/lost_calls/a.mp4", "100", 0));
		wrapper.addMissedCall(new MissedCallDTO("door 2", "/sdcard/lost_calls/b.mp4", "200", 1));
		assertEquals(1, wrapper.countCallsUnseen());
		MissedCallDTO a = wrapper.getMissedCall("/sdcard/lost_calls/a.mp4");
		a.setUploadFlag(1);
		a.setDeleteFlag(1);
		a.setViewed(1);
		wrapper.updateMissedCall(a);
		MissedCallDTO stored = wrapper.getMissedCall("/sdcard/lost_calls/a.mp4");
		assertEquals(1, stored.getUploadFlag());
		assertEquals(1, stored.getDeleteFlag());
		assertEquals(0, wrapper.countCallsUnseen());
		// The delete flag takes a out of the undeleted list, leaving b.
		assertEquals(1, wrapper.getUndeletedMissedCalls().size());
		wrapper.removeMissedCall(stored);
		assertEquals(1, wrapper.getMissedCalls().size());
		wrapper.removeAllMissedCalls();
		assertTrue(wrapper.getMissedCalls().isEmpty());
	}

	@Test
	public void configurableItemsAreFoundByTypeAndById() {
		// With no items the getter answers null, not an empty list; the same holds below for a
		// type with none.
		assertNull(wrapper.getAllConfigurableItems());
		ConfigurableItemDTO door = new ConfigurableItemDTO(DBConstants.CONFIGURABLE_ITEM_DOOR);
		door.setDescription("Front door");
		door.setOrder_index(2);
		wrapper.addConfigurableItem(door);
		ConfigurableItemDTO gate = new ConfigurableItemDTO(DBConstants.CONFIGURABLE_ITEM_DOOR);
		gate.setDescription("Gate");
		gate.setOrder_index(1);
		wrapper.addConfigurableItem(gate);
		ArrayList<ConfigurableItemDTO> doors = wrapper.getConfigurableItemByType(DBConstants.CONFIGURABLE_ITEM_DOOR);
		// Items of a type come in order_index order, so Gate (1) precedes Front door (2).
		assertEquals("Gate", doors.get(0).getDescription());
		assertNull(wrapper.getConfigurableItemByType(DBConstants.CONFIGURABLE_ITEM_VIDEOCAM));

		// The lookup takes a DTO and finds its row again, here the second door, Front door.
		ConfigurableItemDTO found = wrapper.getConfigurableItemById(doors.get(1));
		assertEquals("Front door", found.getDescription());
		found.setDescription("Main door");
		wrapper.updateConfigurableItem(found);
		assertEquals("Main door", wrapper.getConfigurableItemById(found).getDescription());
		wrapper.removeConfigurableItem(found);
		assertEquals(1, wrapper.getAllConfigurableItems().size());
	}
}
