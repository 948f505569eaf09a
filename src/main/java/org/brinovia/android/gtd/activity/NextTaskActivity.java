package org.brinovia.android.gtd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.bizservice.TaskService;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.gtd.notification.TaskCheckAndNotificationAlarm;
import org.brinovia.android.gtd.util.GtdUtil;
import org.brinovia.android.lib.util.Log;

/**
 * Abstract activity class.</br>
 * 1. Task base service</br>
 * 2. View item operation.
 */
public abstract class NextTaskActivity extends Activity {
	public static final int TOAST_DURA = 3;
	/**
	 * Log tag.
	 */
	protected final String LOG_TAG = this.getClass().getName();
	
	/**
	 * Task base service.
	 */
	public TaskService taskService() {
		return TaskService.getInstance(this);
	}
	
	/**
	 * Preference service.
	 */
	public PreferenceService ps() {
		return PreferenceService.getInstance(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Set selected year and month(0-11).
	 * 
	 * @param selectedYear year of value.
	 * @param selectedMonth selected month.
	 */
	public void setSelectedYearAndMonth(int selectedYear, int selectedMonth) {
		GtdUtil.setSelectedYearAndMonth(selectedYear, selectedMonth);
	}
	
	public int selectedYear() {
		return GtdUtil.selectedYear();
	}
	
	public int selectedMonth() {
		return GtdUtil.selectedMonth();
	}
	
	private final int TODO_COLOR = Color.rgb(0xf9, 0x08, 0x08);
	private final int DONE_COLOR = Color.rgb(0x00, 0x7d, 0x00);
	private final int ORGI_COLOR = Color.BLACK;
	
	protected void updateItemImageAndText(Task taskItem, TextView textview, ImageView imageview) {
		// A null task only clears strike-through and restores black text. The existing text and
		// image are left in place.
		if (taskItem == null) {
			updateTextViewPaintFlags(textview, Paint.STRIKE_THRU_TEXT_FLAG, false);
			textview.setTextColor(ORGI_COLOR);
			
			return;
		}
		
		CharSequence content = taskItem.getSubject();
		if (taskItem.hasFinished()) {
			textview.setTextColor(DONE_COLOR);
			
			int imageResourceID;
			// A task type above 0 selects the repeat icon; 0 or below selects the plain icon.
			if (taskItem.getTaskType() > 0) {
				imageResourceID = R.drawable.task_repeat_item_done;
			} else {
				imageResourceID = R.drawable.task_item_done;
			}
			imageview.setImageResource(imageResourceID);
			
		} else {
			textview.setTextColor(TODO_COLOR);
			
			int imageResourceID;
			if (taskItem.getTaskType() > 0) {
				imageResourceID = R.drawable.task_repeat_item;
			} else {
				imageResourceID = R.drawable.task_item;
			}
			imageview.setImageResource(imageResourceID);
		}
		// Finished tasks are struck through and unfinished ones are not, so a reused TextView
		// never keeps a stale flag.
		updateTextViewPaintFlags(textview, Paint.STRIKE_THRU_TEXT_FLAG, taskItem.hasFinished());
		textview.setText(content);
	}
	
	/**
	 * Sets or clears only the given bits, leaving other paint flags untouched. setPaintFlags is
	 * skipped when the bits are already in the wanted state.
	 */
	protected void updateTextViewPaintFlags(TextView tv, int flags, boolean isWeave) {
		if (isWeave) {
			if ((tv.getPaintFlags() & flags) <= 0) {
				tv.setPaintFlags(tv.getPaintFlags() | flags);
			}
		}
		if (! isWeave) {
			if ((tv.getPaintFlags() & flags) > 0) {
				tv.setPaintFlags(tv.getPaintFlags() & (~ flags));
			}
		}
	}
	/**
	 * Shared by every subclass instance because it is static. It holds the last month fetched,
	 * paired with the year and month stored through GtdUtil.
	 */
	private static List<Task> _tasksOfSelectedMonth;
	
	/**
	 * Get the task list of selected month.
	 * 
	 * @param isForceUpdate update table tasks even though the selected month equals to view month.
	 * 
	 * @return The task list of selected month.
	 */
	public List<Task> tasksOfSelectedMonth(boolean isForceUpdate, int selYear, int selMonth) {
		if (taskService() == null) {
			return null;
		}
		// Day 1 is set so a lenient Calendar stays in the target month. For example, on the 31st
		// with selMonth 1 (February) and no day reset, the date would roll into March.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, selYear);
		cal.set(Calendar.MONTH, selMonth);
		Date _currentDate = cal.getTime();
		// The list is only refetched when forced or when the requested month differs from the
		// stored selection. Otherwise the static cache is returned as is, even if another activity
		// filled it.
		if (isForceUpdate || selectedYear() != selYear || selectedMonth() != selMonth) {
			_tasksOfSelectedMonth = taskService().queryTasksWithMonth(_currentDate, TaskService.TASKSTATE_ALL);
			// The selection is stored only after the query, so the cache and the stored month
			// always change together.
			this.setSelectedYearAndMonth(selYear, selMonth);
		}
		return _tasksOfSelectedMonth;
	}
	
	/**
	 * Get the task list of selected month.
	 * 
	 * @param isForceUpdate update table tasks even though the selected month equals to view month.
	 * 
	 * @return The task list of selected month.
	 */
	public List<Task> tasksOfSelectedMonth(boolean isForceUpdate) {
		return tasksOfSelectedMonth(isForceUpdate, selectedYear(), selectedMonth());
	}
	
	/**
	 * Notify service after task modified.
	 */
	protected void broadcastTask() {
		// Broadcasts only when both notification preferences are on.
		if (ps().enabledNotification() && ps().isNotifyAfterModifiedTask()) {
			Intent notification = new Intent(this, TaskCheckAndNotificationAlarm.class);
			notification.setFlags(GtdUtil.BC_FROM_ACTIVITY);
			this.sendBroadcast(notification);
		}
	}
	
	/**
	 * Get the string value of resource id.</br>
	 *   
	 * @param stringResourceID The string ID in string.xml.
	 * 
	 * @return The string value.
	 */
	public String sr(int stringResourceID) {
		return this.getResources().getString(stringResourceID);
	}
	
	/**
	 * The current selected item.</br>
	 * Set in onCreateContextMenu event.
	 * 
	 * @see #onCreateContextMenu(ContextMenu, View, ContextMenu.ContextMenuInfo)
	 */
	protected AdapterView.AdapterContextMenuInfo _selectedItemMenuInfo;
	
	/**
	 * Get the current selected item.</br>
	 * Create in onCreateContextMenu event.
	 * 
	 * @return current selected item.
	 * @see #getSelectedDate()
	 */
	protected abstract Task getTaskOfOperating();
	
	/**
	 * Get the current selected task list.</br>
	 * Create in onCreateContextMenu event.
	 * 
	 * @return current selected task list.
	 * @see #getSelectedDate()
	 */
	protected abstract List<Task> getTaskListOfOperating();
	
	/**
	 * Get the current selected date.</br>
	 * This method would be implemented by each activity.
	 * 
	 * @return current selected date.
	 * @see #getTaskOfOperating()
	 */
	protected abstract Date getSelectedDate();

	/**
	 * Return the context menu resource id, 
	 * because it may be defined differently to adapt different select item. 
	 * 
	 * @return the context menu resource id
	 */
	protected abstract int contextMenuID(View v);
	
	protected abstract void updateRelatedViews(boolean fromQuery);
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// For the delete items, only the confirmation dialog is shown here and the result stays
		// whatever super returned. Deletion happens in the dialog callback.
		boolean result = super.onContextItemSelected(item);
		
		switch (item.getItemId()) {
		case R.id.miCMAddTask:
			result = addTask();
			break;
			
		case R.id.miCMFinishTask:
			result = finishTask();
			break;
		case R.id.miCMFinishTaskOfDate:
			result = finishTasks();
			break;

		case R.id.miCMUndoTask:
			result = undoTask();
			break;
		case R.id.miCMUndoTaskOfDate:
			result = undoTasks();
			break;
			
		case R.id.miCMDeleteTask:
			showDialog(DLG_DEL_TASK);
			break;
		case R.id.miCMDeleteTaskOfDate:
			showDialog(DLG_DEL_TASKS);
			break;
			
		case R.id.miCMEditTask:
			result = editTask();
			break;
		case R.id.miCMCancel:
			// mContextMenu is set in onCreateContextMenu and cleared here so it is closed at most
			// once.
			if (mContextMenu != null) {
				mContextMenu.close();
				mContextMenu = null;
			}
			break;
		}
		
		return result;
	}
	
	/**
	 * General method to delete tasks.
	 * 
	 * @see #onCreateDialog(int)
	 * @see #updateRelatedViews(boolean)
	 */
	private void deleteTasks() {
		// Success means at least one row was deleted. With zero rows, the views are not refreshed.
		boolean result = taskService().deleteTasks(getTaskListOfOperating()) > 0; 
		if (!result) {
			Log.e(LOG_TAG, "Delete tasks occured error: ");
		} else {
			updateRelatedViews(true);
		}
	}
	
	private boolean deleteTask() {
		boolean result = false;
		// _selectedItemMenuInfo is filled by onCreateContextMenu, so single-task actions need a
		// context menu to have been opened first.
		if (_selectedItemMenuInfo == null) {
			Log.e(LOG_TAG, "Selected item occured error");
		} else {
			Task taskItem = getTaskOfOperating();
			result = taskService().deleteTask(taskItem) > 0;
			if (!result) {
				Log.e(LOG_TAG, "Delete tasks occured error: " + taskItem.toString());
			} else {
				updateRelatedViews(true);
			}
		}
		return result;
	}
	
	private ContextMenu mContextMenu = null;
	
	/**
	 * General method to add new task.
	 */
	private boolean addTask() {
		Task taskItem = taskService().buildNewTask(ps().defaultCategory(), ps().defaultPriority(), getSelectedDate());
		// REQUEST_CODE_INSERT makes onActivityResult insert the returned task.
		GtdUtil.openSimpleEditTaskWindow(GtdUtil.REQUEST_CODE_INSERT, this, taskItem);
		return true;
	}
	
	/**
	 * General method to finish tasks.
	 * 
	 * @see #getSelectedDate()
	 * @see #updateRelatedViews(boolean)
	 */
	private boolean finishTasks() {
		List<Task> tasks = getTaskListOfOperating();
		boolean result = false;
		Date selectedDate = getSelectedDate();
		// result keeps only the last task's outcome, and an empty list returns false. The views
		// are refreshed whether or not any task failed.
		for (Task task : tasks) {
			result = taskService().finishTask(task, selectedDate);
			if (!result) {
				Log.e(LOG_TAG, "Finish task occured error: " + task.toString());
			}
		}

		updateRelatedViews(true);
		return result;
	}

	private boolean undoTasks() {
		List<Task> tasks = getTaskListOfOperating();
		boolean result = false;
		Date selectedDate = getSelectedDate();
		for (Task task : tasks) {
			// Like finishTasks: only the last outcome is returned, and the views are refreshed
			// regardless.
			result = taskService().todoTask(task, selectedDate);
			if (!result) {
				Log.e(LOG_TAG, "Todo task occured error: " + task.toString());
			}
		}

		updateRelatedViews(true);
		return result;
	}
	
	/**
	 * General method to finish task.
	 * 
	 * @see #getSelectedDate()
	 * @see #updateRelatedViews(boolean)
	 */
	private boolean finishTask() {
		boolean result = false;
		Date selectedDate = getSelectedDate();
		if (_selectedItemMenuInfo == null) {
			Log.e(LOG_TAG, "Selected item occured error");
		} else {
			Task taskItem = getTaskOfOperating();
			result = taskService().finishTask(taskItem, selectedDate);
			if (!result) {
				Log.e(LOG_TAG, "Finish task occured error: " + taskItem.toString());
			} else {
				updateRelatedViews(true);
			}
		}
		
		return result;
	}	

	private boolean undoTask() {
		boolean result = false;
		Date selectedDate = getSelectedDate();
		if (_selectedItemMenuInfo == null) {
			Log.e(LOG_TAG, "Selected item occured error");
		} else {
			Task taskItem = getTaskOfOperating();
			result = taskService().todoTask(taskItem, selectedDate);
			if (!result) {
				Log.e(LOG_TAG, "Todo task occured error: " + taskItem.toString());
			} else {
				updateRelatedViews(true);
			}
		}
		
		return result;
	}
	
	/**
	 * General method to edit task.
	 */
	private boolean editTask() {
		boolean result = false;
		if (_selectedItemMenuInfo == null) {
			Log.e(LOG_TAG, "Selected item occured error");
		} else {
			Task taskItem = getTaskOfOperating();
			// REQUEST_CODE_EDIT makes onActivityResult update the returned task instead of
			// inserting it.
			GtdUtil.openSimpleEditTaskWindow(GtdUtil.REQUEST_CODE_EDIT, this, taskItem);
			result = true;
		}
		
		return result;
	}
	
	private static final int DLG_DEL_TASKS = 0;
	private static final int DLG_DEL_TASK = 1;
	
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dlg = null;
		switch (id) {
		// Activity caches a dialog after its first creation. The OK callback reads the operating
		// task when clicked, not when the dialog was built.
		case DLG_DEL_TASK:
			dlg = new AlertDialog.Builder(this)
				.setTitle(R.string.msgDeleteTask)
				.setCancelable(true)
				.setNegativeButton(android.R.string.cancel, null)
				.setMessage(R.string.msgDeleteTaskHint)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteTask();
					}
				})
				.create();
			break;
		case DLG_DEL_TASKS:
			dlg = new AlertDialog.Builder(this)
				.setTitle(R.string.msgDeleteTask)
				.setCancelable(true)
				.setNegativeButton(android.R.string.cancel, null)
				.setMessage(R.string.msgDeleteTaskHint)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteTasks();
					}
				})
				.create();
			break;
		default :
			dlg = super.onCreateDialog(id);
			break;
		}
		
		return dlg;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			// This extras key must match the one the edit window uses to return the task.
			Serializable ser = data.getExtras().getSerializable(GtdUtil.EXTRA_TASK);
			if (ser != null) {
				switch (requestCode) {
				case GtdUtil.REQUEST_CODE_INSERT:
					taskService().insertTask((Task) ser);
					break;
				case GtdUtil.REQUEST_CODE_EDIT:
					taskService().editTask((Task) ser);
					break;
				}
				// The views are refreshed after any result carrying a task, including request
				// codes other than insert and edit.
				updateRelatedViews(true);
			} else {
				Log.e(LOG_TAG, sr(R.string.msgSETWBackError));
			}
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// The cast assumes the menu comes from an AdapterView. The info is stored before
		// checkContextMenuItems runs, so implementations can read it.
		_selectedItemMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		MenuInflater flater = this.getMenuInflater();
		flater.inflate(contextMenuID(v), menu);
		
		checkContextMenuItems(menu, v, menuInfo);
		
		menu.setHeaderTitle(this.getString(R.string.msgContextMenuHeader));
		mContextMenu = menu;
	}
	
	/**
	 * Check whether the selected month is the current month.
	 * 
	 * @return true if the selected month is the current month, otherwise is false.
	 */
	protected boolean isSelectedMonthCurrentMonth() {
		// Calendar.MONTH is 0-based, matching the 0-11 selected month.
		Calendar cal = Calendar.getInstance();
		return selectedYear() == cal.get(Calendar.YEAR) && selectedMonth() == cal.get(Calendar.MONTH);
	}
	
	/**
	 * An empty list counts as all finished and returns true. The loop stops at the first
	 * unfinished task.
	 */
	protected boolean areFinishedTasks(List<Task> tasks) {
		boolean result = true;
		for (Task task : tasks) {
			result = result && task.hasFinished();
			if (!result) {
				break;
			}
		}
		
		return result;
	}
	
	protected abstract void checkContextMenuItems(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
	
	protected void updateContextMenuItems(ContextMenu menu, boolean contextMenuOfMonth, List<Task> selectedTasks, Task taskItem) {
		if (contextMenuOfMonth) {
			MenuItem fmi, dmi, umi;
			// These items must exist in the inflated menu for the month context, or findItem
			// returns null.
			fmi = menu.findItem(R.id.miCMFinishTaskOfDate);
			dmi = menu.findItem(R.id.miCMDeleteTaskOfDate);
			umi = menu.findItem(R.id.miCMUndoTaskOfDate);
			// A null list disables all three items. An empty list disables finish and enables
			// undo, because areFinishedTasks returns true for it.
			if (selectedTasks == null) {
				fmi.setEnabled(false);
				dmi.setEnabled(false);
				umi.setEnabled(false);
			} else {
				boolean finished = this.areFinishedTasks(selectedTasks);
				fmi.setEnabled(!finished);
				dmi.setEnabled(true);
				umi.setEnabled(finished);
			}
		} else {
			MenuItem ft, ut;
			ft = menu.findItem(R.id.miCMFinishTask);
			ut = menu.findItem(R.id.miCMUndoTask);
			// taskItem must be non-null in the single-task branch.
			if (taskItem.hasFinished()) {
				ft.setEnabled(false);
				ut.setEnabled(true);
			} else {
				ft.setEnabled(true);
				ut.setEnabled(false);
			}
		}
	}
}
