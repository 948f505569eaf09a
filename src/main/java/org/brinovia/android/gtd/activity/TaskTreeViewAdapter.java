/*
 * Builds a two-level tree for the month selected in the host AllTasksActivity: each day of that
 * month with at least one task becomes a top-level date item, and that day's tasks become its
 * children. itemsDataset fetches the month's tasks from the host and hands them to
 * tasksToTreeitems, which also picks the item that should come first and restores each day's fold
 * state from a set of collapsed day keys kept by onListItemClick. The host fills in row text and
 * icons, so setHostActivity must be called before rows are built or drawn.
 */
package org.brinovia.android.gtd.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.bizservice.TaskService;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.gtd.util.GtdUtil;
import org.brinovia.android.lib.ui.tree.TreeItem;
import org.brinovia.android.lib.ui.tree.TreeViewAdapter;
import org.brinovia.android.lib.util.DateUtil;

/**
 * Tree view adapter, in this implementation, the first level is date, the
 * second level is task.
 * 
 */
public class TaskTreeViewAdapter extends TreeViewAdapter<Task> {
    @Override
    public int getItemLayoutResourceId() {
        return R.layout.taskitem;
    }

    @Override
    public int indentWidth() {
        return 35;
    }

    @Override
    public int getImageViewId() {
        return R.id.icon;
    }

    @Override
    public int getFoldDrawableId() {
        return R.drawable.task_fold;
    }

    @Override
    public int getCollapseDrawableId() {
        return R.drawable.task_collapse;
    }

    @Override
    public int getItemStyle() {
        // Reads the font size from the host's preferences, so this fails while no host activity is
        // set.
        return mHostActivity.ps().defaultFontSize();
    }

    /**
     * Supplies the selected year and month, the task service, preferences and row rendering; null
     * until setHostActivity is called.
     */
    private AllTasksActivity mHostActivity = null;

    public void setHostActivity(AllTasksActivity allTasksActivity) {
        this.mHostActivity = allTasksActivity;
    }

    /**
     * This member variable is stored all date-tree-item which is collapsed
     * current.
     */
    private Set<String> foldItemCache = new HashSet<String>();

    /** This item shows up in the first position of treeviewAdapter . */
    private TreeItem<Task> mShouldBeFirstItem = null;

    public TaskTreeViewAdapter(Context context, ListView listView,
            int textViewResourceId) {
        super(context, listView, textViewResourceId);
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int pos,
            long id) {
        super.onListItemClick(parent, view, pos, id);
        if (pos >= 0) {
            TreeItem<Task> item = this.getItem(pos);
            if (item.haveChildren()) {// Date is Tree Node
                // Attribute 1 holds the day's Date set in tasksToTreeitems; its d2s string is the
                // key in the fold cache.
                Date date = (Date) item.getAttribute(1);
                String key = DateUtil.d2s(date);
                // The state is read after the superclass has handled the click: a still-expanded
                // day leaves the collapsed set and a collapsed one is recorded, so the next
                // rebuild keeps it folded.
                if (item.isExpanded()) {// is expanded
                    if (this.foldItemCache.contains(key)) {
                        this.foldItemCache.remove(key);
                    }
                } else {// date is collapsed(fold)
                    this.foldItemCache.add(key);
                }
            } else {
                // Leaf items carry their Task as tag, so clicking one shows its subject.
                Toast.makeText(getContext(), item.getTag().getSubject(), NextTaskActivity.TOAST_DURA)
                        .show();
            }
        }
    }

