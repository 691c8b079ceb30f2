package it.velreria.vimar.messageboard.views;

import android.content.Context;
import android.widget.LinearLayout;

public class BaseBoardControllerView extends LinearLayout {

	/**
	 * Subclasses cast this to their own events interface, so it must be set before any button is
	 * clicked.
	 */
	protected BaseBoardControllerViewEvents delegate;

	public BaseBoardControllerView(Context context) {
		super(context);
	}
	
	/**
	 * @return BaseBoardControllerViewEvents
	 */
	public BaseBoardControllerViewEvents getDelegate() {
		return delegate;
	}

	/**
	 * @param delegate
	 */
	public void setDelegate(BaseBoardControllerViewEvents delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Brings the controls back to their initial selection; the base view has none.
	 */
	public void resetToDefault() {
	}

	/**
	 * Interfaccia base per gli eventi dei controller.
	 */
	public interface BaseBoardControllerViewEvents {
		
	}
}
