/*
 * Manages to-do tasks and their per-day completion records in an ORMLite database through one
 * shared service instance. Queries first select in SQL the normal tasks that meet the deadline
 * range, progress state and category, plus all repeat tasks. filterStatedRepeatTasksForOneDay then
 * keeps, per day, the normal tasks due that day and the repeat tasks whose pattern matches it,
 * each repeat task as a clone carrying that day's records. A normal task is done at progress 100,
 * while a repeat task is done on a day when a record for it falls within that day. Records are
 * read only from trTaskCache, so each change to their table must refresh it.
 */
package org.brinovia.android.gtd.bizservice;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.model.TagedRepeatTask;
import org.brinovia.android.gtd.model.TagedRepeatTask.TagedType;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.gtd.model.TaskType;
import org.brinovia.android.gtd.model.TaskType.RepeatType;
import org.brinovia.android.gtd.ormlite.GTDDatabaseHelper;
import org.brinovia.android.lib.bizservice.BusinessService;
import org.brinovia.android.lib.util.DateUtil;
import org.brinovia.android.lib.util.Log;
import org.brinovia.android.lib.util.LunarCalendar;

/**
 * Relies on BusinessService for getHelper, getContext, getConnectionSource and release, all used
 * below.
 */
public class TaskService extends BusinessService<GTDDatabaseHelper> {

    public static final int MIN_TASK_SIZE = 10;
    public final static int TASKSTATE_TODO = 0;
    public final static int TASKSTATE_DONE = 1;
    public final static int TASKSTATE_ALL = 2;
    public static final int TASK_LIST_DAYS = 7;

    /**
     * Action codes for updateTrTaskCache. INSERT and UPDATE both reload a task's records from the
     * database, and DELETE drops the task's entry.
     */
    private final static int TR_INSERT = 1;
    private final static int TR_DELETE = 2;
    private final static int TR_UPDATE = 3;

    /**
     * Shared instance handed out by getInstance and cleared by release, so the next getInstance
     * builds a fresh service and reloads the record cache.
     */
    private static TaskService service;

    private static String LOG_TAG = TaskService.class.getSimpleName();

    private Dao<Task, Integer> mTaskDao;

    private Dao<TagedRepeatTask, Integer> mtrTaskDao;

    private LunarCalendar lunarCalendar = LunarCalendar.getInstance();
    /**
     * Maps a task ID to the set of its TagedRepeatTask records. weaveTagedTasks reads completion
     * only from here, never from the table, so every change to the record table must be followed
     * by a refresh of the affected entry.
     */
    private Map<Integer, Set<TagedRepeatTask>> trTaskCache;

    /**
     * Registers the helper class with OpenHelperManager. The static block runs it at class load,
     * so the helper class is set before any DAO is requested.
     */
    public static void setHelperFactory() {
        OpenHelperManager.setOpenHelperClass(GTDDatabaseHelper.class);
    }

    static {
        setHelperFactory();
    }

    /**
     * Releases the connection and clears the shared instance through release, then registers the
     * helper class again, so a later getInstance builds a new service.
     */
    public void resetDBConnection() {
        release();
        setHelperFactory();
    }

    /**
     * Creates the task DAO lazily on first use. If the helper throws, the error is logged, null is
     * returned and the next call tries again.
     */
    private Dao<Task, Integer> getTaskDao() {
        if (mTaskDao == null) {
        	// 获得DAO父类对象,因为数据库把每一个表当成一个对象,所以一个表的集合就是一个DAO 
            try {
                mTaskDao = getHelper().getTaskDao();
            } catch (SQLException e) {
                Log.e(LOG_TAG, "", e);
            }
        }
        return mTaskDao;
    }

    /**
     * Same lazy pattern for the record DAO, returning null after a logged failure.
     */
    private Dao<TagedRepeatTask, Integer> getTRTaskDao() {
        if (mtrTaskDao == null) {
			try {
				mtrTaskDao = getHelper().getTrTaskDao();
			} catch (SQLException e) {
				Log.e(LOG_TAG, "", e);
			}
		}
        // TODO 如果为空，应该抛异常
        return mtrTaskDao;
    }

    private String getResourceString(int resourceID) {
        return getContext().getResources().getString(resourceID);
    }

    /**
     * The map must exist before initTrTaskCache fills it, so building a service always reads the
     * whole record table once.
     */
    public TaskService(Context context) {
        super(context);
		trTaskCache = new HashMap<Integer, Set<TagedRepeatTask>>();
        initTrTaskCache();
    }

    /**
     * After the first call the context argument is ignored, and the service keeps the context it
     * was first built with.
     */
    public static TaskService getInstance(Context context) {
        if (service == null) {
        	// 单例模式,create action
            service = new TaskService(context);
        }
        // 单例模式,返回任务服务的实例
        return service;
    }

    /**
     * Groups all records by task ID, creating a set the first time a task ID is seen. If the query
     * throws, the cache stays empty and the error is only logged.
     */
    private void initTrTaskCache() {
        try {
            List<TagedRepeatTask> list = getTRTaskDao().queryForAll();
            Set<TagedRepeatTask> cache;
            for (TagedRepeatTask trTask:list){
                int taskId = trTask.getTaskID();
                cache = trTaskCache.get(taskId);
                if (cache==null) {
                    cache = new HashSet<TagedRepeatTask>();
                    trTaskCache.put(taskId, cache);
                }
                cache.add(trTask);
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, e);
        }
    }

