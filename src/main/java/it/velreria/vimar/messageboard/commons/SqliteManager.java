/*
 * Keeps one shared SQLiteOpenHelper for the message database and defines the message table's name
 * and columns. getInstance must be called with a Context before either static database getter,
 * because each getter returns null until the instance exists. Any change of VERSION drops the
 * table and builds it again.
 */
package it.velreria.vimar.messageboard.commons;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Gestione del database dei messaggi e costanti relative alla sua struttura
 */
public class SqliteManager 
extends SQLiteOpenHelper
{
	private static SqliteManager instance;
	private static final String TAG 	= SqliteManager.class.getSimpleName(),
			
			
			// fields
			NAME 						= "MessagesRepository";
	public static final String TABLE_MESSAGE= "message_table";
	
	/**
	 * Opening a database stored under a different version runs onUpgrade, which wipes the message
	 * table.
	 */
	private static final int VERSION 											= 5;

	// tabelle
	private static final String CREATE_TABLE_MESSAGE= "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
																						"title TEXT, status INTEGER, date TEXT, type INTEGER, data BLOB);";
	
	private SqliteManager(Context context)
	{
		super(context, NAME, null, VERSION);
	}
	
	public static SqliteManager getInstance(Context context)
	{
		// Only the first call's context builds the helper; contexts passed on later calls are
		// ignored.
		if (instance == null)
			instance = new SqliteManager(context);
		
		return instance;
	}
	
	public static SQLiteDatabase getReadableSqliteDatabase() 
	{
		SQLiteDatabase database = null;
	
		// getInstance(null) runs only once the instance exists, so the null context never reaches
		// the constructor.
		if(instance != null)
			database = getInstance(null).getReadableDatabase();
		
		return database;
	}
	
	public static SQLiteDatabase getWritableSqliteDatabase() 
	{
		SQLiteDatabase database = null;
	
		if(instance != null)
			database = getInstance(null).getWritableDatabase();
		
		return database;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		Log.d(TAG, "Creating table: " + TABLE_MESSAGE);
		db.execSQL(CREATE_TABLE_MESSAGE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.d(TAG, "Dropping table: "  + TABLE_MESSAGE);
		// Stored messages are not migrated; every row is lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " 		 + TABLE_MESSAGE);
		
		onCreate(db);
	}
	
}
