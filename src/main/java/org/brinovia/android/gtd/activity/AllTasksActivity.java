/*
 * Shows one month of tasks as a tree list and lets a fling at either end of the list move to the
 * previous or next month. A gesture detector stores the direction of each fling in
 * lastFlingDirection. The scroll listener reads that value when it decides to change the month. On
 * resume, the shown month is moved to the base class's selected year and month. The list is then
 * refreshed, and on the first resume only it is scrolled to a chosen row. The context menu depends
 * on whether the pressed row carries a task.
 */
package org.brinovia.android.gtd.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.lib.ui.tree.TreeItem;
import org.brinovia.android.lib.util.Log;

public class AllTasksActivity extends NextTaskActivity {
    private TaskTreeViewAdapter mAdapter;
    /**
     * Only YEAR and MONTH are read from this calendar. It is changed by onResume and by
     * MonthScrollListener when a month switch happens.
     */
    private Calendar currentMonthOfCurrentView;
    /**
     * Vertical distance of the last fling, end y minus start y. A positive value means the finger
     * moved down, a negative value means it moved up.
     */
    private float lastFlingDirection = 0.0f;
    private GestureDetector gd = new GestureDetector(new FlingGestureListener());
    
    private ListView listView;
    private TextView tvNoTasks;

    private boolean mFirstResume = true;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(this.getClass().getName(), "On create");

        setContentView(R.layout.alltasks);

        currentMonthOfCurrentView = Calendar.getInstance();
        listView = (ListView) findViewById(R.id.lvTasks);
        tvNoTasks = (TextView) findViewById(R.id.tvNoTask);
        tvNoTasks.setText(Html.fromHtml(getString(R.string.msgNoTodoTasks)));
        
        mAdapter = new TaskTreeViewAdapter(this, listView, R.id.text);
        mAdapter.setHostActivity(this);
        listView.setAdapter(mAdapter);
        // The gesture detector records each fling; the scroll listener turns the month at the ends.
        listView.setOnTouchListener(new FlingTouchListener());
        listView.setOnScrollListener(new MonthScrollListener());
        
