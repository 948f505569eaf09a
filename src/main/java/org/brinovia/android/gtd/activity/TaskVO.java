/*
 * Plain holder pairing a display title and deadline with a task.
 */
package org.brinovia.android.gtd.activity;

import java.util.Date;

import org.brinovia.android.gtd.model.Task;

public class TaskVO {

    public String title;
    public Task task;
    public Date deadline;
}
