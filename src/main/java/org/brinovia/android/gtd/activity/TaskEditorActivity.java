package org.brinovia.android.gtd.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.gtd.model.TaskType;
import org.brinovia.android.gtd.model.TaskType.RepeatType;
import org.brinovia.android.gtd.util.GtdUtil;
import org.brinovia.android.lib.util.DateUtil;
import org.brinovia.android.lib.util.LunarCalendar;

/**
 * The task editor activity.
 * 
 */
public class TaskEditorActivity extends Activity implements OnClickListener {
    /**
     * The Constant SCHEDULE_DATE is the date dialog id of startTime input field.
     */
    private static final int SCHEDULE_DATE = 3;

    /**
     * The Constant TO_DATE is the date dialog id of endTime input field.
     */
    private static final int TO_DATE = 4;

    /**
     * The Constant DEADLINE_DATE is the date dialog id of the date dialog which
     * is assign to {@link etDeadline}.
     */
    private static final int DEADLINE_DATE = 1;

    /**
     * The Constant REPEAT_SELECTOR_DATE is the date dialog id of the date
     * dialog which is assign to the {@link etRepeatSelector}.
     */
    private static final int REPEAT_SELECTOR_DATE = 2;

    /** This button is used to return the edited task. */
    private Button btnOK;

    /** This button is used to close this activity without save anything. */
    private Button btnCancel;

    /** This spinner is used to change the task category. */
    private Spinner spCategory;

    /** This spner is used to change task repeat type. */
    private Spinner spRepeat;

    /** This input field is used to input task repeat selector. */
    private EditText etRepeatSelector;

    /**
     * This label is used to show task's deadline, if the task is a repeat task,
     * it is not used.
     */
    private TextView tvDeadLine;

    /**
     * This input field is used to input task's deadline, if the task is a
     * repeat task, it is not used.
     */
    private EditText etDeadline;

    /**
     * This label is used to show task's time range, if the task is normal task,
     * it is not used.
     */
    private TextView tvDateRange;

    /**
     * This input field is used to input task's startTime, if the task is normal
     * task, it is not used.
     */
    private EditText etFrom;

    /**
     * This input field is used to input task's endTime, if the task is normal
     * task, it is not used.
     */
    private EditText etTo;

    /**
     * This layout is used to manage the label of the task's time range and
     * input filed of startTime and endTime.
     */
    private ViewGroup llDateRangeArea;

    /**
     * This label is used to display the label of Task's subject, this label
     * should move when repeatType is changed.
     */
    private TextView tvSubject;

    /**
     * This label is used to display the input field of Task's subject, this
     * label should be moved when repeatType is changed.
     */
    private EditText etSubject;

    /**
     * This task hold the model of this activity.
     */
    private Task task = null;

    /** Lunar calendar used for the lunar repeat types. */
    private LunarCalendar _lc;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _lc = LunarCalendar.getInstance();

        // The custom title feature must be requested before setContentView, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.taskeditor);
        GtdUtil.customGTDTitle(this);