        registerForContextMenu(listView);
    }
    
    @Override
    protected int contextMenuID(View v) {
        // The menu position indexes the visible rows. A row whose tag is null is a group row and
        // gets the list menu; a row with a Task tag gets the single-task menu.
        List<TreeItem<Task>> vis = mAdapter.visibleItems();
        TreeItem<Task> ti = vis.get(_selectedItemMenuInfo.position);
        if (ti.getTag() == null) {
            return R.menu.tasklistcm;
        } else {
            return R.menu.taskitemcm;
        }
    }

    @Override
    protected void checkContextMenuItems(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Task task = getTaskOfOperating();
        if (task == null) {
            updateContextMenuItems(menu, true, getTaskListOfOperating(), null);
        } else {
            updateContextMenuItems(menu, false, null, task);
        }
    }
    
    //This method return the group tag if the selected element is a date group element.
    //return null, if the selected element is a task element.
    @Override
    protected List<Task> getTaskListOfOperating() {
        int pos = this._selectedItemMenuInfo.position;
        TreeItem<Task> ti = this.mAdapter.getItem(pos);
        // Attribute 2 of the pressed row is read as its task list. The cast is unchecked.
        return (List<Task>) ti.getAttribute(2);
    }
    
    @Override
    protected Date getSelectedDate() {
        int pos = this._selectedItemMenuInfo.position;
        TreeItem<Task> ti = this.mAdapter.getItem(pos);
        // A row without its own date in attribute 1 takes its parent's date. A task row under a
        // date group therefore reports the group's date.
        Date result = (Date) ti.getAttribute(1);
        if (result == null) {
            result = (Date) ti.getParent().getAttribute(1);
        }
        return result;
    }
    
    /**
     * Runs once. It selects the adapter's preferred first row if that row is visible. Otherwise it
     * selects the last row: with 10 visible rows and no preferred row, that is row 9. The
     * preferred row is cleared only when it was found.
     */
    private void handleFirstResume() {
        if (mFirstResume) {
            TreeItem<Task> item = this.mAdapter.getShouldBeFirstItem();
            List<TreeItem<Task>> items = this.mAdapter.visibleItems();
            if (item != null) {
                int p = items.indexOf(item);
                if (p != -1) {
                    this.listView.setSelection(p);
                    //The should be first item should be reset null here.
                    this.mAdapter.setShouldBeFirstItem(null);
                } else {
                    this.listView.setSelection(items.size() - 1);
                }
            } else {
                this.listView.setSelection(items.size() - 1);
            }
            mFirstResume = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Calendar cal = currentMonthOfCurrentView;
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        
        // A selected year of 0 means no selection, so the shown month stays as it is.
        if (this.selectedYear() != 0) {
            if (this.selectedYear() != year || this.selectedMonth() != month) {
                // Day 1 is set so that a current day such as 31 cannot roll into the following
                // month.
                cal.set(this.selectedYear(), this.selectedMonth(), 1);
            }
        }

        updateRelatedViews(true);
        handleFirstResume();
    }

    @Override
    public void updateRelatedViews(boolean isForceUpdate) {
        // Loads the month's tasks with the force flag before the adapter redraws. The background
        // then switches to the no-task image when no rows are visible.
        tasksOfSelectedMonth(isForceUpdate,
                currentMonthOfCurrentView.get(Calendar.YEAR),
                currentMonthOfCurrentView.get(Calendar.MONTH));
        mAdapter.notifyDataSetChanged();

        if (mAdapter.visibleItems().size() == 0) {
            listView.setBackgroundResource(R.drawable.background_metal_notask_list);
        } else {
            listView.setBackgroundResource(R.drawable.background_metal);
        }
        this.broadcastTask();
    }

    @Override
    protected Task getTaskOfOperating() {
        int pos = this._selectedItemMenuInfo.position;
        TreeItem<Task> ti = this.mAdapter.getItem(pos);
        return ti.getTag();
    }
    
    class FlingTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's result. The listener's onFling returns the default false, so
            // flings do not consume the touch and the list still scrolls.
            return gd.onTouchEvent(event);
        }
    }
    
    class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastFlingDirection = e2.getY() - e1.getY();
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
    
    class MonthScrollListener implements AbsListView.OnScrollListener {
        /**
         * Last non-empty onScroll snapshot. Until the first one arrives, the visible count of 0
         * blocks all idle counting.
         */
        private int _firstVisibleItem = 0;
        private int _visibleItemCount = 0;
        private int _totalItemCount = 0;
        private int _idleTimes = 0;
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Idle stops count only when a month is selected and the list has reported visible
            // rows.
            if (selectedYear() > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && _visibleItemCount > 0) {
                // An idle stop with the last row visible, or with the first row at the top, adds
                // one. A non-empty onScroll sets the count back to 0, so two idle stops at an end
                // with no scroll report in between are needed to switch.
                if (_firstVisibleItem + _visibleItemCount == _totalItemCount) {
                    _idleTimes += 1;
                } else if (_firstVisibleItem == 0) {
                    _idleTimes += 1;
                }
                if (_idleTimes == 2) {
                    // Clearing the snapshot means the next switch needs fresh scroll data.
                    _idleTimes = 0; //reset
                    _firstVisibleItem = 0;
                    _visibleItemCount = 0;
                    _totalItemCount = 0;
                    
                    // A fling of more than 50 pixels downward gives -1, the previous month; more
                    // than 50 upward gives +1, the next month. A weaker fling keeps the month. For
                    // example, 80 gives -1, so January becomes December of the year before,
                    // because Calendar.add carries into the year.
                    int direction = 0;
                    if (lastFlingDirection > 50.0f) {
                        direction = -1;
                    }
                    if (direction == 0) {
                        if (lastFlingDirection < -50.0f) {
                            direction = 1;
                        }
                    }
                    if (direction != 0) {
                        currentMonthOfCurrentView.add(Calendar.MONTH, direction);
                        updateRelatedViews(true);
                    }
                }
            }
        }
        
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Reports with no visible rows are ignored, so an empty list keeps the old snapshot
            // and idle count.
            if (visibleItemCount > 0) {
                _firstVisibleItem = firstVisibleItem;
                _visibleItemCount = visibleItemCount;
                _totalItemCount = totalItemCount;
                _idleTimes = 0;
            }
        }
    }
}
