package com.studio.entertainment.playtubepro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Handles database setup and schema. Retains a single open connection to the database
 * so other helper classes can call {@link #getDatabase(Context)} to retrieve the database
 * instance.
 */
public class DatabaseManager { 

	/**
	 * One shared helper and connection for the whole process; every DAO built from getDatabase
	 * works on this same instance.
	 */
	private static SQLiteOpenHelper helper;
	private static SQLiteDatabase database;
	
	/**
	 * Reopens when the cached connection is null or closed. If opening fails the exception is
	 * printed and the previous value, possibly null or closed, is returned.
	 */
	public static synchronized SQLiteDatabase getDatabase(Context context) {
		if(database == null || !database.isOpen()) {
			try {
				helper = new DatabaseHelper(context);
				database = helper.getWritableDatabase();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return database;
	}
	
	/**
	 * Both transaction calls silently do nothing when no open connection is cached, so getDatabase
	 * must be called first.
	 */
	public static void beginTransaction() {
		if(database != null && database.isOpen()) {
			database.beginTransaction();
		}
	}
	
	public static void commitTransaction() {
		if(database != null && database.isOpen()) {
			// The transaction is always marked successful before it ends; there is no rollback
			// path here.
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}
	
	/**
	 * Manages setup and creation of the database
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "PlayTubeDb";
		private static final int DB_VERSION = 1;

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * Runs only when the database file is first created; the three tables are made in one step
		 * with no cross-table constraints.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {			
			//Create tables
			VideoDao.createTable(db);
			PlaylistDao.createTable(db);
			PlaylistVideoDao.createTable(db);
		}

		/**
		 * Empty, so raising DB_VERSION would keep the old tables unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
	}
}
