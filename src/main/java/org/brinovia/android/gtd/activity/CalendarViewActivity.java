/*
 * Shows a month calendar above a list of the tasks for the selected day. Each time the calendar
 * validates, CVValidator visits every day cell. It tags the cell with that day's tasks from the
 * month's task list and paints the cell's background from the tags, their finished state and the
 * selection. When the selection changes, the old and new cells are repainted and the list is
 * rebuilt from the new cell's tag. Context menus tell the calendar and the list apart by view
 * identity. Resume aligns the calendar with the selected year and month and then revalidates it.
 */
package org.brinovia.android.gtd.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brinovia.android.calendar.CalendarView;
import org.brinovia.android.calendar.ViewValidator;
import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.bizservice.TaskService;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.lib.util.Log;

public class CalendarViewActivity extends NextTaskActivity {
    private ListView listView;
    private CalendarView calendarView;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(this.getClass().getName(), "On create");

        setContentView(R.layout.calendartab);
        initialize();

        // Both views are registered; contextMenuID and checkContextMenuItems choose their
        // behaviour by which view was pressed.
        registerForContextMenu(calendarView);
        registerForContextMenu(listView);
    }

    private void initialize() {
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        listView = (ListView) findViewById(R.id.lvTasks);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A click only shows the task subject as a toast.
                Task task = (Task) parent.getItemAtPosition(pos);
                Toast.makeText(CalendarViewActivity.this, task.getSubject(),
                        TOAST_DURA).show();
            }
        });

        calendarView.addViewValidator(new CVValidator());
        calendarView.setOnSelectedDayChangedListener(new CVSelectedListener());
        // Lunar dates are shown when the resource boolean isChinese is true.
        calendarView.setShowLunar(getResources().getBoolean(R.bool.isChinese));
    }

    class CVValidator implements ViewValidator {
        public void validateDayView(DayCell dc, int rowIndex, int colIndex,
                int year, int month, int day) {
            // The grid is 6 rows by 7 columns, so cell (0,0) comes first and (5,6) comes last.
            // Only the first cell forces a reload of tasks; later cells pass false. After the last
            // cell, the selected date's month is loaded last, with force, whatever month the
            // trailing cells belonged to.
            boolean begin = ((rowIndex == 0) && (colIndex == 0));
            boolean isLastCell = ((rowIndex == 5) && (colIndex == 6));
            CalendarViewActivity.this.updateCalendarViewEveryCellTaskTags(begin, dc, year, month, day);
            if (isLastCell) {
                Calendar cal = calendarView.getSelectedDate();
                tasksOfSelectedMonth(true, 
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
            }
        }

        public void validateMonthView(TextView tv, int rowIndex, int colIndex,
                int month) {
        }

        public void validateYearView(TextView tv, int rowIndex, int colIndex,
                int year) {

        }

        public void validateDecadeView(TextView tv, int rowIndex, int colIndex,
                int beginYear, int endYear) {

        }

        /**
         * Only backgrounds change here; the cells' task tags stay as they are.
         */
        public void validateDaySelectedChanged(DayCell oldCell, DayCell newCell) {
            CalendarViewActivity.this.validateCellBackground(oldCell, false);
            CalendarViewActivity.this.validateCellBackground(newCell, true);
        }
    }

    class CVSelectedListener implements CalendarView.OnSelectedDayChangedListener {
        /**
         * Rebuilds the list from the selected cell's existing tag. Loading tasks is left to the
         * validator.
         */
        public void onSelectedDayChanged(ViewValidator.DayCell daycell, int year, int month,
                int day) {
            //DO NOT refresh here.
            CalendarViewActivity.this.updateListViewTaskItems(null, 4);
        }
    }

    /**
     * Tags one day cell with its tasks and repaints it. The month's task list is loaded with the
     * given force flag, then filtered to the single day with all task states included.
     */
    private void updateCalendarViewEveryCellTaskTags(boolean forceUpdate, ViewValidator.DayCell dc, int year, int month, int day) {
        List<Task> tasks = tasksOfSelectedMonth(
                forceUpdate,
                year,
                month);

        // Only a null list (no task service) leaves the cell's tag and background as they were;
        // a month with no tasks is an empty list, which clears them.
        if (tasks != null) {
            // The time of day stays the current one; only the date fields are replaced before
            // filtering.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            List<Task> tasksOfDay = taskService().filterTasksForOneDay(
                    tasks,
                    cal.getTime(),
                    TaskService.TASKSTATE_ALL);

            boolean isSelected = false;
            // The cell counts as selected only when year, month and day all match the calendar's
            // selected date.
            cal = calendarView.getSelectedDate();
            if (cal.get(Calendar.YEAR) == year
                    && cal.get(Calendar.MONTH) == month
                    && cal.get(Calendar.DAY_OF_MONTH) == day) {
                isSelected = true;
            }
            // A day with no tasks gets a null tag, so readers of the tag only need to tell null
            // from a non-empty list.
            if (tasksOfDay.size() > 0) {
                dc.parent.setTag(tasksOfDay);
            } else {
                dc.parent.setTag(null);
            }

            validateCellBackground(dc, isSelected);
        }
    }

    /**
     * Picks one of six backgrounds from the selection state and the cell's tag. For example, an
     * unselected cell whose tasks are all finished (as judged by areFinishedTasks) gets
     * background_finished_taged, and a selected cell with no tasks gets selected.
     */
    private void validateCellBackground(ViewValidator.DayCell dc, boolean isCurrent) {
        List<Task> tasks = (List<Task>) dc.parent.getTag();
        if (!isCurrent) {
            if (tasks != null && tasks.size() > 0) {
                dc.parent.setBackgroundResource(areFinishedTasks(tasks) ?
                        R.drawable.background_finished_taged :
                        R.drawable.background_taged);
            } else {
                dc.parent.setBackgroundResource(R.drawable.background);
            }
        } else if (isCurrent) {
            if (tasks != null && tasks.size() > 0) {
                dc.parent.setBackgroundResource(areFinishedTasks(tasks) ?
                        R.drawable.selected_finished_taged :
                        R.drawable.selected_taged);
            } else {
                dc.parent.setBackgroundResource(R.drawable.selected);
            }
        }
    }

    /**
     * Shows the tasks tagged on the selected day cell in the list view.
     * 
     * @param task
     *            not used.
     * @param action
     *            not used.
     */
    private void updateListViewTaskItems(Task task, int action) {
        // With no selected cell or an untagged cell, the list gets the no-task background and its
        // adapter is removed. Otherwise a new TaskAdapter is built on the cell's list each time.
        List<Task> taskList = null;
        ViewValidator.DayCell daycell = calendarView.getSelectedCell();
        if (daycell == null) {
            taskList = null;
        } else {
            taskList = (List<Task>) daycell.parent.getTag();
        }
        if (taskList != null) {
            listView.setBackgroundResource(R.drawable.background_metal);
            ArrayAdapter<Task> adapter = new TaskAdapter(this,
                    R.layout.taskitem, R.id.text, R.id.icon, taskList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            listView.setBackgroundResource(R.drawable.background_metal_notask_cal);
            listView.setAdapter(null);
        }
    }

    @Override
    protected int contextMenuID(View v) {
        // A long press on the calendar acts on the whole day's task list; a list row acts on one
        // task.
        if (v == calendarView) {
            return R.menu.tasklistcm;
        } else {
            return R.menu.taskitemcm;
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.msgContextMenuHeader));
    }

    @Override
    protected void checkContextMenuItems(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v == calendarView) {
            ViewValidator.DayCell dc = calendarView.getSelectedCell();
            // With no selected cell, a null task list is passed.
            updateContextMenuItems(menu, true, dc == null? null: (List<Task>) dc.parent.getTag(), null);
        } else if (v == listView) {
            updateContextMenuItems(menu, false, null, getTaskOfOperating());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Calendar cal = calendarView.getSelectedDate();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        
        // The calendar jumps only when the selected year or month differs from the one shown. The
        // current day of the month is kept.
        if (this.selectedYear() != 0) {
            if (this.selectedYear() != year || this.selectedMonth() != month) {
                calendarView.setDate(this.selectedYear(), this.selectedMonth(), day, false);
            }
        }

        updateRelatedViews(true);
        broadcastTask();
    }

    //Returns the tasks tagged on the selected day cell, or null if it has none.
    @Override
    protected List<Task> getTaskListOfOperating() {
        return (List<Task>) calendarView.getSelectedCell().parent.getTag();
    }
    
    @Override
    protected Date getSelectedDate() {
        return calendarView.getSelectedDate().getTime();
    }

    @Override
    protected void updateRelatedViews(boolean isForceUpdate) {
        // Validating re-tags every day cell through CVValidator, so the list built next reads the
        // selected cell's fresh tag.
        calendarView.validateView();
        //Refresh and validate all the tasks after we "validate" the calendar view.
        this.updateListViewTaskItems(null, 4);
        
        broadcastTask();
    }

    @Override
    protected Task getTaskOfOperating() {
        int position = this._selectedItemMenuInfo.position;
        // The position indexes the current TaskAdapter's list, which is the selected cell's tagged
        // tasks.
        return (Task) listView.getAdapter().getItem(position);
    }
    
    /**
     * Array adapter that draws each task row through the base class's updateItemImageAndText,
     * using the given layout, text and icon view ids.
     */
    class TaskAdapter extends ArrayAdapter<Task> {
        private int mResource;
        private int mTVResourceID;
        private int mImageResourceID;
        private LayoutInflater mInflater;

        public TaskAdapter(Context context, int resource, int textViewResourceId,
                int imageViewResourceId, List<Task> objects) {
            super(context, resource, textViewResourceId, objects);

            mInflater = LayoutInflater.from(context);
            mResource = resource;
            mTVResourceID = textViewResourceId;
            mImageResourceID = imageViewResourceId;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; a new row is inflated without a parent.
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, null);
            }

            TextView text = (TextView) convertView.findViewById(mTVResourceID);
            ImageView image = (ImageView) convertView.findViewById(mImageResourceID);
            Task task = getItem(position);

            updateItemImageAndText(task, text, image);

            return convertView;
        }
    }
}
