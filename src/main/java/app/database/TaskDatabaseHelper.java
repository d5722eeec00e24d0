/*
 * Defines the SQLite schema for a task list: a TASKINFO table whose autoincrement id is the task
 * id, plus TASKREMINDERINFO and TASKSTATUS tables that hold that id in a plain integer column with
 * no key or constraint. SQLiteOpenHelper runs onCreate the first time the database is opened and
 * onUpgrade when the stored version is lower than the one passed to the constructor.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class TaskDatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME="DB_TASKMASTER";
	public TaskDatabaseHelper(Context context) {
		// Schema version 1; raising it makes existing installs go through onUpgrade, which wipes
		// all task data.
		super(context, DB_NAME, null ,1);

	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The three CREATE statements run in order, so an exception stops the later ones; it is
		// caught and printed, and onCreate returns normally.
		try
		{
			String QRY_CREATE_TB_TASKINFO = "CREATE TABLE TASKINFO"+
					"("+
					"TASKINFO_TASKID INTEGER PRIMARY KEY AUTOINCREMENT ,"+
					"TASKINFO_TASKTITLE TEXT ,"+
					"TASKINFO_TASKDESCRIPTION TEXT ,"+
					"TASKINFO_TASKSTARTDATE TEXT ,"+
					"TASKINFO_TASKENDDATE TEXT "+
					");";
			db.execSQL(QRY_CREATE_TB_TASKINFO);

			String QRY_CREATE_TB_TASKREMINDERINFO = "CREATE TABLE TASKREMINDERINFO"+
					"("+
					"TASKREMINDERINFO_TASKID INTEGER ,"+
					"TASKREMINDERINFO_TASK_RMDATE TEXT ,"+
					"TASKREMINDERINFO_TASK_RMTIME TEXT ,"+
					"TASKREMINDERINFO_TASK_ALARMID TEXT ,"+
					"TASKREMINDERINFO_TASK_ALARM_TYPE TEXT ,"+
					"TASKREMINDERINFO_TASK_JOBID TEXT ,"+
					"TASKREMINDERINFO_TASK_REPEATETIME TEXT "+
					");";
			db.execSQL(QRY_CREATE_TB_TASKREMINDERINFO);

			String QRY_CREATE_TB_TASKSTATUS = "CREATE TABLE TASKSTATUS"+
					"("+
					"TASKSTATUS_TASKID INTEGER ,"+
					"TASKSTATUS_TASKSTATUSMARK INTEGER DEFAULT 0 ,"+
					"TASKSTATUS_TASKSTATUS_NOTE TEXT "+
					");";
			db.execSQL(QRY_CREATE_TB_TASKSTATUS);
		}catch(SQLiteException sqle)	{
			sqle.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try
		{
			// Drops all three tables together with their data, then creates them anew.
			db.execSQL("DROP TABLE IF EXISTS TASKINFO;");
			db.execSQL("DROP TABLE IF EXISTS TASKREMINDERINFO;");
			db.execSQL("DROP TABLE IF EXISTS TASKSTATUS;");
			// Reusing onCreate makes the rebuilt schema identical to a fresh install.
			onCreate(db);
		}
		catch(SQLiteException sqle)
		{
			sqle.printStackTrace();
		}

	}

}
