package it.velreria.vimar.messageboard.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import it.velreria.vimar.messageboard.R;
import it.velreria.vimar.messageboard.models.MessageBean;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeDraw;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeRecordedAudio;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeText;

import java.util.ArrayList;

/**
 * L'adapter per la listview dei messaggi memorizzati
 */
public class MessageListAdapter extends BaseAdapter 
{
    /**
     * The list is kept by reference, not copied, so getCount and getView always read the caller's
     * current contents.
     */
    private ArrayList<MessageBean> messages;
    
    private MessageListEvents delegate;
    
    /**
     * The inflater of this adapter's own context.
     */
    private LayoutInflater inflater;
    
    /**
     * Rows alternate between the two entries by position parity. Each array is indexed by its own
     * length.
     */
    int normal_background[];
    int selected_background[];
    
    /**
     * Only this row gets the selected background, and only this row can show the right icon.
     */
    private int selectedItem;
    
	public MessageListAdapter (Context context, ArrayList<MessageBean> messages, MessageListEvents delegate, int selectedItem) 
	{
		this.messages = messages;
		this.delegate = delegate;
		this.selectedItem = selectedItem;
		inflater = LayoutInflater.from(context);
		this.normal_background = new int[] { R.drawable.list_item, R.drawable.list_item_black};
		this.selected_background = new int[] { R.drawable.list_item_selected, R.drawable.list_item_selected_black};
	}	
	
	 public int getCount() 
	 {
         return messages.size();
     }

	 
     public Object getItem(int index) 
     {
         return messages.get(index);
     }
     

     public long getItemId(int position) 
     {
         return position;
     }

     /**
      * A recycled convertView keeps the previous row's state. Background, icons, listeners and
      * right icon visibility are therefore set on every call, not only on inflation.
      */
     public View getView(final int position, View convertView, final ViewGroup parent) 
     {
     	 ViewHolder holder;
     	// se non c'e' una "rotella" svuotata di nuove view, ne istanzio una nuova
         if (convertView == null) 
         {
             convertView = inflater.inflate(R.layout.message_list_item, null);
             holder = new ViewHolder();
             holder.leftIconContainer = (FrameLayout)convertView.findViewById(R.id.leftIconContainer);
             holder.leftIcon = (ImageView)convertView.findViewById(R.id.leftIcon);
             holder.title = (TextView)convertView.findViewById(R.id.titleText);
             holder.rightIconContainer = (FrameLayout)convertView.findViewById(R.id.rightIconContainer);
             holder.rightIcon = (ImageView)convertView.findViewById(R.id.rightButton);
             
             convertView.setTag(holder);
         }
         else
        	 holder = (ViewHolder) convertView.getTag();
         
         // creo un bean dal messaggio in posizione position
         final MessageBean message = messages.get(position);
         
         
         /*
          * Per rendere piu' semplice (e aumentare le aree cliccabili di) i bottoni di sinistra e a destra
          * all'interno di ogni elemento della lista, inseriamo nei due bottoni un TouchDelegate molto piu' largo dei
          * bottoni stessi (cosi' che per toccare sull'immagine dei bottoni si possa anche toccare un po' sopra sotto
          * e ai lati). Questa operazione (expandTouchArea) viene appunto fatta con la runnable per rendere l'esecuzione
          * asincrona.
          */     
         // Posted so it runs after layout, when getHitRect returns the icon's laid-out bounds. Run
         // any earlier, the rectangle would still be empty.
         holder.rightIconContainer.post(expandTouchArea(holder.rightIconContainer, holder.rightIcon, 20, 20, 20, 20));
         
         holder.leftIconContainer.post(expandTouchArea(holder.leftIconContainer, holder.leftIcon, 20, 20, 20, 20));

         holder.title.setText(message.getTitle());
         // Captured for the listeners. They are replaced on every bind, so position always refers
         // to the row being shown.
         final View finalConvertView = convertView;
         // quando si clicca sulla view (riga della lista) si manda il segnale relativo
         convertView.setOnClickListener(new View.OnClickListener() 
         {
           public void onClick(View v) 
           {
        	   
        		   // The cast holds only while this adapter is attached to an AdapterView such as
        		   // a ListView.
        		   delegate.onListItemSelected((AdapterView<?>) parent, finalConvertView, position);
           }
         });
         
         
         holder.leftIcon.setOnClickListener(new View.OnClickListener()
         {
        	public void onClick (View v)
        	{
        		delegate.onListItemLeftIconPressed((AdapterView<?>) parent, finalConvertView, position);
        	}
         });
         
         holder.rightIcon.setOnClickListener(new View.OnClickListener()  
         {
        	 public void onClick (View v)
        	 {
        		 delegate.onListItemRightIconPressed((AdapterView<?>) parent, finalConvertView, position);
        	 }
         });
         
         // settaggio dell'icona in base al tipo di messaggio
         int messageIconID				= 0, 
         	 messageIconOverID	= 0,
         	 messageType		= message.getType().getType();
         
         // An unknown type leaves both icon IDs at 0.
         switch (messageType)
         {
         	case MessageTypeText.MESSAGE_TYPE_TEXT:
         		messageIconID	 = R.drawable.text_icon;
         		messageIconOverID= R.drawable.text_over_icon;
         		break;
         		
         	case MessageTypeDraw.MESSAGE_TYPE_DRAW:
         		messageIconID	 = R.drawable.draw_icon;
         		messageIconOverID= R.drawable.draw_over_icon;
         		break;
         		
         	case MessageTypeRecordedAudio.MESSAGE_TYPE_RECORDED_AUDIO:
         		messageIconID	 = R.drawable.audio_icon;
         		messageIconOverID= R.drawable.audio_over_icon;
         		break;
         }         // fine selezione icona
         
         // switch dell'icona in base allo stato del messaggio
         if (message.getStatus() == 1)
        	 holder.leftIcon.setImageResource(messageIconID);
         else
        	 holder.leftIcon.setImageResource(messageIconOverID);
         
         
         // Position 3 picks index 3 % 2 = 1, the black variant. On the selected row, parent's tag
         // must be an Integer: the value 1 shows the delete icon, and a missing tag throws on
         // unboxing.
         if (position == selectedItem)
         {
        	 // facciamo in modo che il selettore cambi colore ogni 2 posizioni per differenziarle una dall'altra
        	 convertView.setBackgroundResource(selected_background[position % selected_background.length]);
        	 
        	 // render visibile/invisibile il tasto elimina in base al se la listview e' in modalita' az. elimina
        	 if (((Integer)parent.getTag()).intValue() == 1)
        	 {
	        	 holder.rightIconContainer.setVisibility(View.VISIBLE);
        	 }
        	 else
        	 {
        		 holder.rightIconContainer.setVisibility(View.GONE);
        	 }
         }
         else
         {
        	// Hidden on every unselected row, because a recycled view may still show it from a
        	// previous selection.
        	holder.rightIconContainer.setVisibility(View.GONE);
        	// facciamo in modo che il selettore cambi colore ogni 2 posizioni per differenziarle una dall'altra
        	convertView.setBackgroundResource(normal_background[position % normal_background.length]);
         }
         
         return convertView;
     }   
     
     
	/**
	 * @return the delegate
	 */
	public MessageListEvents getDelegate() 
	{
		return delegate;
	}


