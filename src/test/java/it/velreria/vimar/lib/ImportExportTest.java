/*
 * Exports the configuration to an XML file in a temporary folder, changes the store, then imports
 * the file. It checks that users, groups, their links, settings and both kinds of flags come back
 * as exported, and that later changes are undone. It also checks that a file with another root
 * element, a non-XML file or a missing path is refused and changes nothing. Finally it checks that
 * a permission link with an empty permission name is skipped.
 */
package it.velreria.vimar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import it.velreria.vimar.Host;
import it.velreria.vimar.lib.beans.SettingItemDTO;
import it.velreria.vimar.lib.beans.StatusFlagDTO;
import it.velreria.vimar.lib.beans.UserDTO;
import it.velreria.vimar.lib.model.ContentDataWrapper;
import it.velreria.vimar.lib.model.DBConstants;
import it.velreria.vimar.lib.model.ImportExportUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The configuration exported to XML and imported back. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentDataWrapper wrapper = new ContentDataWrapper(context);

	private File export() {
		// The folder starts empty, so the single file found is the one the export wrote.
		assertTrue(ImportExportUtils.exportConfiguration(context, folder.getRoot().getPath()));
		File[] files = folder.getRoot().listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	@Test
	public void anImportBringsBackUsersGroupsLinksSettingsAndFlags() {
		wrapper.addUser("mario", "Mario", "pw");
		wrapper.addGroup("guests");
		wrapper.addUserGroup("mario", "guests");
		wrapper.addPermGroup("EDIT_NEWS", "guests");
		wrapper.addSettings(new SettingItemDTO("WSV_IP", "127.0.0.1", DBConstants.SETTING_NET));
		// A value with a line break checks that text survives the XML round trip unchanged.
		wrapper.addSettings(new SettingItemDTO("NOTE", "line1\nline2", DBConstants.SETTING_NET));
		// MUTE is a status flag written through the provider and OFFLINE a system flag, so both
		// kinds are in the export.
		Host.setFlag("MUTE", 1);
		StatusFlagDTO offline = wrapper.getSystemFlag("OFFLINE");
		offline.setValue(1);
		wrapper.setSystemFlag(offline);
		File file = export();

		wrapper.removeUser("mario");
		wrapper.removeGroup("guests");
		// Every change made after the export, including the new user, is undone by the import:
		// users are replaced, not merged.
		wrapper.changeUserLabel(DBConstants.USER_INSTALLER, "renamed");
		wrapper.removeAllSettings();
		Host.setFlag("MUTE", 0);
		offline.setValue(0);
		wrapper.setSystemFlag(offline);
		wrapper.addUser("intruder", "Intruder", "pw");

		assertTrue(ImportExportUtils.importConfiguration(context, file.getPath()));
		UserDTO mario = wrapper.checkLogin("mario", "pw");
		assertNotNull(mario);
		assertTrue(wrapper.userHasPolicy(mario, "EDIT_NEWS", 0));
		assertEquals("guests", wrapper.getGroupsOfUser(mario).get(0).getGroupName());
		assertEquals(DBConstants.USER_INSTALLER, wrapper.getUserByUsername(DBConstants.USER_INSTALLER).getLabel());
		assertNull(wrapper.getUserByUsername("intruder"));
		assertEquals("127.0.0.1", wrapper.getSettingByName("WSV_IP").getValue());
		assertEquals("line1\nline2", wrapper.getSettingByName("NOTE").getValue());
		assertEquals(1, wrapper.getStatusFlag("MUTE").getValue());
		assertEquals(1, wrapper.getSystemFlag("OFFLINE").getValue());
		// The default user's seeded policy is still there, so the permission links restored from
		// the file include the seeded ones.
		assertTrue(wrapper.userHasPolicy(wrapper.getDefaultUser(), "EDIT_BLACKBOARD", 0));
	}

	@Test
	public void aFileWhoseRootIsNotVimarConfChangesNothing() throws Exception {
		File other = folder.newFile("other.xml");
		// The content inside has the users layout, but the root element differs, and that alone
		// makes the import return false.
		Files.write(other.toPath(), "<other><users_list><users_item><username>x</username></users_item></users_list></other>".getBytes());
		assertFalse(ImportExportUtils.importConfiguration(context, other.getPath()));
		File notXml = folder.newFile("notes.txt");
		Files.write(notXml.toPath(), "not xml".getBytes());
		assertFalse(ImportExportUtils.importConfiguration(context, notXml.getPath()));
		assertFalse(ImportExportUtils.importConfiguration(context, new File(folder.getRoot(), "missing.xml").getPath()));
		// The store still holds only the three seeded users after the three refused imports.
		assertEquals(3, wrapper.getAllUsers().size());
		assertNull(wrapper.getUserByUsername("x"));
	}

	@Test
	public void aPermissionLinkWithoutAPermissionNameGrantsNothing() throws Exception {
		wrapper.addGroup("guests");
		wrapper.addPermGroup("EDIT_NEWS", "guests");
		wrapper.addGroup("visitors");
		File file = export();
		// An extra link with an empty permission name is spliced in just before the list's closing
		// tag.
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("</permission_group_list>",
				"<permission_group_item><permissionname></permissionname><groupname>visitors</groupname></permission_group_item></permission_group_list>");
		Files.write(file.toPath(), xml.getBytes("UTF-8"));

		assertTrue(ImportExportUtils.importConfiguration(context, file.getPath()));
		assertTrue(wrapper.getGroupsPerPermission("EDIT_NEWS").contains("guests"));
		assertFalse(wrapper.getGroupsPerPermission("EDIT_NEWS").contains("visitors"));
	}
}
