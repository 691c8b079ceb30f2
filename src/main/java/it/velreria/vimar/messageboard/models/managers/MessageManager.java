/*
 * Reads and writes message rows in the SQLite table message_table through one shared instance,
 * turning each row into a MessageBean and back. Columns map one-to-one onto bean fields: type
 * holds the integer code passed to MessageTypeFactory, and data holds the body as a blob.
 * storeMessage chooses between insert and update from the bean's id.
 */
package it.velreria.vimar.messageboard.models.managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import it.velreria.vimar.messageboard.commons.SqliteManager;
import it.velreria.vimar.messageboard.models.MessageBean;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeFactory;

import java.util.ArrayList;

public class MessageManager {
	

	private static MessageManager instance;

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static MessageManager getInstance(){
		if(instance == null)
			instance = new MessageManager();
		return instance;
	}

	private MessageManager(){}
	
	
	public ArrayList<MessageBean> getAllMessage(){
		ArrayList<MessageBean> allMessage = new ArrayList<MessageBean>();
		
		//start extracting data from db
		String table = "message_table";
        String[] columns = { "id", "title", "status", "date", "type", "data"};
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables(table);
        query.setProjectionMap(null);
        // Rows are ordered by the date column, descending. An empty table yields an empty list.
        Cursor c = query.query(
                        SqliteManager.getReadableSqliteDatabase(), columns, null, null, null, null,
                        "date DESC"
        );
        if (c != null){
            if (c.moveToFirst()){
                do {
                    // The row id goes into the bean constructor; storeMessage relies on an id
                    // other than -1 to update this row rather than insert a new one.
                    MessageBean m = new MessageBean(c.getInt(c.getColumnIndex("id")));
                    m.setTitle( c.getString(c.getColumnIndex("title")));
                    m.setStatus(c.getInt(c.getColumnIndex("status")));
                    m.setType(MessageTypeFactory.createMessageType(c.getInt(c.getColumnIndex("type"))));
                    m.setDate( c.getString(c.getColumnIndex("date")));
                    m.setBody(c.getBlob(c.getColumnIndex("data")));

                    allMessage.add(m);
                } while(c.moveToNext());
            }
            c.close();
        }		

		return allMessage;
	}	
	
	public MessageBean getMessage(int id){
		MessageBean m = null;
		
		//start extracting data from db
		String table = "message_table";
		String where = "id = "+id;
        String[] columns = { "id", "title", "status", "date", "type", "data"};
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables(table);
        query.setProjectionMap(null);
        Cursor c = query.query(
            SqliteManager.getReadableSqliteDatabase(), columns, where, null, null, null,
            "date ASC"
        );
        
        // Returns null when no row has this id. If several rows matched, the last one read would
        // be kept.
        if (c != null && c.moveToFirst()){
                do {
                    m = new MessageBean(c.getInt(c.getColumnIndex("id")));
                    m.setTitle( c.getString(c.getColumnIndex("title")));
                    m.setStatus(c.getInt(c.getColumnIndex("status")));
                    m.setType(MessageTypeFactory.createMessageType(c.getInt(c.getColumnIndex("type"))));
                    m.setDate( c.getString(c.getColumnIndex("date")));
                    m.setBody(c.getBlob(c.getColumnIndex("data")));
                } while(c.moveToNext());
        }
        c.close();

		return m;
	}
	
	
	public void storeMessage(MessageBean message){		

		//start storing data into db
		ContentValues values = new ContentValues();	

        values.put("title", message.getTitle());
        values.put("status", message.getStatus());
        values.put("type", message.getType().getType());
        values.put("date", message.getDate());
        values.put("data", message.getBodyAsByteArray());

        // An id of -1 marks a message that is not yet in the table. The new row id returned by
        // insert is not written back to the bean here.
        if(message.getId() == -1)
        	SqliteManager.getWritableSqliteDatabase().insert("message_table", null, values);
        else{
        	String where = "id = "+message.getId();
        	SqliteManager.getWritableSqliteDatabase().update("message_table", values, where, null);
        }
	}
	
	
	public void deleteMessage(int id){
		String where = "id = "+id;
		// Deleting an id with no matching row changes nothing.
		SqliteManager.getWritableSqliteDatabase().delete("message_table", where, null);
	}
	

}
