/*
 * Base for board controllers that tie a MessageBean to its title bar, board view and controller
 * view. Subclasses handle the content through the four abstract methods. loadMessage fetches a
 * message by ID, shows its title, gives its body to loadBoardContent, marks it read with status 1
 * and stores it straight back. storeMessage takes the title from the bar, or a resource string
 * when the bar is blank, and then leaves title edit mode.
 */
package it.velreria.vimar.messageboard.controllers;

import android.content.Context;
import android.view.View;

import it.velreria.vimar.messageboard.R;
import it.velreria.vimar.messageboard.activities.MessageBoardActivity;
import it.velreria.vimar.messageboard.models.MessageBean;
import it.velreria.vimar.messageboard.models.managers.MessageManager;
import it.velreria.vimar.messageboard.views.BaseBoardControllerView;
import it.velreria.vimar.messageboard.views.BoardTitleBarView;

public abstract class BaseBoardController implements BaseBoardControllerView.BaseBoardControllerViewEvents
{
	protected MessageBean message;

	protected BaseBoardControllerView controllerView;
	protected View boardView;
	protected BoardTitleBarView boardBarView;
	
	private BaseBoardControllerEvents delegate;
	
	protected BaseBoardController (Context context)
	{
		boardBarView = new BoardTitleBarView(context);
	}
	
	// metodi astratti correlati al tipo di board
	protected abstract void newBoardContent ();
	protected abstract void loadBoardContent (Object content);
	public abstract Object getBoardContent ();
	public abstract void createNewMessage (String title);
	
	public void loadMessage (int messageID)
	{			
		// carichiamo ora il nostro messaggio
		message = MessageManager.getInstance().getMessage(messageID);
		
		// modifica del titolo nella barra
		boardBarView.setTitle(message.getTitle());
		// The body is passed on uncast; each subclass casts it to its own content type.
		loadBoardContent(message.getBody());		
		
		// segna il messaggio come letto
		message.setStatus(1);
		// Saving here persists the read status at once, together with the title currently shown in
		// the bar.
		storeMessage();
	}
	
	public void storeMessage ()
	{
		// messaggio memorizzato anche col titolo modificato
		 if (boardBarView.getTitle() == null || boardBarView.getTitle().equals(""))
			 message.setTitle(((MessageBoardActivity)getDelegate()).getResources().getString(R.string.titlelessMessage));
		 else
			 message.setTitle(boardBarView.getTitle());
		 
		 MessageManager.getInstance().storeMessage(message);
		 
		 // Every store ends title editing, whether or not the title changed.
		 setBoardBarEditableView(false); //torniamo dalla modifica del titolo
	}
	
	public MessageBean getMessage ()
	{
		return message;
	}
	
	public BaseBoardControllerEvents getDelegate ()
	{
		return delegate;
	}
	
	public BoardTitleBarView getBoardBarView ()
	{
		return boardBarView;
	}
	
	public View getBoardView ()
	{		
		return boardView;
	}
	
	public View getControllerView ()
	{		
		return controllerView;
	}
	
	/**
	 * @param delegate the delegate to set
	 */
	public void setDelegate(BaseBoardControllerEvents delegate) 
	{
		this.delegate = delegate;
	}

	public void setBoardView (View boardView)
	{		
		this.boardView = boardView;		
	}

	public void setControllerView (BaseBoardControllerView controllerView)
	{		
		this.controllerView = controllerView;
		// The view sends its events back to this controller, so controllerView must not be null
		// here.
		this.controllerView.setDelegate(this);
	}
	
	public void setBoardBarEditableView(boolean isTitleModifiable)
	{
		boardBarView.setEditableView(isTitleModifiable);
	}
	
	public static interface BaseBoardControllerEvents
	{
		public void onMessageSave(BaseBoardController sender);
	}
}
