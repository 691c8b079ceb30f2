package it.velreria.vimar.messageboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.velreria.vimar.lib.beans.ClockData;
import it.velreria.vimar.lib.beans.NotificationDTO;
import it.velreria.vimar.lib.model.VimarCommonUtils;
import it.velreria.vimar.lib.services.Binding;
import it.velreria.vimar.messageboard.R;
import it.velreria.vimar.messageboard.adapters.MessageListAdapter;
import it.velreria.vimar.messageboard.commons.DateManagement;
import it.velreria.vimar.messageboard.commons.SqliteManager;
import it.velreria.vimar.messageboard.controllers.AudioBoardController;
import it.velreria.vimar.messageboard.controllers.BaseBoardController;
import it.velreria.vimar.messageboard.controllers.DrawBoardController;
import it.velreria.vimar.messageboard.controllers.TextBoardController;
import it.velreria.vimar.messageboard.models.MessageBean;
import it.velreria.vimar.messageboard.models.managers.MessageManager;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeDraw;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeRecordedAudio;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeText;
import it.velreria.vimar.messageboard.views.AudioBoardControllerView;
import it.velreria.vimar.messageboard.views.AudioBoardView;
import it.velreria.vimar.messageboard.views.CommandPanelView;
import it.velreria.vimar.messageboard.views.DrawBoardControllerView;
import it.velreria.vimar.messageboard.views.DrawBoardView;
import it.velreria.vimar.messageboard.views.NewMessageTypeSelectionView;
import it.velreria.vimar.messageboard.views.TextBoardControllerView;
import it.velreria.vimar.messageboard.views.TextBoardView;
import it.velreria.vimar.messageboard.views.TopBarView;
import it.velreria.vimar.messageboard.views.TopBarViewController;

import java.util.ArrayList;
import java.util.Date;

public class MessageBoardActivity extends Binding implements BaseBoardController.BaseBoardControllerEvents, CommandPanelView.CommandPanelViewEvents, TopBarView.TopBarViewEvents, NewMessageTypeSelectionView.NewMessageTypeSelectionDialogEvents, MessageListAdapter.MessageListEvents {
	private static String TAG = MessageBoardActivity.class.getSimpleName();
	private RelativeLayout topBox, bottomBox;
	private LinearLayout rightBox;
	private ListView messagesListView;
	private CommandPanelView commandPanelView;
	private RelativeLayout.LayoutParams commandPanelViewLayoutParams; 
	private TopBarView topBarView;
	private TopBarViewController topBarViewController;
	private int currentMessageListSelectedItem = -1;
	BaseBoardController currentLoadedBoardController;
	
	private DrawBoardController drawBoardController;
	private TextBoardController textBoardController;
	private AudioBoardController audioBoardController;

	private ArrayList<MessageBean> messageList;
	private static MessageBoardActivity instance;

	private static ClockData clock;
	private ImageView stateAbsent, stateMute, stateDoor, stateSDcard;
	
