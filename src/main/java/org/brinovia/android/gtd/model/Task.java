/*
 * Holds one row of the task table as ORMLite maps it: each @DatabaseField member is a column, ID
 * is generated on insert, and trtasks lives in memory only. The type is stored as a plain int.
 * getTaskTypeModel rebuilds a TaskType from it on every call, and hasFinished uses that type to
 * choose which finish rule applies.
 */
package org.brinovia.android.gtd.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A task row. A normal task is done when its progress is 100; a repeating task is done on a day
 * when that day's TagedRepeatTask records, set by TaskService, are not empty.
 */
@DatabaseTable(tableName = "task")
public class Task implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled by the database, so it stays 0 until the row is created, and no setter is given.
	 */
	@DatabaseField(generatedId = true)
	private int ID;
	@DatabaseField
	private String subject;
	@DatabaseField
	private String categoryName;
	@DatabaseField
	private int priority;
	@DatabaseField
	private int progress;
	@DatabaseField
	private Date deadline;
	@DatabaseField
	private Date scheduleTime;
	@DatabaseField
	private Date registTime;
	/**
	 * The column defaults to 0 and is indexed; setTaskTypeModel is the only shown way to change
	 * it.
	 */
	@DatabaseField(defaultValue = "0", index = true)
	private int taskType;

	/** The records of the day the task was filtered for; not a column. */
	private List<TagedRepeatTask> trtasks;

	public int getID() {
		return ID;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public Date getDeadline() {
		return deadline;
	}
	public void setDeadline(Date deadline) {
		this.deadline = deadline;
	}
	public Date getScheduleTime() {
		return scheduleTime;
	}
	public void setScheduleTime(Date scheduleTime) {
		this.scheduleTime = scheduleTime;
	}
	public void setRegistTime(Date registTime) {
		this.registTime = registTime;
	}
	public int getTaskType() {
		return taskType;
	}
	public TaskType getTaskTypeModel() {
		return TaskType.buildTT(taskType);
	}
	/**
	 * tt must not be null; only its int value is kept.
	 */
	public void setTaskTypeModel(TaskType tt) {
		taskType = tt.taskTypeValue();
	}
	public void setTrtasks(List<TagedRepeatTask> trtasks) {
		this.trtasks = trtasks;
	}

	public boolean hasFinished() {
		if (getTaskTypeModel().repeatType() == TaskType.RepeatType.NORMAL) {
			return progress == 100;
		}
		// A null list means no day was ever filtered for this task, so a repeating task then reads
		// as not finished.
		return trtasks != null && !trtasks.isEmpty();
	}

	/**
	 * Object.clone copies fields shallowly, so the copy shares the Date objects and the trtasks
	 * list with this task.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return ID + " " + subject;
	}
}
