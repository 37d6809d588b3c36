/*
 * Keeps each alarm task as a row of id, task text and time text in table tasks. open must be
 * called before createTask, getTaskByID, getAllTasks or deleteTaskByID, since they all use the
 * database it opens. The helper creates the table the first time the file is opened, at version 1
 * with an empty onUpgrade. Every read goes through query, which returns rows as Task objects in id
 * order.
 */
package com.dravevel.gcm.alarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import nativeTest.ExConsts;

/**
 * The alarm tasks, one row each, in the SQLite database ExConsts.DATABASE_NAME.
 */
public class DB
{
	private static final String TABLE		= "tasks";
	private static final String COL_ID		= "id";
	private static final String COL_TASK	= "task";
	private static final String COL_TIME	= "time";
	
	private SQLiteOpenHelper	_helper;
	private SQLiteDatabase		_database;
	
	public DB (Context $context)
	{
		_helper = new SQLiteOpenHelper($context, ExConsts.DATABASE_NAME, null, 1)
		{
			@Override
			public void onCreate (SQLiteDatabase $db)
			{
				// AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so a task id
				// once handed out stays unique to that task.
				$db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ COL_TASK + " TEXT NOT NULL, " + COL_TIME + " TEXT NOT NULL)");
			}
			
			@Override
			public void onUpgrade (SQLiteDatabase $db, int $oldVersion, int $newVersion) { }
		};
	}
	
	public void open ()
	{
		_database = _helper.getWritableDatabase();
	}
	
	public void close ()
	{
		// Closes the database that open handed out; open must be called again before further use.
		_helper.close();
	}
	
	public Task createTask (String $task, String $time)
	{
		ContentValues values = new ContentValues();
		values.put(COL_TASK, $task);
		values.put(COL_TIME, $time);
		
		// insert gives the new row id, or -1 on failure; -1 matches no row, so null comes back.
		return getTaskByID(_database.insert(TABLE, null, values));
	}
	
	/**
	 * Returns null when no row has that id.
	 */
	public Task getTaskByID (Long $id)
	{
		// The id is bound as text and compared against the INTEGER column by SQLite's affinity
		// rules; a null id becomes "null" and matches nothing.
		List<Task> tasks = query(COL_ID + " = ?", new String[] { String.valueOf($id) });
		return tasks.isEmpty() ? null : tasks.get(0);
	}
	
	public List<Task> getAllTasks ()
	{
		return query(null, null);
	}
	
	public void deleteTaskByID (long $id)
	{
		// Deleting an id that has no row changes nothing.
		_database.delete(TABLE, COL_ID + " = ?", new String[] { String.valueOf($id) });
	}
	
	private List<Task> query (String $selection, String[] $args)
	{
		List<Task> tasks = new ArrayList<Task>();
		// Columns are read by position, so this order must match getLong(0), getString(1) and
		// getString(2); rows come sorted by id.
		Cursor cursor = _database.query(TABLE, new String[] { COL_ID, COL_TASK, COL_TIME }, $selection, $args, null, null, COL_ID);
		
		try
		{
			while (cursor.moveToNext())
			{
				Task task = new Task();
				task.setId(cursor.getLong(0));
				task.setTask(cursor.getString(1));
				task.setTime(cursor.getString(2));
				tasks.add(task);
			}
		}
		finally
		{
			cursor.close();
		}
		
		return tasks;
	}
}