	public static final int TAG_ITEM_PRESSED = 1000;
	private NotificationThread notificationThread;
	private int messagesToNotify = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_board_activity);
		MessageBoardActivity.instance = this;
		
		SqliteManager.getInstance(this);
		this.topBox = (RelativeLayout) this.findViewById(R.id.topBox);
		this.bottomBox = (RelativeLayout) this.findViewById(R.id.bottomBox);
		this.rightBox = (LinearLayout) this.findViewById(R.id.rightBox);
		this.messagesListView = (ListView) this.findViewById(R.id.messagesListView);
		
		/*
		 * tag 1 - creating or editing a message, tag 0 - browsing the list
		 */
		this.messagesListView.setTag(0);
		
		// ** CREATE COMPONENTS FIRST ( BUTTONS CONTROLLERS and SIMILAR) **
		this.commandPanelView = new CommandPanelView(this);
		this.commandPanelView.setDelegate(this);
		
		this.topBarView = new TopBarView(this);
		this.topBarView.setDelegate(this);
		this.topBarViewController = new TopBarViewController(this.topBarView);

		// DRAW BOARD
		DrawBoardView drawBoardView = new DrawBoardView(this);
		DrawBoardControllerView drawBoardControllerView = new DrawBoardControllerView(this);

		this.drawBoardController = new DrawBoardController(this);
		this.drawBoardController.setBoardView(drawBoardView);
		this.drawBoardController.setControllerView(drawBoardControllerView);
		this.drawBoardController.setDelegate(this);

		// TEXT BOARD
		TextBoardView boardView = new TextBoardView(this);
		TextBoardControllerView controllerView = new TextBoardControllerView(this);
		this.textBoardController = new TextBoardController(this);
		this.textBoardController.setBoardView(boardView);
		this.textBoardController.setControllerView(controllerView);
		this.textBoardController.setDelegate(this);

		// AUDIO BOARD
		AudioBoardControllerView audioControllerView = new AudioBoardControllerView(this);
		this.audioBoardController = new AudioBoardController(this);
		AudioBoardView audioBoardView = new AudioBoardView(this);
		audioBoardController.setBoardView(audioBoardView);
		audioBoardView.setControllerView(audioControllerView);
		audioBoardController.setControllerView(audioControllerView);
		audioBoardController.setDelegate(this);
		
		// ** ADDING COMPONENTS TO LAYOUTs **
		this.commandPanelViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		commandPanelViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.bottomBox.addView(this.commandPanelView, commandPanelViewLayoutParams);
		
		RelativeLayout.LayoutParams topBarViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.topBox.addView(this.topBarView, topBarViewLayoutParams);
		
		// ** GET ALL MESSAGES AND CREATE ADAPTER **
		this.messageList = MessageManager.getInstance().getAllMessage();

		for(int i=0; i<this.messageList.size(); i++) {
			MessageBean message = messageList.get(i);
			if(message.getStatus() == 0) {
				this.messagesToNotify++;
			}
		}

		MessageListAdapter adapter = new MessageListAdapter(this, this.messageList, this, -1);
		this.messagesListView.setAdapter(adapter);
		
		// UPDATE TOP BAR
		this.topBarViewController.update();
		
		// create date and clock formats
		// gestione orario
		TextView today = (TextView) findViewById(R.id.top_date);
		TextView digitalClock = (TextView) findViewById(R.id.digitalclock);

		stateAbsent = (ImageView) findViewById(R.id.icon_state_absent);
		stateMute = (ImageView) findViewById(R.id.icon_state_mute);
		stateDoor = (ImageView) findViewById(R.id.icon_state_door);
		stateSDcard = (ImageView) findViewById(R.id.icon_state_sdcard);

		clock = new ClockData(MessageBoardActivity.instance, digitalClock, today);
		updateClock();
		
		//Check the messboard policies
		doPoliciesCheck();

		if(messagesListView.getAdapter().isEmpty()) {
			/*
			 * If there are no messages i load the new on create
			 * check permission for test because if dont have permissions it's useless
			 * */
			if(hasPermissions()) {
				onCreateNewMessage();
			}
		}
		else {
			// ** SELECT LAST MESSAGE TO DISPLAY AND RELATIVE CONTROLLER **
			this.currentMessageListSelectedItem = 0;
			onListItemSelected(this.messagesListView, null, this.currentMessageListSelectedItem);
		}



	}
	
	public void doPoliciesCheck() {
		currentUser_policies  = wrapper.getPermissionOfUserAsString(currentUser, 0, "|");
		Log.i(TAG, "currentUser_policies = " + currentUser_policies);
		Log.i("T", "permission: " + currentUser_policies.indexOf("EDIT_BLACKBOARD"));
		this.bottomBox.removeView(this.commandPanelView);
		this.commandPanelView = new CommandPanelView(this);
		this.commandPanelView.setDelegate(this);
		this.bottomBox.addView(this.commandPanelView, this.commandPanelViewLayoutParams);
	}
	
	
	public void updateNotifications() {
		Log.e(TAG, "messagesToNotify: " + messagesToNotify);
		if(messagesToNotify > 0) {
			if(notificationThread != null) {
				notificationThread.stopMyThread();
			}
			notificationThread = new NotificationThread();
			try {
				notificationThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean hasPermissions() {
		Log.i("T", "permission: " + currentUser_policies.indexOf("EDIT_BLACKBOARD"));
		if(currentUser_policies.indexOf("EDIT_BLACKBOARD") > -1) {
			return true;
		}
		return false;
	}

	private void loadController(int messageType) {
		this.unloadController();

		switch (messageType) {
			case MessageTypeText.MESSAGE_TYPE_TEXT:
				this.currentLoadedBoardController = this.textBoardController;
				break;
			case MessageTypeDraw.MESSAGE_TYPE_DRAW:
				this.currentLoadedBoardController = this.drawBoardController;
				break;
			case MessageTypeRecordedAudio.MESSAGE_TYPE_RECORDED_AUDIO:
				this.currentLoadedBoardController = this.audioBoardController;
				break;
		}
		this.rightBox.addView(this.currentLoadedBoardController.getBoardBarView());
		this.rightBox.addView(this.currentLoadedBoardController.getBoardView());
	}

	private void unloadController() {
		this.rightBox.removeAllViews();
		if(this.currentLoadedBoardController != null) {
			this.bottomBox.removeView(this.currentLoadedBoardController.getControllerView());
		}
		this.currentLoadedBoardController = null;
	}

	public static MessageBoardActivity getInstance() {
		return MessageBoardActivity.instance;
	}

	
	// ** CommandPanelView (right side - common buttons) **

	@Override
	public void onCreateNewMessage() {
		NewMessageTypeSelectionView newMessageTypeSelectionView = new NewMessageTypeSelectionView(this);
		newMessageTypeSelectionView.setDelegate(this);

		this.unloadController();
		this.rightBox.addView(newMessageTypeSelectionView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		commandPanelView.underCreate();
		//deselect all items
		((MessageListAdapter) this.messagesListView.getAdapter()).setSelectedItemIndex(-1);
		((MessageListAdapter) this.messagesListView.getAdapter()).notifyDataSetChanged();
		
		//for the create controller the ListView must be a new
		this.messagesListView.setTag(1);
		
	}

	@Override
	public void onShowOptions() {
		Log.d("Settings_icon", "pressed");
		/*
		 * Open the settings for configure
		 * */
		Intent intent = new Intent("it.velreria.vimar.action.ACTION_SETTINGS");
		sendBroadcast(intent);

	}

	@Override
	public void onSave() {
		if(this.currentLoadedBoardController != null) {
			if( ((Integer) this.messagesListView.getTag()).intValue() == 1) {
				if(this.currentLoadedBoardController instanceof AudioBoardController) {
					((AudioBoardController) this.currentLoadedBoardController).onSelectedStop();
				}
				MessageBean message = this.currentLoadedBoardController.getMessage();
				message.setBody(this.currentLoadedBoardController.getBoardContent());
				message.setDate(DateManagement.backendFormatFromDate(new Date()));
				message.setStatus(0);
				this.messagesToNotify++;
				//save
				this.currentLoadedBoardController.storeMessage();
				this.currentLoadedBoardController.getDelegate().onMessageSave(this.currentLoadedBoardController);
				commandPanelView.resetIcons();
				//back to browsing the list
				this.messagesListView.setTag(0);
			}
		}
	}

	@Override
	public void onEdit() {
		
		if(this.currentLoadedBoardController != null) {			
			if(this.currentLoadedBoardController.getBoardView().getClass()!=AudioBoardView.class) {
				// Draw, Text Board --> Keyboard Command Panel <==> AudioBoardView 
				this.bottomBox.removeView(this.currentLoadedBoardController.getControllerView());
				this.bottomBox.addView(this.currentLoadedBoardController.getControllerView());
				this.currentLoadedBoardController.getBoardView().setEnabled(true);
			}
			this.currentLoadedBoardController.setBoardBarEditableView(true);
			this.messagesListView.setTag(1);
			
			commandPanelView.underEdit();
			//set back the selection on edit
			((MessageListAdapter) this.messagesListView.getAdapter()).setSelectedItemIndex(currentMessageListSelectedItem);
			((MessageListAdapter) this.messagesListView.getAdapter()).notifyDataSetChanged();
		}
	}


	// ** NewMessageTypeSelectionView **

	@Override
	public void onCreateNewMessage(int type, String title) {
		switch (type) {
			case MessageTypeText.MESSAGE_TYPE_TEXT:
				this.textBoardController.createNewMessage(title);
				break;
			case MessageTypeDraw.MESSAGE_TYPE_DRAW:
				this.drawBoardController.createNewMessage(title);
				break;
			case MessageTypeRecordedAudio.MESSAGE_TYPE_RECORDED_AUDIO:
				this.audioBoardController.createNewMessage(title);
				break;
		}

		this.loadController(type);
		if(type != MessageTypeRecordedAudio.MESSAGE_TYPE_RECORDED_AUDIO) {
			this.bottomBox.addView(this.currentLoadedBoardController.getControllerView());
		}
		// you can edit your message right here, right now
		this.currentLoadedBoardController.getBoardBarView().setEditableView(true);
		if(type == MessageTypeText.MESSAGE_TYPE_TEXT) {
			this.currentLoadedBoardController.getBoardView().setEnabled(true);
			((TextBoardView) this.currentLoadedBoardController.getBoardView()).requestFocus();

			InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
		else {
			InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(this.currentLoadedBoardController.getBoardView().getWindowToken(), 0);
		}

	}


	// ** BaseBoardControllers Delegates **

	@Override
	public void onMessageSave(BaseBoardController boardController) {
		this.messageList = MessageManager.getInstance().getAllMessage();
		this.messagesListView.setAdapter(new MessageListAdapter(this, this.messageList, this, -1));
		this.unloadController();
	}
	

	// ** MessageListAdapter Delegate **

	@Override
	public void onListItemRightIconPressed(final AdapterView<?> parent, View view, final int position) {
		if( ((Integer) this.messagesListView.getTag()).intValue() == 1) {

		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(this.getString(R.string.delete_message_question))
		           .setCancelable(true)
		           .setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   
				    		MessageBean message = (MessageBean) ((Adapter) parent.getAdapter()).getItem(position);

				        	if(MessageBoardActivity.this.currentLoadedBoardController != null && MessageBoardActivity.this.currentLoadedBoardController.getMessage().getId() == message.getId()) {
				        		MessageBoardActivity.this.unloadController();
				        	}

				    		MessageManager.getInstance().deleteMessage(message.getId());
				    		
				    		//reset all icons to left
				    		MessageBoardActivity.this.commandPanelView.resetIcons();
				    		//back to browsing the list
				    		MessageBoardActivity.this.messagesListView.setTag(0);

				    		MessageBoardActivity.this.messageList = MessageManager.getInstance().getAllMessage();
				    		MessageBoardActivity.this.messagesListView.setAdapter(new MessageListAdapter(MessageBoardActivity.this, MessageBoardActivity.this.messageList, MessageBoardActivity.this, -1));
								   
		               }
		           })
		           .setNegativeButton(this.getString(R.string.no), new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		               }
		           });
		    AlertDialog alert = builder.create();
		    alert.show();

		}
	}

	@Override
	public void onListItemLeftIconPressed(AdapterView<?> parent, View view,	int position) {
		if(hasPermissions()) {
			if( ((Integer) this.messagesListView.getTag()).intValue() == 0) {
				MessageBean message = (MessageBean) ((Adapter) parent.getAdapter()).getItem(position);

				if(message.getStatus() == 1) {
					message.setStatus(0);
					messagesToNotify++;
					MessageManager.getInstance().storeMessage(message);
				}
				else {
					message.setStatus(1);
					messagesToNotify--;
					MessageManager.getInstance().storeMessage(message);
				}


				((MessageListAdapter) this.messagesListView.getAdapter()).setSelectedItemIndex(-1);
				((MessageListAdapter) this.messagesListView.getAdapter()).notifyDataSetChanged();


				// Clear current controller
				this.unloadController();
			}
			//reset back to play 
			commandPanelView.resetIcons();
		}
	}

	@Override
	public void onListItemSelected(AdapterView<?> parent, View view, int position) {
		MessageBean message = this.messageList.get(position);
		if(message.getStatus()== 0) {
			message.setStatus(1);
			messagesToNotify--;
		}

		int messageId = message.getId();
		int messageType = message.getType().getType();
	
		// Load message to the relative controller and set the view
		// Enable only for edit
		switch(messageType) {
		case MessageTypeText.MESSAGE_TYPE_TEXT:
			this.textBoardController.loadMessage(messageId);
			break;
	
		case MessageTypeDraw.MESSAGE_TYPE_DRAW:
			this.drawBoardController.loadMessage(messageId);
			break;
	
		case MessageTypeRecordedAudio.MESSAGE_TYPE_RECORDED_AUDIO:
			this.audioBoardController.loadMessage(messageId);
			break;
		}
	
		this.loadController(messageType);
		
		((MessageListAdapter) this.messagesListView.getAdapter()).setSelectedItemIndex(position);
		((MessageListAdapter) this.messagesListView.getAdapter()).notifyDataSetChanged();
	
		this.currentLoadedBoardController.getBoardView().setEnabled(false);
		this.currentLoadedBoardController.setBoardBarEditableView(false);
		this.currentMessageListSelectedItem = position;
		commandPanelView.resetIcons();
		
		//if is a select is a list
		this.messagesListView.setTag(0);
		
		this.currentLoadedBoardController.getBoardBarView().setWillNotDraw(false);
		
	}


	@Override
	public void onTimeUpdate() {
		this.topBarViewController.update();
	}

	@Override
	protected void onPause() {
		updateNotifications();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wrapper.removeAllNotificationsOfModule(getPackageName());
		updateStatusFlag();
		updateClock();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onIconPressed(View v) {
			moveTaskToBack(true);
	}

	public ListView getMessageListView() {
		return this.messagesListView;
	}

	public BaseBoardController getCurrentLoadedBoardController() {
		return this.currentLoadedBoardController;
	}

	public void onHideKeyboardPressed(View view) {
		InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(this.currentLoadedBoardController.getBoardView().getWindowToken(), 0);

	}


	public void updateClock() {
		Runnable r = new Runnable() {
			@Override
			public void run() {

				VimarCommonUtils.updateClock(clock);
			}
		};

		runOnUiThread(r);
	}


	public void updateStatusFlag() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				VimarCommonUtils.updateStatusIcons(MessageBoardActivity.this, stateAbsent, stateMute, stateDoor, stateSDcard);
			}
		};

		runOnUiThread(r);
	}



	@Override
	public void manageMessage(Message msg) {

		switch (msg.what)
		{

			case FLAG_MSG: {
				Log.i(TAG, "FLAG Received from service: " + msg.obj);

				updateStatusFlag();
				Log.e("VIDEO ENTRY PHONE ", "OK DO MY WORK IN BG AND CONTINUE");

				break;
			}
			case USER_MSG: {
				Log.i(TAG, "USER Received user changed: " + msg.arg1 + " USERNAME =" + msg.obj);

				//must update the local banner and update everything
				//update the controls with the new user
				Log.i(TAG, "CHANGE USER TO " + msg.arg1 + " USERNAME= " + msg.obj);
				currentUser = wrapper.getCurrentUser();

				Log.i(TAG, "CURRENT USER " + currentUser.getId() + " USERNAME= " + currentUser.getUsername());

				Log.i(TAG, "currentUser_policies = " + currentUser_policies);

				runOnUiThread (new Runnable() {
					public void run() {
						doPoliciesCheck();
					}
				});

				break;
			}
			case TIMECHANGED_MSG: {
				Log.i(TAG, "TIME HAS CHANGED: "+ msg.obj);
				//update the local banner
				updateClock();
				break;
			}
		} // end switch on message id


	}

	private class NotificationThread extends Thread {

		private volatile Thread myThread;

		public NotificationThread() {
			myThread = this;
		}

		public void stopMyThread() {
			Thread tmpThread = myThread;
			myThread = null;
			if (tmpThread != null) {
				tmpThread.interrupt();
			}
		}

		public void run() {
			if(myThread != null) {
				try {
					wrapper.removeAllNotificationsOfModule(getPackageName());

					// a single notification is posted if any message is unread
					for(int i=0; i<messageList.size(); i++) {
						MessageBean message = messageList.get(i);

						if(message.getStatus() == 0) {
							Log.i(TAG, "SET NOTIFICATION MODULE NAME = "+ getPackageName());
							String description = "";
							NotificationDTO notifyUnreadMessages = new NotificationDTO();
							notifyUnreadMessages.setModuleName(getPackageName());
							notifyUnreadMessages.setDescription(description);
							notifyUnreadMessages.setTimestamp("" + new Date().getTime());
							notifyUnreadMessages.setDisplay(1);
							wrapper.addNotification(notifyUnreadMessages);
							break;
						}

						if(Thread.currentThread().isInterrupted()){
							throw new InterruptedException("Stopped by ifInterruptedStop()");
						}
					}

					if(Thread.currentThread().isInterrupted()){
						throw new InterruptedException("Stopped by ifInterruptedStop()");
					}
				} catch (Exception e) {
					Log.e(TAG, "Notification thread exception: "+ e.getMessage());
				} catch (Throwable t) {
					Log.e(TAG, "Throwable: "+ t.getMessage());
				}
			}
		}
	}

}
