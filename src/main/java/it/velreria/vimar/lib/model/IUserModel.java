package it.velreria.vimar.lib.model;

import it.velreria.vimar.lib.beans.ConfigurableItemDTO;
import it.velreria.vimar.lib.beans.GroupDTO;
import it.velreria.vimar.lib.beans.MissedCallDTO;
import it.velreria.vimar.lib.beans.NotificationDTO;
import it.velreria.vimar.lib.beans.PermissionDTO;
import it.velreria.vimar.lib.beans.SettingItemDTO;
import it.velreria.vimar.lib.beans.StatusFlagDTO;
import it.velreria.vimar.lib.beans.UserDTO;

import java.util.ArrayList;
import java.util.Vector;

public interface IUserModel {
	
	boolean userHasPolicy(UserDTO user, String policy, int accessLevel);
	public boolean stackHasPolicy(ArrayList<UserDTO> userStack, String policy, int accessLevel);
	/**
	 * 
	 * @param user
	 * @param readonly
	 * @return
	 */
	ArrayList<PermissionDTO> getPermissionOfUser(UserDTO user, int readonly);
	/**
	 * 
	 * @param user
	 * @param readonly
	 * @param delimiter
	 * @return
	 */
	String getPermissionOfUserAsString(UserDTO user, int readonly, String delimiter);
	
	/**
	 * get the permissions of a group given the permission type (readonly or assignable)
	 * @param group
	 * @param permission (1:readonly / 0:assignable)
	 * @return
	 */
	ArrayList<PermissionDTO> getPermissionsOfGroup(GroupDTO group, int permission);
	
	/**
	 * 
	 * @param permissionname
	 * @return: vector of group names
	 */
	Vector<String> getGroupsPerPermission(String permissionname);
	/**
	 * 
	 * @param permission
	 */
	ArrayList<GroupDTO> getGroupsWithPermission(PermissionDTO permission);
	
	
	/**
	 * get the users of the group "groupname" groupname
	 * @param groupname
	 * @return ArrayList<UserDTO> list of users
	 */
	ArrayList<UserDTO> getUsersOfGroup(String groupname);
	
	/**
	 * get the users of the group "group"
	 * @param a GroupDTO group
	 * @return ArrayList<UserDTO> list of users
	 */
	ArrayList<UserDTO> getUsersOfGroup(GroupDTO group);
	
	/**
	 * get the groups of the user "user"
	 * @param user
	 * @return ArrayList<GroupDTO> 	list of groups
	 */
	ArrayList<GroupDTO> getGroupsOfUser(UserDTO user);
	
	/**
	 * Overload for callers holding only a username; the other form takes the whole UserDTO.
	 */
	ArrayList<GroupDTO> getGroupsOfUser(String username);
	

	
	
	
	/**
	 * Gets the users sorted by label.
	 * @return the users in the database sorted by label
	 */
	public ArrayList<UserDTO> getUsersList();

	//operations on a group
	void addGroup(String groupname);
	/**
	 * These add and remove calls identify groups, users and their pairings by name strings, not by
	 * ids.
	 */
	void removeGroup(String groupname);
	void updateGroup(GroupDTO group);
	void changeGroupname(String oldGroupname, String newGroupname);
	
	//operation on a user
	void addUser(String username, String password, String label);
	void removeUser(String username);
	
	//operations on a user-group combination
	void addUserGroup(String username, String groupname);
	void removeUserGroup(String username, String groupname);
	
	//operations on a user-permission combination
	void addPermGroup(String groupname, String permissionname);
	/**
	 * Links a permission to a group. Both parameters are names, with the group first.
	 */
	void removePermGroup(String groupname, String permissionname);
	
	//gets all the groups in the DB
	Vector<GroupDTO> getAllGroups();
	 
	//gets all the users in the table login (also the default one)
	Vector<UserDTO> getAllUsers();
	
	//gets all the users permissions in the pemission table 
	Vector<PermissionDTO> getAllPermissions();
	
	//operation on a known user: password and label 
	void changeUserPassword(String username, String password);
	void changeUserLabel(String username, String label);
	/**
	 * Changes the name the other calls use as a key. Afterwards, removeUser, changeUserPassword
	 * and the rest must be given usernameNew.
	 */
	void changeUsername(String usernameOld, String usernameNew);
	

	//get the default user of the login table
	UserDTO getDefaultUser();
	//get the current user of the login table
	UserDTO getCurrentUser();
	