    /**
     * Copies the list into a HashSet, so records that are equal under TagedRepeatTask.equals
     * collapse into one entry.
     */
    private Set<TagedRepeatTask> list2Set(List<TagedRepeatTask> list) {
        Set<TagedRepeatTask> result = new HashSet<TagedRepeatTask>();
        for (TagedRepeatTask tagedRepeatTask : list) {
            result.add(tagedRepeatTask);
        }
        return result;
    }

    /**
     * Refreshes one task's cache entry after a change. INSERT or UPDATE queries all of that task's
     * records with no type or time filter and replaces the set. DELETE removes the entry, and any
     * other action does nothing.
     */
    private void updateTrTaskCache(int taskId, int action) {
        if (action == TR_INSERT || action == TR_UPDATE) {
            List<TagedRepeatTask> cache = selectTagedTasks(taskId, null, null, null);
            trTaskCache.put(taskId, list2Set(cache));
        } else if (action== TR_DELETE) {
            trTaskCache.remove(taskId);
        }
    }

    /**
     * Adds the progress condition for the requested state onto the given builder. ALL still adds
     * progress >= 0, so a clause exists for the and() calls that follow. A state value outside the
     * three constants adds nothing, and an SQLException is logged with the builder returned as is.
     */
    private Where<Task, Integer> buildStateWhere(
            Where<Task, Integer> where, int taskstate) {
        try {
            switch (taskstate) {
            case TASKSTATE_TODO:
            	// lt(progress<100): where(progress<100)  小于操作!
                where = where.lt("progress", 100);
                break;

            case TASKSTATE_DONE:
            	// progress等于100表示已完成
                where = where.eq("progress", 100);
                break;

            case TASKSTATE_ALL:
            	// ge(progress>=0): where(progress>=0) 大于等于操作!
                where = where.ge("progress", 0);
                break;
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
        return where;
    }

    /**
     * Sets one column to a value on every task row whose deadline falls in the chosen span,
     * whatever its repeat type. The builder gets only the deadline conditions, so repeat tasks due
     * in the span are updated too.
     */
    private void updateTasks(Date date, String upColumn, Object upValue,
            boolean isUpdateAllBeforeToday) {
        UpdateBuilder<Task, Integer> db = getTaskDao().updateBuilder();
        // 跨度范围
        Where<Task, Integer> where = db.where();

        try {
            if (isUpdateAllBeforeToday
                    && date.before(DateUtil.dawnOfToday().getTime())) {
                // 更新今天以前的数据
            	// 即截止日期小于今天的零点时刻
                where.lt("deadline", DateUtil.dawnOfToday().getTime());
            } else {
                where.ge("deadline", DateUtil.dawnOfDay(date).getTime());
                where.and();
                where.le("deadline", DateUtil.duskOfDay(date).getTime());
            }
            // update Task SET upColumn=upValue where ...
            db.setWhere(where);
            // 更新指定列,例如任务完成进度progress
            db.updateColumnValue(upColumn, upValue);
            // prepareUpdate 是ORMLite中在PreparedStatement中包含update内部类,update(UPDATE)
            PreparedUpdate<Task> pd = db.prepare();
            // pd同包含UPDATE操作
            getTaskDao().update(pd);

        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
    }

    // 根据任务分类名称、状态、开始结束日期构建任务查询条件
    private Where<Task, Integer> buildDateRangeAndStateCatWhere(Date begin,
            Date end, int taskstate, String catName, Where<Task, Integer> where) {
        // The state clause comes first, and each optional filter is joined to it with and(). A
        // null begin, end or category simply leaves that bound out, which is how
        // queryTasksWithEndDate gets no lower bound. The builder is changed in place and also
        // returned.
        try {
        	// 根据任务状态构造where条件
        	// 即在where条件基础上,再加一个任务状态条件
            buildStateWhere(where, taskstate);

            if (begin != null) {
                where.and(); // queryTasks where(...) and(...) 构造的是and关系
                // 不小于开始时间,不大于截止时间
                where.ge("deadline", begin);
            }

            if (end != null) {
                where.and();
                where.le("deadline", end);
            }

            if (catName != null) {
                where.and();
                where.eq("categoryName", catName);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
        }
        return where;
    }

    // 根据特定的where语句,查询任务
    private List<Task> selectTasksWithWhere(Where<Task, Integer> injectedWhere, 
            QueryBuilder<Task, Integer> queryBuilder, int countLimit) {

        // Starts with an empty list, so a null condition or a failed query yields no tasks rather
        // than null.
        List<Task> tasks = new ArrayList<Task>();

        // TODO how to check query failed?
        if(injectedWhere!=null){
        // Task table + OR((普通任务) + (顺延型重复任务) + (其他重复任务(分类条件该)))
        	queryBuilder.setWhere(injectedWhere);
            
        	// Rows are always sorted by scheduleTime ascending. A positive countLimit also caps
        	// the row count, while zero or a negative value leaves it uncapped.
        	if(countLimit>0){
                queryBuilder.orderBy("scheduleTime", true).limit(countLimit);
            }else{
                queryBuilder.orderBy("scheduleTime", true);
            }
            
        	try {
        		// prepare the specific statement to query tasks
                PreparedQuery<Task> query = queryBuilder.prepare(); 
                Log.i(LOG_TAG, query.getStatement());
                // return the list of tasks
                tasks = getTaskDao().query(query);
            } catch (SQLException e) {
                Log.e(LOG_TAG, "",e);
            }
        } else {
            Log.e(LOG_TAG, "error queryTasksWithWhere tasks");
        }
        return tasks;
    }

    /**
     * Appends taskType = NORMAL with and() to everything already on the builder. As a result, the
     * date, state and category filters bind to normal tasks only once the repeat branch is OR'ed
     * on next.
     */
    private Where<Task, Integer> injectNomalTypeTaskWhereClause(
            Where<Task, Integer> clause) {

        try {
            clause.and();
            clause.eq("taskType", RepeatType.NORMAL.ordinal());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
        return clause;
    }

    // 根据任务id,日期构造完成型重复任务
    private TagedRepeatTask buildFinishedTRTask(int taskID, Date date) {
        // The record keeps the exact time passed in, not the day's dawn. It still falls inside the
        // dawn-to-dusk bounds that weaveTagedTasks and deleteTRTasks use for that day.
        TagedRepeatTask trt = new TagedRepeatTask();
        trt.setTaskID(taskID);
        trt.setTagedTime(date);
        trt.setTagedTypeModel(TagedType.FINISHED);
        return trt;
    }

    /**
     * ORs the whole condition built so far with a repeat branch, taskType greater than NORMAL,
     * narrowed to the category when one is given. The result selects normal tasks meeting all
     * earlier filters, or any repeat task. Deadline range and progress state are therefore not
     * applied to repeat tasks in SQL; they are sorted out per day later.
     */
    private Where<Task, Integer> injectOtherTypeTaskWhereClause(
            Where<Task, Integer> where, String catName) {

        try {
            if (catName == null) {
                where.or(where, where.gt("taskType", RepeatType.NORMAL.ordinal()));
            } else {
                where.or(where, where.and(where.gt("taskType", RepeatType.NORMAL.ordinal()),
                		where.eq("categoryName", catName)));
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
        return where;
    }

    // 构造查询完成型任务的where语句
    private Where<TagedRepeatTask, Integer> buildTagedRepeatTaskWhere(int taskID,
            TagedType tt, Date begin, Date end, Where<TagedRepeatTask, Integer> where) {
        // taskID is always required. A null type, begin or end drops that condition, so passing
        // only the ID returns all of a task's records, as updateTrTaskCache does. Both tagedTime
        // bounds are inclusive.
        try {
            where.eq("taskID", taskID);

            if (tt != null) {
                where.and();
                where.eq("tagedType", tt.ordinal());
            }

            if (begin != null) {
                where.and();
                where.ge("tagedTime", begin);
            }

            if (end != null) {
                where.and();
                where.le("tagedTime", end);
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "",e);
        }
        return where;
    }
    
    
    // 使用where语句查询完成型任务
    private List<TagedRepeatTask> selectTagedTasks(int taskID, TagedType tt, Date begin, Date end) {

        // On SQLException the empty list created here is returned, and updateTrTaskCache would
        // then store an empty set for the task.
        QueryBuilder<TagedRepeatTask, Integer> queryBuilder = getTRTaskDao().queryBuilder();
        Where<TagedRepeatTask, Integer> where = queryBuilder.where();
        List<TagedRepeatTask> trts = new ArrayList<TagedRepeatTask>();

        try {
            // 使用where语句查询完成型任务
            where = buildTagedRepeatTaskWhere(taskID, tt, begin, end, where);
            
            queryBuilder.setWhere(where);

            PreparedQuery<TagedRepeatTask> query = queryBuilder.prepare();
            
            trts = getTRTaskDao().query(query);
            
        } catch (SQLException e) {
            Log.e(LOG_TAG, "",e);
            
        }

        return trts;
    }

    private void weaveTagedTasks(List<Task> tasks, Task task,  Date begin, Date end, int taskstate) {

        List<TagedRepeatTask> result = new ArrayList<TagedRepeatTask>();
        // 在map缓存中查询taskId对应的完成型任务列表
        Set<TagedRepeatTask> list = trTaskCache.get(task.getID());
        // A task with no cached records gets an empty set, so it counts as not done for the day.
        if (list==null){
            list = new HashSet<TagedRepeatTask>();
        }
        // 对每个已完成型任务进行筛选(区间内)
        for (TagedRepeatTask trTask : list) {
            // Both bounds are inclusive, as in deleteTRTasks, so a record stamped exactly at dawn
            // or dusk of the day counts for that day.
            if (!trTask.getTagedTime().before(begin) && !trTask.getTagedTime().after(end)){
                result.add(trTask);
            }
        }

        task.setTrtasks(result);

        if (taskstate == TASKSTATE_ALL) {//全部列表
            tasks.add((Task) task.clone());
        } else if (taskstate == TASKSTATE_DONE && result.size()>0) { //任务已完成列表
            tasks.add((Task) task.clone());
        } else if (taskstate == TASKSTATE_TODO && result.size()==0) { //任务待完成列表
            tasks.add((Task) task.clone());
        }
    }

    /**
     * 根据分类名称、任务状态查询在开始结束日期区间内的所有任务，
     * 包含普通任务以及重复任务
     * @param begin 开始日期
     * @param end 结束日期
     * @param taskstate 任务状态（待完成、已完成等）
     * @param catName 任务分类
     * @param countLimit 数量限制，不大于0时不限制
     * @return
     */
    private List<Task> queryTasksWithDateRangeAndStateAndCat(
            Date begin, Date end, int taskstate, String catName, int countLimit) {
        
    	// 一个任务构造器,用来查找任务表中构造任务
    	QueryBuilder<Task, Integer> queryBuilder = getTaskDao().queryBuilder();
        
    	// 设置where语句的子句
        Where<Task, Integer> where = queryBuilder.where();

        // 开始结束日期限定，任务状态查询
        where = buildDateRangeAndStateCatWhere(begin, end, taskstate, catName, where);
        
        // 加入普通任务类型的where子句
        Where<Task, Integer> injectedWhere = injectNomalTypeTaskWhereClause(where);
        // 返回(普通 + (顺延型重复任务) + (其他重复任务(分类条件该)))
        injectedWhere = injectOtherTypeTaskWhereClause(injectedWhere, catName);
        
        // 根据特定的where语句,查询任务
        List<Task> tasks = selectTasksWithWhere(injectedWhere, queryBuilder, countLimit);
        // Repeat tasks come back without per-day filtering or records attached.
        // queryTasksWithDaysAndCat and queryTasksWithDate pass this list through
        // filterStatedRepeatTasksForOneDay; queryTasksWithEndDate and queryTasksWithMonth return
        // it as is.
        return tasks;
    }

    /**
     * 判断重复任务在日期date是否超出其区间
     * [task.getScheduleTime(), task.getDeadline()]，超出时返回true
     * 
     * @param date
     * @param task
     * @return
     */
    private boolean excludeRepeatTaskThatOutOfDate(Date date, Task task) {
        // Normal tasks are never excluded here; their own date check is done in the NORMAL case of
        // the caller.
        boolean result = false;
        RepeatType rt = task.getTaskTypeModel().repeatType();
        // 正常类型的任务不会滤掉
        if(rt!=RepeatType.NORMAL){
        // 每日,按星期各值之一,按月,按月及时,按农历月,按阴历月日
            Date begin = task.getScheduleTime();
            // 该任务的截止时间
            Date end = task.getDeadline();
            // The day distance between scheduleTime and deadline selects the rule. When it is
            // neither zero nor positive, the task is kept.
            long distance = DateUtil.dateDistanceByDay(begin, end);
            // 开始与截止在同一天
            if(distance==0){
                // For a same-day span the task is excluded only when the dusk of date is not after
                // the dawn of scheduleTime, that is, for earlier days; later days are kept.
                // Example: schedule and deadline both on day 10 and date on day 9. The dusk of day
                // 9 precedes the dawn of day 10, so the result is true.
                Date duskOfDate = DateUtil.duskOfDay(date).getTime();
                // 查询日期早于开始日期时排除
                if(duskOfDate.after(DateUtil.dawnOfDay(begin).getTime())){
                }else{
                    result = true;
                }
            }else if(distance>0){
                // 这里的distance > 0 指任务必须有跨度
                // 在开始日期以及截止日期之外
                if(date.before(DateUtil.dawnOfDay(begin).getTime())||
                        date.after(DateUtil.duskOfDay(end).getTime())){
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 筛选出日期date当天的任务（普通任务以及当天适用的重复任务）
     * @param tasks
     * @param date
     */
    private List<Task> filterStatedRepeatTasksForOneDay(List<Task> tasks, Date date, int taskstate) {
        // Checks each task against one calendar day. A normal task that matches is added itself,
        // while a matching repeat task is added as a clone carrying that day's records through
        // weaveTagedTasks.
        List<Task> result = new ArrayList<Task>();
        Date begin = DateUtil.dawnOfDay(date).getTime(); //开始时间
        Date end = DateUtil.duskOfDay(date).getTime();	 //结束时间
        // 基于公历日历
        Calendar cal = DateUtil.cof(date);
        // LunarCalendar.setGregorian(Calendar cal) 其参数是公历
        lunarCalendar.setGregorian(cal);       //农历日历
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            // 获得任务类型对象,然后获得重复类型
            TaskType tt = task.getTaskTypeModel();
            RepeatType rt = tt.repeatType();
            // 重复任务才能被过虑掉
            if (!excludeRepeatTaskThatOutOfDate(date, task)) {
                switch (rt) {
                case NORMAL:
                	// 获得普通任务的截止时间
                    Date deadline = task.getDeadline();
                    // 任务的截止时间大于开始时间小于结束日期
                    // 也就是说普通任务的时间.他的任务结束时间不能比指定日期晚
                    if (deadline.after(begin) && deadline.before(end)) {
                        result.add(task); //则增加结果
                    }
                    break; //退出分支
                case EVERY_DAY:
                	// 除了NORMAL与非重复类型的,其它任务多了一个完成型重复任务列表
                    weaveTagedTasks(result, task, begin, end, taskstate);
                    break; //退出分支
                case EVERY_DAY_OF_WEEK:
                	int day = tt.dayOfWeek();
                	// cal的时间是基于公历的
                	// 也就是说,如果查询的日期为公历的周几跟这个任务的周一,周二的时间一致,
                	// 则满足条件
                    if (day==cal.get(Calendar.DAY_OF_WEEK)) {
                        weaveTagedTasks(result, task, begin, end, taskstate);
                    }
                    break;
                case EVERY_DAY_OF_MONTH:
                	day = tt.dayOfMonth();
                    if (day==cal.get(Calendar.DAY_OF_MONTH)) {
                        weaveTagedTasks(result, task, begin, end, taskstate);
                    }
                    break;
                case EVERY_DAY_AND_MONTH_OF_YEAR:
                	int month = tt.monthOfYear();
                	day = tt.dayOfMonth();
                	// 这个对应的是每年的几月几号的日子
                    if (day==cal.get(Calendar.DAY_OF_MONTH)&&month==cal.get(Calendar.MONTH)) {
                        weaveTagedTasks(result, task, begin, end, taskstate);
                    }
                    break;
                case EVERY_LUNAR_DAY_OF_MONTH:
                	day = tt.dayOfMonth();
                    if (day==lunarCalendar.get(Calendar.DAY_OF_MONTH)) {
                        weaveTagedTasks(result, task, begin, end, taskstate);
                    }
                    break;
                case EVERY_LUNAR_DAY_AND_MONTH_OF_YEAR:
                	month = tt.monthOfYear();
                	day = tt.dayOfMonth();
                	// 每年的农历几月几日
                    if (day==lunarCalendar.get(Calendar.DAY_OF_MONTH)&&month==lunarCalendar.get(4)) {
                        weaveTagedTasks(result, task, begin, end, taskstate);
                    }
                    break;
                }
            }
            // else the task should be filtered
        }

        return result;
    }

    /**
     * 查询从今天起day + 1天内的任务
     * @param day 传入的值 为0,即查询今天的任务
     * @param cn 
     * @param taskstate
     */
    public List<Task> queryTasksWithDaysAndCat(int day, String cn, int taskstate) {

        Log.d(LOG_TAG, "queryTasksWithDaysAndCat Begin.");

        List<Task> result = new ArrayList<Task>();

        // An exception anywhere, including in the per-day filter, is logged, and the days already
        // collected are returned.
        try {
        	//Returns a new calendar with now as the datetime and at 00:00:00 AM.
            Calendar cal = DateUtil.dawnOfToday();
            Date begin = cal.getTime();
            // 从当前日期++ day 天以后的时间
            // 那一天的23:59:59
            Date end = DateUtil.duskOfDay(DateUtil.dayOf(day)).getTime();
            // 分类名对应Task表中的各种tag分类
            // 如果有指定到具体分类,则构造同基本分类且同具体分类
            // 如果没有指定,则构造同基本分类的多有任务
            List<Task> tasks = queryTasksWithDateRangeAndStateAndCat(begin, end,
            		taskstate, cn, 0);
            // 逐天筛选任务
            // 对于其中的断滞型以及完成型循环任务,再在这里构造一次
            for (int i = 0; i <= day; i++) {
                // The first pass adds nothing and each later pass adds one day, so the loop visits
                // today through today plus day. Example: day = 2 visits today, tomorrow and the
                // day after, with one SQL query covering all three.
                cal.add(Calendar.DAY_OF_MONTH, i == 0 ? 0 : 1);
                // A repeat task that matches several days appears once per day, each time as a
                // separate clone.
                Date date = cal.getTime();
                // 这里获得所有任务,不仅是重复任务...
                result.addAll(filterStatedRepeatTasksForOneDay(tasks, date, taskstate));
            }
            Log.d(LOG_TAG, "queryTasksWithDaysAndCat End.");
        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
        }

        return result;
    }

    /**
     * 查询截止到某日期之前的任务
     * @param endDate
     * @param taskstate
     * @param cn
     * @return
     */
    public List<Task> queryTasksWithEndDate(Date endDate, int taskstate, String cn) {
        Log.d(LOG_TAG, "queryTasksWithEndDate Begin.");
        // A null begin leaves out the lower bound. Normal tasks of the state and category with any
        // deadline up to endDate are returned, together with repeat tasks that are not filtered by
        // day.
        List<Task> result = queryTasksWithDateRangeAndStateAndCat(null, endDate, taskstate, cn, 0);
        Log.d(LOG_TAG, "queryTasksWithEndDate End.");

        return result;
    }

    /**
     * 查询之后day天的任务(也是day + 1天)
     * @param day
     * @param taskstate
     * @return
     */
    public List<Task> queryTasksWithDays(int day, int taskstate) {
        // Passes a null category, so tasks of all categories are included.
        return queryTasksWithDaysAndCat(day, null, taskstate);
    }

    /**
     * 查询时间date的任务
     * @param date
     * @param taskstate
     * @return
     */
    public List<Task> queryTasksWithDate(Date date, int taskstate) {

        // Queries one day's span for all categories, then filters by that day's patterns. The SQL
        // range limits only the normal tasks.
        Log.d(LOG_TAG, "queryTasksWithDate Begin.");
        //获取开始时间
        Date begin = DateUtil.dawnOfDay(date).getTime();
        //获取结束时间
        Date end = DateUtil.duskOfDay(date).getTime();
        // 因为其中周期性任务需要按照每一天都筛选,所以其它类别的任务的开始时间都要调整到保持在同一位置
        List<Task> tasks = queryTasksWithDateRangeAndStateAndCat(begin, end, taskstate, null, 0);
        // 过虑出来的任务是这一天对应的任务
        List<Task> result = filterStatedRepeatTasksForOneDay(tasks, date, taskstate);
        Log.d(LOG_TAG, "queryTasksWithDate Begin.");

        return result;
    }

    /**
     * 完成任务
     * 
     * @param task
     * @return
     *      当周期性任务时,返回false
     */
    public boolean finishTask(Task task) {
        //执行成功结果
        boolean result = false;
        // Only a non-null normal task is changed. A repeat task returns false without touching the
        // database, because its completion lives in records handled by finishTask(Task, Date).
        if (task != null && task.getTaskTypeModel().repeatType()==RepeatType.NORMAL) {
    		//设置完成进度100
            task.setProgress(100);
            //返回是否编辑成功
            result = editTask(task);
        }
        return result;
    }

    /**
     * 删除以date所在日期内的任务
     * 
     * @param date
     *            选择根据某日期删除该日所有任务，removeAll=true时，为删除截止到该日期的所有任务
     * @param removeAll
     *            true,删除截止到该日期的全部任务 false,删除该日期下的所有任务
     */
    public void deleteTasks(Date date, boolean removeAll) {
        // Deletes normal tasks only; repeat tasks and their records stay. Example: removeAll true
        // with a date before today removes every normal task due before today's dawn. removeAll
        // false, or a date of today or later, removes only those due within that date's own day.
        DeleteBuilder<Task, Integer> db = getTaskDao().deleteBuilder();
        // Task构造Where
        Where<Task, Integer> where = db.where();

        try {
        	// 当选中的日期是今天以前且removeAll时
            if (removeAll && date.before(DateUtil.dawnOfToday().getTime())) {
                where.lt("deadline", DateUtil.dawnOfToday().getTime());
            } else {
            	// 选择某日期内的任务
                where.ge("deadline", DateUtil.dawnOfDay(date).getTime());
                where.and();
                where.le("deadline", DateUtil.duskOfDay(date).getTime());
            }
            where.and();
            // 即非循环模式
            where.eq("taskType", RepeatType.NORMAL.ordinal());

            db.setWhere(where);
            PreparedDelete<Task> pd = db.prepare();
            int updateRows = getTaskDao().delete(pd);

            Log.d(LOG_TAG, "Delete rows "+updateRows+" for " + date + " " + pd.getStatement());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
    }

    /**
     * 删除以date所在日期内的完成型任务
     * @param date
     *            选择根据某日期删除该日所有任务
     */
    public void deleteTRTasks(Date date, int taskID, TagedType tt) {
        // Removes the records of one task and type stamped within the day of date, with inclusive
        // bounds. It then reloads that task's whole cache entry, so records from other days stay
        // visible. tt must not be null, since its ordinal is read.
        DeleteBuilder<TagedRepeatTask, Integer> db = getTRTaskDao().deleteBuilder();
        Where<TagedRepeatTask, Integer> where = db.where();

        try {
            where.eq("taskID", taskID);
            where.and();
            where.ge("tagedTime", DateUtil.dawnOfDay(date).getTime());
            where.and();
            where.le("tagedTime", DateUtil.duskOfDay(date).getTime());
            where.and();
            where.eq("tagedType", tt.ordinal());

            db.setWhere(where);
            PreparedDelete<TagedRepeatTask> pd = db.prepare();
            int updateRows = getTRTaskDao().delete(pd);
            // 其他日期的完成记录仍在数据库中,重新载入缓存
            updateTrTaskCache(taskID, TR_UPDATE);
            Log.d(LOG_TAG, "Delete rows "+updateRows+" for " + date + " " + pd.getStatement());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
    }

    /**
     * 任务置未完成状态
     * 
     * @param task
     * @return
     */
    public boolean todoTask(Task task) {
        // Resets progress to 0 on any task, normal or repeat, and saves it. A null task gives
        // false.
        boolean result = false;
        if (task != null) {
            task.setProgress(0);
            result = editTask(task);
        }
        return result;
    }

    /**
     * 设置date当天的任务为已完成,date早于今天时为今天以前的全部任务
     * 
     * @param date
     */
    public void finishTasks(Date date) {
        // 任务完成进度指定100
    	updateTasks(date, "progress", 100, true);
    }

    /**
     * 设置date当天的任务为未完成
     * 
     * @param date
     */
    public void todoTasks(Date date) {
    	// 指截止日期在date那天的
    	updateTasks(date, "progress", 0, false);
    }

    /**
     * Returns true only when the DAO reports at least one created row; an SQLException gives
     * false. The cache holds records, not tasks, so it needs no refresh here.
     */
    public boolean insertTask(Task task) {
        Log.d(LOG_TAG, "begin build new task");
        int updateRows = 0;
        try {
            updateRows = getTaskDao().create(task);
            if (updateRows == 0) {
                Log.e(LOG_TAG, getResourceString(R.string.msgCreateTaskError));
            } else {
                Log.d(LOG_TAG, getResourceString(R.string.msgCreateTaskSuss));
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
        Log.d(LOG_TAG, "end build new task");
        return updateRows>0;
    }

    /**
     * Only a successful insert refreshes the cache, reloading every record of that task so later
     * queries see the new one.
     */
    private boolean insertTRTask(TagedRepeatTask trt) {
        Log.d(LOG_TAG, "begin build new TagedRepeat task");
        int updateRows = 0;
        try {
            updateRows = getTRTaskDao().create(trt);
            if (updateRows == 0) {
                Log.e(LOG_TAG, getResourceString(R.string.msgCreateTaskError));
            } else {
                Log.d(LOG_TAG, getResourceString(R.string.msgCreateTaskSuss));
                updateTrTaskCache(trt.getTaskID(), TR_INSERT);
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
        Log.d(LOG_TAG, "end build new TagedRepeat task");
        return updateRows>0;
    }

    /**
     * 构建一个任务实例，并为其设置完成进度0.
     * Make a new task instance and set its progress to 0.
     *
     * @param catName
     * @param priority
     * @param deadline
     * @return
     */
    public Task buildNewTask(String catName, int priority, Date deadline) {

        // The task is only built, not stored; insertTask must be called to persist it.
        // scheduleTime equals deadline, so a repeat task built here spans a single day until one
        // of them is changed.
        Task task = new Task();
        task.setCategoryName(catName);
        task.setDeadline(deadline);
        task.setPriority(priority);
        task.setProgress(0);
        task.setRegistTime(new Date());
        task.setScheduleTime(deadline);

        return task;
    }

    /**
     * 根据task的id删除一个已由数据库创建的task
     *
     * @param task
     */
    public int deleteTask(Task task) {
        // For a repeat task, its records and its cache entry are removed before the task row is
        // deleted. The returned count covers task rows only, not records.
        int updateRows = 0;
        try {
        	// A repeat task's records go first, as in deleteTasks(List).
            if (task.getTaskTypeModel().repeatType() != RepeatType.NORMAL) {
                deleteTRTask(task.getID());
            }
        	// 根据主键(id)删除任务
            updateRows = getTaskDao().delete(task);
            if (updateRows == 0) {
                Log.e(LOG_TAG, getResourceString(R.string.msgDeleteTaskError));
            } else {
                Log.d(LOG_TAG, getResourceString(R.string.msgDeleteTaskSuss));
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
        return updateRows;
    }

    /**
     * 根据任务编辑内容更新已经由数据库创建的task
     * Update the tasks created in database with its id.
     *
     * @param task
     */
    public boolean editTask(Task task) {
        // Updates the row matched by the task's ID and returns true when at least one row changed.
        // The records of a repeat task are not touched.
        int updateRows = 0;
        try {
            // TODO 如果编辑名字的时候,要把重复任务所对应的编辑该为同名称
        	// 根据主键(id)更新任务
            updateRows = getTaskDao().update(task);
            //TODO  if task was edited,the modify should be imported to TagedRepeatTask
            if (updateRows == 0) {
                Log.e(LOG_TAG, getResourceString(R.string.msgEditTaskError));
            } else {
                Log.d(LOG_TAG, getResourceString(R.string.msgEditTaskSuss));
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
        return updateRows>0;
    }

    /**
     * Empties both tables and the cache together, so later queries cannot see records of deleted
     * tasks. The logged count is for the record table only.
     */
    public void clearTasks() {
        try {
        	//clear data from a table without dropping it.
            TableUtils.clearTable(getConnectionSource(), Task.class);
            int rows= TableUtils.clearTable(getConnectionSource(), TagedRepeatTask.class);
            trTaskCache.clear();
            Log.d(LOG_TAG, "Truncate the rows of "+rows);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
    }

    /**
     * Calls the base release first, then drops the shared instance so that getInstance creates a
     * new one.
     */
    @Override
    public void release() {
       super.release();
       if(service!=null){
       //单例模式
           service = null;
       }
    }

    /**
     * For a repeat task, stores a FINISHED record stamped at date only when date fits the task's
     * pattern. It returns false when the date does not fit or the insert fails, while EVERY_DAY
     * always attempts the insert. Normal tasks go to finishTask(Task) instead.
     */
    public boolean finishTask(Task task, Date date) {
        TaskType tt = task.getTaskTypeModel();
        RepeatType rt = tt.repeatType();
        boolean result = rt!=RepeatType.NORMAL;
        //获取指定时间
        Calendar cal = DateUtil.cof(date);

        if(result){

        TagedRepeatTask trt = buildFinishedTRTask(task.getID(), date);

        // A repeat type not handled by any case leaves result true without inserting anything.
        switch (rt) {
        case EVERY_DAY:
        	//指定一天
            result = insertTRTask(trt);
            break;
        case EVERY_DAY_OF_WEEK:
            int day = tt.dayOfWeek();
            // 指定周天
            result = day==cal.get(Calendar.DAY_OF_WEEK);
            if (result) {
                result = insertTRTask(trt);
            }
            break;
        case EVERY_DAY_OF_MONTH:
            //指定当月
        	day = tt.dayOfMonth();
            result = day==cal.get(Calendar.DAY_OF_MONTH);
            if (result) {
                result = insertTRTask(trt);
            }
            break;
        case EVERY_DAY_AND_MONTH_OF_YEAR:
        	day = tt.dayOfMonth();
        	//指定当年
            int month = tt.monthOfYear();
            //判断月份日期是否一致
            result = month==cal.get(Calendar.MONTH)&&day==cal.get(Calendar.DAY_OF_MONTH);
            if (result) {
                result = insertTRTask(trt);
            }
            break;
        case EVERY_LUNAR_DAY_OF_MONTH:
        	day = tt.dayOfMonth();
        	//设置农历时间，0表示成功
            result = lunarCalendar.setGregorian(cal)==0;
            if(result){
            	//获取农历日期
                result = lunarCalendar.get(Calendar.DAY_OF_MONTH)==day;
            }
            if (result) {
                result = insertTRTask(trt);
            }
            break;
        case EVERY_LUNAR_DAY_AND_MONTH_OF_YEAR:
        	month = tt.monthOfYear();
        	day = tt.dayOfMonth();
            result = lunarCalendar.setGregorian(cal)==0;
            if(result){
            	//获取农历时间
                result = lunarCalendar.get(4)==month&&lunarCalendar.get(Calendar.DAY_OF_MONTH)==day;
            }
            if (result) {
                result = insertTRTask(trt);
            }
            break;
        }

        }else{
        // 非重复任务
            result = finishTask(task);
        }
        return result;
    }

    /**
     * 将当前任务设为未完成状态
     */
    public boolean todoTask(Task task, Date date) {
        TaskType tt = task.getTaskTypeModel();
        RepeatType rt = tt.repeatType();
        boolean result = rt!=RepeatType.NORMAL;
        Calendar cal = DateUtil.cof(date);

        if(result){
        
        int taskid = task.getID();

        switch (rt) {
        case EVERY_DAY:
            deleteTRTasks(date, taskid, TagedType.FINISHED);
            break;
        case EVERY_DAY_OF_WEEK:
            int day = tt.dayOfWeek();
            result = day==cal.get(Calendar.DAY_OF_WEEK);
            if (result) {
                deleteTRTasks(date, taskid, TagedType.FINISHED);
            }
            break;
        case EVERY_DAY_OF_MONTH:
        	day = tt.dayOfMonth();
            result = day==cal.get(Calendar.DAY_OF_MONTH);
            if (result) {
                deleteTRTasks(date, taskid, TagedType.FINISHED);
            }
            break;
        case EVERY_DAY_AND_MONTH_OF_YEAR:
        	day = tt.dayOfMonth();
            int month = tt.monthOfYear();
            result = month==cal.get(Calendar.MONTH)&&day==cal.get(Calendar.DAY_OF_MONTH);
            if (result) {
                deleteTRTasks(date, taskid, TagedType.FINISHED);
            }
            break;
        case EVERY_LUNAR_DAY_OF_MONTH:
        	day = tt.dayOfMonth();
            result = lunarCalendar.setGregorian(cal)==0;
            if(result){
                result = lunarCalendar.get(Calendar.DAY_OF_MONTH)==day;
            }
            if (result) {
                deleteTRTasks(date, taskid, TagedType.FINISHED);
            }
            break;
        case EVERY_LUNAR_DAY_AND_MONTH_OF_YEAR:
        	month = tt.monthOfYear();
        	day = tt.dayOfMonth();
            result = lunarCalendar.setGregorian(cal)==0;
            if(result){
                result = lunarCalendar.get(4)==month&&lunarCalendar.get(Calendar.DAY_OF_MONTH)==day;
            }
            if (result) {
                deleteTRTasks(date, taskid, TagedType.FINISHED);
            }
            break;
        }

        }else{
            result = todoTask(task);
        }
        return result;
    }

    /**
     * Deletes every record whose taskID equals any of the given IDs, with the conditions joined by
     * or(). With no IDs it returns 0 before building a query. Cache entries are dropped while the
     * condition is built, ahead of the delete itself.
     */
    private int deleteTRTask(Integer ... taskIDs) {
        int updateRows = 0;

        if (taskIDs.length ==0){
            return updateRows;
        }

        DeleteBuilder<TagedRepeatTask, Integer> db = getTRTaskDao().deleteBuilder();
        Where<TagedRepeatTask, Integer> where = db.where();

        try {
            for (int i = 0; i < taskIDs.length; i++) {
                if (i!=0) {
                    where.or();
                }
                where.eq("taskID", taskIDs[i]);
                updateTrTaskCache(taskIDs[i], TR_DELETE);
            }

            db.setWhere(where);
            PreparedDelete<TagedRepeatTask> pd = db.prepare();
            updateRows = getTRTaskDao().delete(pd);

            Log.d(LOG_TAG, "Delete rows "+updateRows+" " + pd.getStatement());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
        return updateRows;
    }

    /**
     * 批量删除任务
     * @param list
     * @return 删除任务的数量
     */
    public int deleteTasks(List<Task> list) {
        // Collects the IDs of repeat tasks and deletes their records first, then deletes all
        // listed task rows. The returned count comes from the task delete and replaces the record
        // count; if that delete throws, the record count is returned.
        int updateRows = 0;
        Collection<Integer> taskIDCol = new ArrayList<Integer>();
        for (Task task:list) {
            if(task.getTaskTypeModel().repeatType()!=RepeatType.NORMAL){
            	//对于周期性任务，将其ID添加到数组
                taskIDCol.add(task.getID());
            }
        }
        if(taskIDCol.size()>0){
        //存在周期性任务删除
            Integer[] taskids = new Integer[taskIDCol.size()];
            taskIDCol.toArray(taskids);
            updateRows = deleteTRTask(taskids);
            // A zero record count is only logged; the task rows are still deleted afterwards.
            if (updateRows==0) {
                Log.e(LOG_TAG, "Delete the taged repeat task occured error!");
            }
        }
        try {
        	//删除Task表中的数据
            updateRows = getTaskDao().delete(list);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "", e);
        }
        return updateRows;
    }

    /**
     * 查询date月份的任务（用于显示任务日历）
     *
     * @param date
     * @param taskstate
     * @return
     */
    public List<Task> queryTasksWithMonth(Date date, int taskstate) {
        Log.d(LOG_TAG, "queryTasksWithMonth Begin.");

        List<Task> result = new ArrayList<Task>();

        try {
            // Example: a date on the 17th of a 30-day month moves to the 1st for begin at dawn. It
            // then moves one month ahead to the next 1st and back a day to the 30th for end at
            // dusk. The result holds normal tasks due in that month plus repeat tasks without
            // per-day filtering, and an exception yields an empty list.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            //设置天
            cal.set(Calendar.DAY_OF_MONTH, 1);
            //获取开始时间
            Date begin = DateUtil.dawnOfDay(cal.getTime()).getTime();
            // 更新为下一个月
            cal.add(Calendar.MONTH, 1);
            //重置日，
            cal.add(Calendar.DAY_OF_MONTH, -1);
            // 此处date为本月的最后一天
            Date end = DateUtil.duskOfDay(cal.getTime()).getTime();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            result = queryTasksWithDateRangeAndStateAndCat(begin, end, taskstate, null, 0);

            Log.d(LOG_TAG, "queryTasksWithMonth End.");
        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
        }

        return result;
    }

    /**
     * Exposes the per-day filter, so a list fetched once, for instance by queryTasksWithMonth, can
     * be filtered day by day. Each call replaces the records attached to the repeat task objects
     * in the list.
     */
    public List<Task> filterTasksForOneDay(List<Task> tasks, Date time, int taskstate) {
        return filterStatedRepeatTasksForOneDay(tasks, time, taskstate);
    }
}