	/**
	 * @param delegate the delegate to set
	 */
	public void setDelegate(MessageListEvents delegate) 
	{
		this.delegate = delegate;
	}
	
	public void setSelectedItemIndex (int selectedItem)
	{
		this.selectedItem = selectedItem;
	}
	
	// qui mettiamo il ViewHolder
	private static class ViewHolder
	{
		private FrameLayout leftIconContainer;
		private FrameLayout rightIconContainer;
		private ImageView rightIcon;
		private ImageView leftIcon;
		private TextView title;
	}
	
	/**
	 * Negative paddings are clamped to 0, so the area never shrinks. A 40x40 px icon with 20 on
	 * each side becomes 80x80. A view holds one TouchDelegate, so each run replaces the
	 * container's previous one.
	 */
	private static Runnable expandTouchArea (final View parent, final View child, final int topPadding, final int bottomPadding, final int leftPadding, final int rightPadding)
	{
		return new Runnable()
		{
			public void run ()
			{
				Rect hitRect = new Rect();
				child.getHitRect(hitRect);
		         
				hitRect.top -= Math.max(0, topPadding);
				hitRect.bottom += Math.max(0, bottomPadding);
				hitRect.left -= Math.max(0, leftPadding);
				hitRect.right += Math.max(0, rightPadding);
		         
				TouchDelegate touchDelegate = new TouchDelegate(hitRect, child);     
				parent.setTouchDelegate(touchDelegate);
			}
		};
	}


	/**
	 * Every callback gets the list, the whole row view and the adapter position of the touched
	 * row.
	 */
	public static interface MessageListEvents
	{
		public void onListItemSelected (AdapterView<?> parent, View itemView, int position);
		public void onListItemLeftIconPressed (AdapterView<?> parent, View itemView, int position);
		public void onListItemRightIconPressed (AdapterView<?> parent, View itemView, int position);
	}

}