	//counts the missed calls not yet viewed
	int countCallsUnseen();
	
	
	/**
	 * retrieve the an array of logged users that are currently logged in the tablet 
	 * @return
	 */
	ArrayList<UserDTO> getAllLoggedUsers();

	/**
	 * it empty the login table
	 */
	void removeAllLoggedUsers();

	/**
	 * it fill the login table ith the users in the parameters
	 * @param list
	 */
	void updateLoggedUsers(ArrayList<UserDTO> list);
	
	/**
	 * logs in a user
	 * @param user
	 * @return
	 */
	UserDTO doLogIn(UserDTO user);

	
	
	/**
	 * logs out a user
	 * @return true if logout is successful
	 */
	boolean doLogOut(UserDTO user);
	UserDTO checkLogin(String username, String password);

	
	/**
	 * add configurable item
	 * @param configurable_item (_id, item_type, label, description, password, accessory)
	 */
	void addConfigurableItem(ConfigurableItemDTO configurable_item);
	
	/**
	 * remove item using ConfigurableItemDTO
	 * 
	 * @param configurable_item
	 */
	void removeConfigurableItem(ConfigurableItemDTO configurable_item);
	
	/**
	 * update the confiugrable_item with the id <b>_id</b> and type <b>item_type</b>.
	 * @param configurable_item an ConfigurableItemDTO with at least updated <i>_id</i> an <i>item_type</i>
	 */
	void updateConfigurableItem(ConfigurableItemDTO configurable_item);
	
	/**
	 * get an ArrayList of the items of "my_type" type 
	 * @param my_type
	 * @return
	 */
	ArrayList<ConfigurableItemDTO> getConfigurableItemByType(String my_type);
	
	/**
	 * get an ArrayList of the items 
	 * @return
	 */
	ArrayList<ConfigurableItemDTO> getAllConfigurableItems();
	
	/**
	 * get item info by the ConfigurableItemDTO information
	 * 
	 * @param configurable_item
	 * @return ConfigurableItemDTO
	 */
	ConfigurableItemDTO getConfigurableItemById(ConfigurableItemDTO configurable_item);
	
	ArrayList<NotificationDTO> getVisibleNotifications();
	void insertOrUpdateNotification(NotificationDTO not);
	ArrayList<NotificationDTO> getAllNotificationsOfModule(String module_name, boolean displayflag);
	ArrayList<NotificationDTO> getAllNotifications();
	void removeNotification(NotificationDTO not);
	void removeAllNotifications();
	void removeAllNotificationsOfModule(String module_name);
	void addNotification(NotificationDTO not);



	/**
	 * Volumes are passed as plain ints; nothing in the interface limits their range.
	 */
	public int getLineOutVolume();
	public int getSpeakerVolume();
	public void setSpeakerVolume(int value);
	public void setLineOutVolume(int value);
	
	public void addMissedCall(MissedCallDTO missedcall);
	public void removeMissedCall(MissedCallDTO missed_call);
	public void updateMissedCall(MissedCallDTO missed_call);
	public ArrayList<MissedCallDTO> getMissedCalls();
	public ArrayList<MissedCallDTO> getUndeletedMissedCalls();
	public void removeAllMissedCalls();
	public void setFirstInitDone();
	/**
	 * Status and system flags share StatusFlagDTO. Only the method pair chosen decides which flag
	 * set is read or written, so write a flag back through the same pair that read it.
	 */
	public StatusFlagDTO getStatusFlag(String name);

	public SettingItemDTO getSettingByName(String name);
	public void addSettings(SettingItemDTO settings);
	public void removeSettings(SettingItemDTO settings);
	public void updateSettings(SettingItemDTO settings);
	public ArrayList<SettingItemDTO> getAllSettings();
	/**
	 * Settings are grouped by a type string. removeAllSettingsOfType below clears a whole group in
	 * one call.
	 */
	public ArrayList<SettingItemDTO> getSettingsByType(String type);
	public MissedCallDTO getMissedCall(String name);
	public void removeAllSettingsOfType(String type);
	public void setStatusFlag(StatusFlagDTO status_flag);
	public StatusFlagDTO getSystemFlag(String name);
	public void setSystemFlag(StatusFlagDTO system_flag);
	public int getRingtonesVolume();
	public void setRingtonesVolume(int volume);

	//the ids that the next user and the next group will take
	public int getNextUserId();
	public int getNextGroupId();
	

}