    /**
     * The dateItem is a fold tree node, all the subtasks are ChildNode of
     * dateItem,a task is a Leaf Node, all subtasks' parent node is dateItem.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TreeItem<Task> ti = getItem(position);
        TextView text = (TextView) view.findViewById(getTextViewId());
        ImageView image = (ImageView) view.findViewById(getImageViewId());
        // The item's tag is the Task for leaf items and null for date items, since
        // tasksToTreeitems sets no tag on those.
        this.mHostActivity.updateItemImageAndText(ti.getTag(), text, image);
        return view;
    }

    protected TreeItem<Task> buildTreeItem(TreeItem<Task> parent, String title) {
        return new TreeItem<Task>(parent, title);
    }

    /**
     * Tasks to tree items, grouped by the days of the selected month.
     * 
     * @param tasks
     *            the tasks
     * @param showTasksBeforeToday
     *            the show tasks before today
     * @param isHumanReadable
     *            the is human readable
     * @return the list
     */
    public List<TreeItem<Task>> tasksToTreeitems(List<Task> tasks,
            boolean showTasksBeforeToday, boolean isHumanReadable) {
        List<TreeItem<Task>> result = new ArrayList<TreeItem<Task>>();
        if (tasks == null) {
            return result;
        }

        Calendar cal = Calendar.getInstance();
        // One Calendar walks the month from day 1 of the selected year and month, with the month
        // taken as Calendar's zero-based value.
        cal.set(this.mHostActivity.selectedYear(), this.mHostActivity
                .selectedMonth(), 1);
        // For example, a February outside a leap year gives 28, so the loop visits days 1 to 28.
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 1; i <= days; i++) {
            cal.set(Calendar.DAY_OF_MONTH, i);

            List<Task> tasksOfDay = this.mHostActivity.taskService()
                    .filterTasksForOneDay(tasks, cal.getTime(), TaskService.TASKSTATE_ALL);
            // Days without tasks get no date item.
            if ((tasksOfDay == null) || tasksOfDay.size() <= 0) {
                continue;
            }
            String title = GtdUtil.humanReadableExtend(this.mHostActivity, cal
                    .getTime());
            TreeItem<Task> dateItem = this.buildTreeItem(null, title);
            // cal.getTime() returns a new Date each call, so each date item keeps its own day
            // while cal moves on; attribute 2 keeps that day's task list.
            dateItem.putAttribute(1, cal.getTime());
            dateItem.putAttribute(2, tasksOfDay);

            for (Task task : tasksOfDay) {
                TreeItem<Task> taskTi = this.buildTreeItem(dateItem, task
                        .getSubject());
                taskTi.setTag(task);
                // outside the current month, the first unfinished task comes first
                if (this.getShouldBeFirstItem() == null) {
                    if (!this.mHostActivity.isSelectedMonthCurrentMonth()) {
                        // if task is unfinished
                        if (!task.hasFinished()) {
                            this.setShouldBeFirstItem(taskTi);
                        }

                    }
                }
            }

            // A task chosen as first item has a tag, so its day is expanded and dropped from the
            // collapsed set, which the fold check below then respects; today's date item, having
            // no tag, skips this.
            if (this.getShouldBeFirstItem() != null) {
                if (this.getShouldBeFirstItem().getTag() != null) {
                    this.getShouldBeFirstItem().getParent()
                            .setExpanded(true);
                    Date date = (Date) this.getShouldBeFirstItem().getParent()
                            .getAttribute(1);
                    String key = DateUtil.d2s(date);
                    this.foldItemCache.remove(key);
                }

            }

            if (this.foldItemCache.contains(DateUtil.d2s(cal.getTime()))) {
                dateItem.setExpanded(false);
            } else {
                dateItem.setExpanded(true);
            }
            // in the current month, today's date item comes first
            if (getShouldBeFirstItem() == null) {
                // In the current month, today's date item is chosen instead, if nothing was chosen
                // earlier.
                if (this.mHostActivity.isSelectedMonthCurrentMonth()
                        && DateUtil.isToday(cal)) {
                    setShouldBeFirstItem(dateItem);
                }
            }
            result.add(dateItem);
        }

        return result;
    }

    @Override
    public List<TreeItem<Task>> itemsDataset() {
        // Rebuilds the whole tree from the host's tasks of the selected month on each request.
        List<Task> tasks = this.mHostActivity.tasksOfSelectedMonth(false);
        return this.tasksToTreeitems(tasks, true, true);
    }

    @Override
    public List<TreeItem<Task>> visibleItems() {
        return super.visibleItems();
    }
    public void setShouldBeFirstItem(TreeItem<Task> aShouldBeFirstItem) {
        this.mShouldBeFirstItem = aShouldBeFirstItem;
    }
    public TreeItem<Task> getShouldBeFirstItem() {
        return this.mShouldBeFirstItem;
    }

}
