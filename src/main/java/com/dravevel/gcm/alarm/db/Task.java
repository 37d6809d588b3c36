/*
 * Plain holder for one stored task row: a numeric id plus task and time strings, read and written
 * through getters and setters.
 */
package com.dravevel.gcm.alarm.db;

public class Task
{
	private long id;
	private String task;
	private String time;

	public long getId ()				{ return id; }
	public void setId (long $id) 		{ id = $id; }
	public String getTask () 			{ return task; }
	public void setTask (String $task) 	{ task = $task; }
	public String getTime ()			{ return time; }
	public void setTime (String $time) 	{ time = $time; }
}