        // Views must be collected first, because initializeViews wires listeners on them and fills
        // them from the intent.
        collectViews();
        initializeViews(getIntent());
    }

    /**
     * Collect view objects for activity.
     */
    private void collectViews() {
        this.btnOK = (Button) this.findViewById(R.id.btnEditSimpleTaskOK);

        this.btnCancel = (Button) this
                .findViewById(R.id.btnEditSimpleTaskCancel);

        this.spCategory = (Spinner) this.findViewById(R.id.spCategory);

        this.spRepeat = (Spinner) this.findViewById(R.id.spRepeat);

        this.etRepeatSelector = (EditText) this
                .findViewById(R.id.etRepeatSelector);

        this.tvDeadLine = (TextView) this.findViewById(R.id.tvDeadline);

        this.etDeadline = (EditText) this.findViewById(R.id.etDeadline);

        this.tvDateRange = (TextView) this.findViewById(R.id.tvDateRange);

        this.llDateRangeArea = (ViewGroup) this
                .findViewById(R.id.llDateRangeArea);

        this.etFrom = (EditText) this.findViewById(R.id.etFromDate);

        this.etTo = (EditText) this.findViewById(R.id.etToDate);

        this.tvSubject = (TextView) this.findViewById(R.id.tvSubject);

        this.etSubject = (EditText) this.findViewById(R.id.etSubject);

    }

    /**
     * Repeat description.
     * 
     * @param rt
     *            the rt
     * @param date
     *            the date
     * @return the string
     */
    private String repeatDescription(RepeatType rt, Date date) {
        // The EVERY_DAY text is taken from repeatlist by ordinal, so the array order must match
        // RepeatType's order. NORMAL and any unlisted type keep the full date text.
        String[] repeatlist = this.getResources().getStringArray(
                R.array.repeatlist);
        String result = DateUtil.d2sw(date);
        switch (rt) {
        case EVERY_DAY:
            result = repeatlist[rt.ordinal()];
            break;
        case EVERY_DAY_OF_WEEK:
            // The weekday name, day of month and month-day text are formatted in the default
            // locale.
            String format = "EE";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = sdf.format(date);
            break;
        case EVERY_DAY_OF_MONTH:
            format = "dd";
            sdf = new SimpleDateFormat(format);
            result = sdf.format(date);
            break;
        case EVERY_DAY_AND_MONTH_OF_YEAR:
            format = "MM-dd";
            sdf = new SimpleDateFormat(format);
            result = sdf.format(date);
            break;
        case EVERY_LUNAR_DAY_OF_MONTH:
            // The lunar texts come from the shared _lc after it is moved to this date. This also
            // leaves _lc on that date for later callers.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            _lc.setGregorian(cal);
            result = _lc.chineseOnlyDayName();
            break;
        case EVERY_LUNAR_DAY_AND_MONTH_OF_YEAR:
            cal = Calendar.getInstance();
            cal.setTime(date);
            _lc.setGregorian(cal);
            result = _lc.chineseMonthDayName();
            break;
        default:
        }
        return result;
    }

    /**
     * Repeat selector time. This method should be called before this form
     * displayed.
     * 
     * @param tt
     *            the tt
     * @param date
     *            the date
     * @return the date
     */
    private Date repeatSelectorTime(TaskType tt, Date date) {
        // Moves the date onto the day the task type repeats on. Example: a Wednesday date with
        // dayOfWeek set to Calendar.FRIDAY gives the Friday of the same calendar week.
        RepeatType rt = tt.repeatType();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        switch (rt) {
        case EVERY_DAY_OF_WEEK:
            cal.set(Calendar.DAY_OF_WEEK, tt.dayOfWeek());
            break;
        case EVERY_DAY_OF_MONTH:
            cal.set(Calendar.DAY_OF_MONTH, tt.dayOfMonth());
            break;
        case EVERY_DAY_AND_MONTH_OF_YEAR:
            // monthOfYear goes straight in as a Calendar month, so it is zero-based, which matches
            // how buildTT stores Calendar.MONTH.
            cal.set(cal.get(Calendar.YEAR), tt.monthOfYear(), tt.dayOfMonth());
            break;
        case EVERY_LUNAR_DAY_OF_MONTH:
            // The lunar cases adjust and read _lc from whatever day it last held. Here date only
            // seeds cal, and all of cal's date fields are then overwritten.
            _lc.set(Calendar.DAY_OF_MONTH, tt.dayOfMonth());
            cal.set(_lc.get(0), _lc.get(1) - 1, _lc.get(2));
            break;
        case EVERY_LUNAR_DAY_AND_MONTH_OF_YEAR:
            _lc.set(Calendar.DAY_OF_MONTH, tt.dayOfMonth());
            _lc.set(4, tt.monthOfYear());
            cal.set(_lc.get(0), _lc.get(1) - 1, _lc.get(2));
            break;
        default:
        }
        return cal.getTime();
    }

    /**
     * Update ui components by {@link Task}.
     * 
     * @param task
     *            the task
     */
    // this method should be called before this activity is showed
    private void updateViewWithTask(Task task) {
        // Each date field keeps its Date in the view tag and only display text in the view. Later
        // steps read the tags, never the text.
        TaskType tt = task.getTaskTypeModel();
        RepeatType rt = tt.repeatType();
        this.spCategory.setSelection(this.getIndexOfResourceString(
                R.array.categoryList, task.getCategoryName()));
        // Spinner positions are RepeatType ordinals. The same mapping is read back everywhere with
        // RepeatType.valueOf(position).
        this.spRepeat.setSelection(rt.ordinal());
        Date repeatTime = this.repeatSelectorTime(tt, task.getDeadline());
        this.etRepeatSelector
                .setText(this.repeatDescription(rt, repeatTime));
        this.etRepeatSelector.setTag(repeatTime);
        this.etDeadline.setTag(task.getDeadline());
        this.etDeadline.setText(DateUtil.d2sw(task.getDeadline()));
        this.etFrom.setText(DateUtil.d2sw(task.getScheduleTime()));
        this.etFrom.setTag(task.getScheduleTime());
        // The end field shows the "always" text when schedule and deadline fall on the same day.
        this.etTo.setText(this.endDateDescription(task.getScheduleTime(),
                task.getDeadline()));
        this.etTo.setTag(task.getDeadline());

        this.etSubject.setText(task.getSubject());
    }

    /**
     * End date description.
     * 
     * @param schedule
     *            the schedule
     * @param deadline
     *            the deadline
     * @return the string
     */
    private String endDateDescription(Date schedule, Date deadline) {
        // A day distance of 0 shows msgAlways instead of a date. Any other distance shows the
        // deadline itself.
        return DateUtil.dateDistanceByDay(schedule, deadline) == 0 ? this
                .getString(R.string.msgAlways) : DateUtil.d2sw(deadline);
    }

    /**
     * Switch view with repeat information.
     * 
     * @param rt
     *            the rt
     */
    private void switchViewWithRepeatState(RepeatType rt) {
        // Only one of the deadline block and the date range block is visible at a time. Subject
        // label and field are re-anchored below whichever is shown. addRule replaces the earlier
        // BELOW anchor, so switching back and forth does not pile up rules.
        LayoutParams tvSubjectLp = (LayoutParams) tvSubject.getLayoutParams();
        LayoutParams etSubjectLp = (LayoutParams) etSubject.getLayoutParams();
        if (rt != RepeatType.NORMAL) {
            etRepeatSelector.setVisibility(View.VISIBLE);
            tvDeadLine.setVisibility(View.GONE);
            etDeadline.setVisibility(View.GONE);
            tvDateRange.setVisibility(View.VISIBLE);
            llDateRangeArea.setVisibility(View.VISIBLE);

            tvSubjectLp.addRule(RelativeLayout.BELOW, R.id.llDateRangeArea);
            etSubjectLp.addRule(RelativeLayout.BELOW, R.id.llDateRangeArea);

        } else {
            etRepeatSelector.setVisibility(View.GONE);
            tvDeadLine.setVisibility(View.VISIBLE);
            etDeadline.setVisibility(View.VISIBLE);
            tvDateRange.setVisibility(View.GONE);
            llDateRangeArea.setVisibility(View.GONE);

            tvSubjectLp.addRule(RelativeLayout.BELOW, R.id.etDeadline);
            etSubjectLp.addRule(RelativeLayout.BELOW, R.id.etDeadline);
        }
    }

    /**
     * Wires the listeners of the input fields and, if the intent carries a
     * task, fills the views with it.
     * 
     * @param intent
     *            the intent
     */
    private void initializeViews(Intent intent) {
        this.btnOK.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);
        // This also fires for the initial selection taken from the task, which lays the form out
        // for its repeat type. The selector text is then redrawn from its tagged date in the new
        // type's wording.
        this.spRepeat.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                RepeatType rt = RepeatType.valueOf(position);
                switchViewWithRepeatState(rt);
                if (rt != RepeatType.NORMAL) {
                    Date date = (Date) etRepeatSelector.getTag();
                    etRepeatSelector.setText(repeatDescription(rt, date));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        this.etRepeatSelector.setOnClickListener(this);
        // TYPE_NULL keeps the keyboard away, so date fields change only through their pickers.
        this.etRepeatSelector.setInputType(InputType.TYPE_NULL);
        // Both focus and click open the picker. The first tap on an unfocused field only moves
        // focus, and later taps arrive as clicks.
        this.etRepeatSelector.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == etRepeatSelector && hasFocus) {
                    RepeatType rt = RepeatType.valueOf(spRepeat
                            .getSelectedItemPosition());
                    // EVERY_DAY and NORMAL have no day to pick, so no dialog opens.
                    if (rt != RepeatType.EVERY_DAY
                            && rt != RepeatType.NORMAL) {
                        TaskEditorActivity.this
                                .showDialog(REPEAT_SELECTOR_DATE);
                    }
                }
            }
        });

        this.etDeadline.setOnClickListener(this);
        this.etDeadline.setInputType(InputType.TYPE_NULL);
        this.etDeadline.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == etDeadline && hasFocus) {
                    TaskEditorActivity.this.showDialog(DEADLINE_DATE);
                }
            }
        });

        this.etFrom.setOnClickListener(this);
        this.etFrom.setInputType(InputType.TYPE_NULL);
        this.etFrom.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == etFrom && hasFocus) {
                    TaskEditorActivity.this.showDialog(SCHEDULE_DATE);
                }
            }
        });

        this.etTo.setOnClickListener(this);
        this.etTo.setInputType(InputType.TYPE_NULL);
        this.etTo.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == etTo && hasFocus) {
                    TaskEditorActivity.this.showDialog(TO_DATE);
                }
            }
        });

        // The task travels under this key both ways; onClick returns the edited task under the
        // same key. Without it, task stays null and the form keeps its layout defaults.
        Serializable ser = intent.getExtras().getSerializable(
                GtdUtil.EXTRA_TASK);
        if (ser != null) {
            this.task = (Task) ser;
            this.updateViewWithTask(this.task);
        }
        
        // Focus goes to the subject so that no date field starts focused, since gaining focus
        // opens that field's picker.
        etSubject.requestFocus();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Gets the index of resource string.
     * 
     * @param arrayList
     *            the array list
     * @param itemName
     *            the item name
     * 
     * @return the index of resource string
     */
    private int getIndexOfResourceString(int arrayList, String itemName) {
        // Matches case-insensitively. Falls back to 0, the first entry, when itemName is absent or
        // null.
        String[] cs = this.getResources().getStringArray(arrayList);
        int result = 0;
        for (int i = 0; i < cs.length; i++) {
            if (cs[i].equalsIgnoreCase(itemName)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Reads the contents of form and loads them into model.
     */
    private void populateTask() {
        // The repeat type decides which fields count. NORMAL uses only the deadline, while repeat
        // types use from, to and the selector.
        RepeatType rt = RepeatType.valueOf(this.spRepeat
                .getSelectedItemPosition());
        this.task.setSubject(this.etSubject.getText().toString());
        this.task.setCategoryName((String) this.spCategory.getSelectedItem());
        if (rt == RepeatType.NORMAL) {
            // A normal task has one date, used as both deadline and schedule time.
            this.task.setDeadline((Date) this.etDeadline.getTag());
            this.task.setScheduleTime((Date) this.etDeadline.getTag());
            // buildTT ignores the calendar for NORMAL.
            this.task.setTaskTypeModel(this.buildTT(Calendar.getInstance(),RepeatType.NORMAL));
        } else {
            this.task.setScheduleTime((Date)this.etFrom.getTag());
            this.task.setDeadline((Date) this.etTo.getTag());
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date) this.etRepeatSelector.getTag());
            this.task.setTaskTypeModel(this.buildTT(cal, rt));
        }

    }

    /**
     * Builds the tt.
     * 
     * @param cal
     *            the cal
     * @param rt
     *            the rt
     * @return the task type
     */
    private TaskType buildTT(Calendar cal, RepeatType rt) {
        // Returns null for a repeat type not listed here.
        TaskType result = null;
        switch (rt) {
        case NORMAL:
            result = TaskType.buildTT(rt);
            break;
        case EVERY_DAY:
            result = TaskType.buildTT(rt);
            break;
        case EVERY_DAY_OF_WEEK:
            result = TaskType.buildTT(rt, cal.get(Calendar.DAY_OF_WEEK));
            break;
        case EVERY_DAY_OF_MONTH:
            result = TaskType.buildTT(rt, cal.get(Calendar.DAY_OF_MONTH));
            break;
        case EVERY_DAY_AND_MONTH_OF_YEAR:
            // Calendar.MONTH is zero-based, and repeatSelectorTime feeds monthOfYear back to
            // Calendar the same way.
            result = TaskType.buildTT(rt, cal.get(Calendar.DAY_OF_MONTH), cal
                    .get(Calendar.MONTH));
            break;
        case EVERY_LUNAR_DAY_OF_MONTH:
            // Lunar types store the lunar day, read after _lc is moved to the chosen Gregorian
            // date.
            _lc.setGregorian(cal);
            result = TaskType.buildTT(rt,_lc.get(Calendar.DAY_OF_MONTH));
            break;
        case EVERY_LUNAR_DAY_AND_MONTH_OF_YEAR:
            _lc.setGregorian(cal);
            result = TaskType.buildTT(rt,_lc.get(Calendar.DAY_OF_MONTH), _lc.get(4));
            break;
        default:
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // When validation fails, its toast shows and none of the branches below match, so the
        // activity stays open.
        if (v == this.btnOK && (this.validateField() == 0)) {
            this.populateTask();
            Intent data = new Intent();
            data.putExtra(GtdUtil.EXTRA_TASK, this.task);
            this.setResult(Activity.RESULT_OK, data);
            this.finish();
        } else if (v == this.btnCancel) {
            this.finish();
        } else {
            if (v == etDeadline) {
                showDialog(DEADLINE_DATE);
            } else if (v == etRepeatSelector) {
                RepeatType rt = RepeatType.valueOf(spRepeat
                        .getSelectedItemPosition());
                if (rt != RepeatType.EVERY_DAY && rt != RepeatType.NORMAL) {
                    showDialog(REPEAT_SELECTOR_DATE);
                }
            } else if (v == etFrom) {
                showDialog(SCHEDULE_DATE);
            } else if (v == etTo) {
                showDialog(TO_DATE);
            }
        }

    }

    /**
     * Validate field.
     * 
     * @return 0 if the fields are valid, otherwise an error code
     */
    private int validateField() {
        // Checks stop at the first failure, so only one toast shows. It returns 1 for a blank
        // subject and 2 for a repeat range ending before its start. Normal tasks get no date
        // check.
        int result = 0;
        if (this.etSubject.getText().toString().trim().equalsIgnoreCase("")) {
            result = 1;
            Toast.makeText(this, R.string.msgPleaseInputSubject, 2000).show();
        }
        if (result == 0) {
            RepeatType rt = RepeatType.valueOf(spRepeat
                    .getSelectedItemPosition());
            if (rt != RepeatType.NORMAL) {
                Date begin = (Date) this.etFrom.getTag();
                Date to = (Date) this.etTo.getTag();
                if (DateUtil.dateDistanceByDay(begin, to) < 0) {
                    result= 2;
                    Toast.makeText(this, R.string.msgDeadlineBeforeSchedule, 2000).show();
                }
            }
        }
        return result;

    }

    /**
     * On date set finish. All date field will be handle here.
     * 
     * @param id
     *            the id
     * @param cal
     *            the cal
     */
    private void onDateSetFinish(int id, Calendar cal) {
        switch (id) {
        case DEADLINE_DATE:
            // The tag is what populateTask, validateField and onCreateDialog read; the text is
            // display only.
            this.etDeadline.setTag(cal.getTime());
            this.etDeadline.setText(DateUtil.d2sw(cal.getTime()));
            break;
        case SCHEDULE_DATE:
            this.etFrom.setTag(cal.getTime());
            this.etFrom.setText(DateUtil.d2sw(cal.getTime()));
            // Changing either end refreshes the end label, which may now read as always.
            arrangeFromTo();
            break;
        case TO_DATE:
            this.etTo.setTag(cal.getTime());
            this.etTo.setText(DateUtil.d2sw(cal.getTime()));
            arrangeFromTo();
            break;
        case REPEAT_SELECTOR_DATE:
            this.etRepeatSelector.setTag(cal.getTime());
            RepeatType rt = RepeatType.valueOf(this.spRepeat
                    .getSelectedItemPosition());
            this.etRepeatSelector.setText(this.repeatDescription(rt, cal
                    .getTime()));
        default:
        }
    }

    /**
     * Arrange from to. If from time equals to time, print description as
     * "Always".
     */
    private void arrangeFromTo() {
        Date from = (Date) this.etFrom.getTag();
        Date to = (Date) this.etTo.getTag();
        if (DateUtil.dateDistanceByDay(from, to) == 0) {
            // On the same day, the end tag is replaced by the start date, so both ends hold the
            // same Date.
            this.etTo.setTag(from);
        }
        this.etTo.setText(this.endDateDescription(from, to));
    }

    /**
     * Builds the date picker dialog.
     * 
     * @param date
     *            the date
     * @param id
     *            the id
     * 
     * @return the dialog
     */
    private Dialog buildDatePickerDialog(Date date, final int id) {
        // Date.getYear counts from 1900 and getMonth is zero-based, hence the added 1900 and the
        // month passed through unchanged.
        return new DatePickerDialog(this, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // getInstance keeps the current time of day. Only year, zero-based month and day
                // come from the picker.
                cal.set(year, monthOfYear, dayOfMonth);
                onDateSetFinish(id, cal);
            }
        }, date.getYear() + 1900, date.getMonth(), date.getDate());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity calls this only the first time an id is shown and then reuses the dialog, so
        // the picker starts on the tag read at that moment.
        Date date = null;
        switch (id) {

        case DEADLINE_DATE:
            date = (Date) this.etDeadline.getTag();
            break;
        case REPEAT_SELECTOR_DATE:
            date = (Date) this.etRepeatSelector.getTag();
            break;
        case SCHEDULE_DATE:
            date = (Date) this.etFrom.getTag();
            break;
        case TO_DATE:
            date = (Date) this.etTo.getTag();
            break;
        default:
        }

        return this.buildDatePickerDialog(date, id);
    }
}
