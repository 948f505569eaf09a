/*
 * A calendar widget that shows one of four grids, days of a month, months of a year, years of a
 * decade or decades of a century, and keeps the chosen date in a CalendarWrapper. Clicks on grid
 * cells, the navigator bar and horizontal flings change that date or the grid level, then call
 * validateView, which shows one grid, refills its cells and updates the navigator buttons. While a
 * grid is filled, each cell is passed to every registered ViewValidator, the built-in one first,
 * so callers can restyle cells. The selected-day listener is told after the date changes.
 */
package org.brinovia.android.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import org.brinovia.android.calendar.ViewValidator.DayCell;
import org.brinovia.android.lib.util.AndroidAdapter;
import org.brinovia.android.lib.util.Log;
import org.brinovia.android.lib.util.LunarCalendar;

/**
 * Built in initialize, which must run from every constructor before the view is used, because all
 * grid, button and handler fields are set there.
 */
public class CalendarView extends RelativeLayout {
	private static final String LOG_CAT = "CalendarView";
	/**
	 * The month, year and decade grids are each 3 rows by 4 columns, so they hold 12 cells.
	 */
	private static final int REMAIN_MAX_ROWS = 3;
	private static final int REMAIN_MAX_COLUMNS = 4;
	/**
	 * The day table has 7 rows: one weekday header row plus 6 week rows, with 7 columns each.
	 */
	private static final int DAY_MAX_ROWS = 7;
	private static final int DAY_MAX_COLUMNS = 7;
	private static final int MIN_INDEX = 0;
	/**
	 * Taken from backgrounds in the inflated layout: the normal one from the navigator bar, the
	 * highlight from a dummy text view.
	 */
	private Drawable _background, _selected;
	private DayHandler _dayClicked;
	private MonthHandler _monthClicked;
	private YearHandler _yearClicked;
	private DecadeHandler _decadeClicked;
	/**
	 * _selectedYear, _selectedDecade and _selectedMonth remember the highlighted cell of each grid
	 * so the next highlight can restore its background.
	 */
	private TextView _prev, _next, _up, _gototoday, _selectedYear, _selectedDecade, _selectedMonth, _tvDummySelected;
	/**
	 * Captured once in setupCurrentState and used to mark today and to enable the go-to-today
	 * button.
	 */
	private Calendar _today;
	private TableLayout _days, _months, _years, _decades;
	private OnSelectedDayChangedListener _onSelectedDayChangedListener;
	private Animation slideLeftIn, slideRightIn;
	private GestureDetector _gd;
	private CalendarWrapper _calendar;
	/**
	 * The weekday header is written on the first day-view render only.
	 */
	private boolean _isRenderWeeks = false;
	private ViewTypeEnum _currentViewType;
	private LinearLayout _llnavigator;
	/**
	 * The highlighted day cell; it stays null until a day-view render or click selects one.
	 */
	private ViewValidator.DayCell _selectedDC;
	/**
	 * Validators run in the order added; initialize adds the built-in one first.
	 */
	private Collection<ViewValidator> _viewValidators;
	/**
	 * One shared lunar converter, reset for every day cell by the built-in validator.
	 */
	private LunarCalendar _cc;
	
	
	/**
	 * Instance field initializers, including the click listeners and the built-in validator, run
	 * before initialize, so they are ready when initialize wires them.
	 */
	public CalendarView(Context context, AttributeSet attrs) {		
		super(context, attrs);
		initialize(context, attrs);
	}
	
	public CalendarView(Context context) {
		super(context);
		initialize(context, null);		
	}
	
	public boolean isShowLunar() {
		return _isShowLunar;
	}

	/**
	 * Takes effect on day cells only at the next day-view render.
	 */
	public void setShowLunar(boolean isShowLunar) {
		this._isShowLunar = isShowLunar;
	}

	/**
	 * The new listener is called right away with the current selection, and again after each date
	 * change.
	 */
	public void setOnSelectedDayChangedListener(
			OnSelectedDayChangedListener onDateChangedListener) {
		this._onSelectedDayChangedListener = onDateChangedListener;
		invokeSelectedDayChangedListener();
	}

	/**
	 * New validators only see cells from the next validateView call on.
	 */
	public void addViewValidator(ViewValidator validator) {
		_viewValidators.add(validator);		
	}
	
	public void removeViewValidator(ViewValidator validator) {
		_viewValidators.remove(validator);
	}

	
	/**
	 * Returns whatever CalendarWrapper.getDate returns for the selected year, month and day.
	 */
	public Calendar getSelectedDate() {		
		return _calendar.getDate();
	}
	
	public DayCell getSelectedCell() {
		return _selectedDC;
	}
	
	/**
	 * Converts through the shared converter and returns a clone, because the built-in validator
	 * sets _cc again for every day cell it draws.
	 */
	public LunarCalendar getSelectedLunarDate() {
		_cc.setGregorian(getSelectedDate());
		return (LunarCalendar) _cc.clone();
	}
	
	public Calendar getVisibleStartDate() { 
		return _calendar.getVisibleStartDate();
	}
	
	public Calendar getVisibleEndDate() { 
		return _calendar.getVisibleEndDate();
	}
	
	public ViewTypeEnum getViewTypeEnum() {
		return _currentViewType;
	}
	
	public String toString() {
		return _calendar.getFullName();
	}
	
	/**
	 * With doesUpdateView false, the grids keep showing the old date until a later validateView
	 * call.
	 */
	public void setDate(int year, int month, int day, boolean doesUpdateView) {
		_calendar.setYearAndMonthDay(year, month, day);
		if (doesUpdateView) {
			validateView();
		}
	}
	
	/**
	 * Re-renders the current level, using the day view when none is set yet.
	 */
	public void validateView() {
		if (_currentViewType == null) {
			_currentViewType = ViewTypeEnum.DayView;
		}
		validateView(_currentViewType);
	}
	
	/**
	 * Order matters: the chosen grid is made visible, then its cells are filled and validators
	 * called, and only then are the navigator buttons set from the possibly new date.
	 */
	public void validateView(ViewTypeEnum viewType) {
		Log.d(LOG_CAT, "validateView Begin");
		_currentViewType = viewType;
		switchTo(viewType);
		switch(_currentViewType) {
		case DayView: 
			validateDayView();
			break;
		case MonthView:
			validateMonthView();
			break;
		case YearView:
			validateYearView();
			break;
		case DecadeView:
			validateDecadeView();
			break;
		}
		validateNavigatorBar(_currentViewType);
		Log.d(LOG_CAT, "validateView End");
	}
	
	/**
	 * Exactly one of the four tables stays visible; the others are INVISIBLE, so they keep their
	 * layout space.
	 */
	private void switchTo(ViewTypeEnum viewType) {
		_days.setVisibility(viewType == ViewTypeEnum.DayView? VISIBLE: INVISIBLE);
		_months.setVisibility(viewType == ViewTypeEnum.MonthView? VISIBLE: INVISIBLE);
		_years.setVisibility(viewType == ViewTypeEnum.YearView? VISIBLE: INVISIBLE);
		_decades.setVisibility(viewType == ViewTypeEnum.DecadeView? VISIBLE: INVISIBLE);
	}
	
	/**
	 * Fills the 12 decade cells left to right, row by row, from the wrapper's names. A non-empty
	 * name is read as two years, the first four characters as the begin year and the text from
	 * index 6 on as the end year.
	 */
	private void validateDecadeView() {		
		String decadeGrid[] = _calendar.get4X3DecadeNames();
		int row = MIN_INDEX, col = MIN_INDEX;		
		boolean hasChecked = false;
		for (int i = 0; i < decadeGrid.length; i++) {
			String decadeName = decadeGrid[i];
			TextView tv = remainCell(ViewTypeEnum.DecadeView, row, col);
			tv.setText(decadeName);
			tv.setTag(decadeName);
			// col is advanced here, so the validators below take col - 1, the cell's own column
			// 0..3; the wrap to the next row happens only afterwards.
			col++;
			// The first and last cells lie outside the current century and are dimmed unless they
			// are empty.
			if ((i == MIN_INDEX || i == decadeGrid.length - 1) &&
					!decadeName.equalsIgnoreCase("")) {
				tv.setTextColor(_textColorOfInvisible);
			} else {
				tv.setTextColor(_textColorOfVisible);
			}
			
			// Only the first cell whose range holds the selected year gets the highlight.
			if (!hasChecked) {
		        // highlight
				hasChecked = checkWhetherSelectedView(ViewTypeEnum.DecadeView, tv);				
				if (hasChecked) {
					setSelectedCell(_selectedDecade, tv);
					_selectedDecade = tv;
				}
			}
			// Empty cells send begin and end years of 0 to the validators.
			int ib = 0, ie = 0;
			if (!decadeName.equalsIgnoreCase("")) {
				String b = decadeName.substring(0, 4);
				String e = decadeName.substring(6);
				ib = Integer.parseInt(b);
				ie = Integer.parseInt(e);
			}
			invokeValidateDecadeView(tv, row, col - 1, ib, ie);
			// After the fourth column the position wraps, so i = 4 lands on row 1, column 0.
			if (col == REMAIN_MAX_COLUMNS) {
				col = MIN_INDEX;row++;
			}
		}
	}

	/**
	 * Up is disabled at the decade level, the top. Go-to-today is enabled unless the shown year
	 * and month already match today's; the day is not compared.
	 */
	private void validateNavigatorBar(ViewTypeEnum viewtype) {
		_up.setEnabled(viewtype != ViewTypeEnum.DecadeView);
		_up.setTextColor(viewtype != ViewTypeEnum.DecadeView? _textColorOfNavigator: _textColorOfInvisible);
		boolean flag = !(_calendar.getYear() == _today.get(Calendar.YEAR) && _calendar.getMonth() == _today.get(Calendar.MONTH));
		_gototoday.setEnabled(flag);
		_gototoday.setTextColor(flag? _textColorOfNavigator: _textColorOfInvisible);
		
		switch(viewtype) {
		case DayView: 
			_up.setText(_calendar.getYearMonthName());
			// In the day view the previous button stops at the first month of 1901 and next stops
			// at the last month of 2100, comparing zero-based months: in 1901 prev is enabled only
			// for month > 0.
			flag = _calendar.getYear() > 1901;
			flag = _calendar.getYear() == 1901? _calendar.getMonth() > 0: flag;			
			_prev.setEnabled(flag);
			_prev.setTextColor(flag? _textColorOfNavigator: _textColorOfInvisible);
			
			flag = _calendar.getYear() < 2100;
			flag = _calendar.getYear() == 2100? _calendar.getMonth() < 11: flag;
			_next.setEnabled(flag);
			_next.setTextColor(flag? _textColorOfNavigator: _textColorOfInvisible);
			break;
			
		case MonthView:
			_up.setText(_calendar.getYearName());
			// Month-view steps are one year, so prev needs a year after 1901 and next a year
			// before 2100.
			flag = _calendar.getYear() > 1901;
			_prev.setEnabled(flag);
			_prev.setTextColor(flag? _textColorOfNavigator: _textColorOfInvisible);
			
			flag = _calendar.getYear() < 2100;
			_next.setEnabled(flag);
			_next.setTextColor(flag? _textColorOfNavigator: _textColorOfInvisible);
			break;
			
		case YearView:			
			_up.setText(_calendar.getDecadeName());
			// Year-view steps are ten years, so prev needs a year after 1910 and next a year
			// before 2091.
			flag = _calendar.getYear() > 1910;
			_prev.setEnabled(flag);
			_prev.setTextColor(flag? _textColorOfNavigator: _textColorOfInvisible);
			flag = _calendar.getYear() < 2091;
			_next.setEnabled(flag);
			_next.setTextColor(flag? _textColorOfNavigator: _textColorOfInvisible);
			break;
			
		case DecadeView:
			_up.setText(_calendar.getCenturyName());
			// At the decade level prev is enabled only for years after 2000 and next only for
			// years before 2001.
			flag = _calendar.getYear() > 2000;
			_prev.setEnabled(flag);
			_prev.setTextColor(flag? _textColorOfNavigator: _textColorOfInvisible);
			flag = _calendar.getYear() < 2001;
			_next.setEnabled(flag);
			_next.setTextColor(flag? _textColorOfNavigator: _textColorOfInvisible);
			break;
		}
	}

	/**
	 * Same 3x4 fill as the decade grid, with plain year names; the first and last of the 12 cells
	 * are dimmed when not empty.
	 */
	private void validateYearView() {		
		String yearGrid[] = _calendar.get4X3YearNames();
		int row = MIN_INDEX, col = MIN_INDEX;
		boolean hasChecked = false;
		for (int i = 0; i < yearGrid.length; i++) {
			String yearName = yearGrid[i];
			TextView tv = remainCell(ViewTypeEnum.YearView, row, col);
			tv.setText(yearName);
			tv.setTag(yearName);
			col++;
			if ((i == MIN_INDEX || i == yearGrid.length - 1) &&
					!yearName.equalsIgnoreCase("")) {
				// head & tail
				tv.setTextColor(_textColorOfInvisible);
			} else {
				tv.setTextColor(_textColorOfVisible);
			}
			
			if (!hasChecked) {				
				hasChecked = checkWhetherSelectedView(ViewTypeEnum.YearView, tv);
				if (hasChecked) {
					setSelectedCell(_selectedYear, tv);
					_selectedYear = tv;
				}
			}
			// col was already advanced, so col - 1 is this cell's column. An empty name sends year
			// 0.
			invokeValidateYearView(tv, row, col - 1, 
					 yearName.equalsIgnoreCase("")? 0: Integer.parseInt(yearName));
			if (col == REMAIN_MAX_COLUMNS) {
				col = MIN_INDEX;row++;
			}
		}
	}

	/**
	 * Returns null for rows outside 0..5 or columns outside 0..6. Otherwise it wraps the cell's
	 * main and vice text views and their layout in a new DayCell.
	 */
	private ViewValidator.DayCell dayCell(int row, int col) {		
		ViewValidator.DayCell cell = null;
		if (row > DAY_MAX_ROWS - 2 || row < MIN_INDEX || 
			col > DAY_MAX_COLUMNS - 1 || col < MIN_INDEX) {
			
		} else {
			// Table child 0 is the weekday header, so week row r is child r + 1.
			TableRow tr = (TableRow) _days.getChildAt(row + 1);
			RelativeLayout rl = (RelativeLayout) tr.getChildAt(col);
			
			TextView main = (TextView) rl.findViewById(R.id.tvMain);
			TextView vice = (TextView) rl.findViewById(R.id.tvVice);
			cell = new ViewValidator.DayCell(main, vice, rl); 
		}
		return cell;
	}
	
	/**
	 * Returns the header text view for weekday column 0..6, or null outside that range.
	 */
	private TextView weekCell(int index) {
		TextView cell = null;
		if (index < MIN_INDEX || index > DAY_MAX_COLUMNS - 1) {
		} else {
			TableRow tr = (TableRow) _days.getChildAt(0);
			cell = (TextView) tr.getChildAt(index);	
		}
		return cell;
	}
	
	/**
	 * Returns null for the day view and for rows outside 0..2 or columns outside 0..3. Otherwise
	 * it returns the text view at that spot in the month, year or decade table.
	 */
	private TextView remainCell(ViewTypeEnum viewType, int rowIndex, int colIndex) {
		TextView view = null;
		if (viewType == ViewTypeEnum.DayView) {
			
		} else if (rowIndex > REMAIN_MAX_ROWS - 1 || rowIndex < MIN_INDEX || 
				   colIndex > REMAIN_MAX_COLUMNS - 1 || colIndex < MIN_INDEX) {
			
		} else {
			TableRow tr = null;
			switch(viewType) {
			case MonthView: tr = (TableRow) _months.getChildAt(rowIndex);break;
			case YearView: tr = (TableRow) _years.getChildAt(rowIndex);break;
			case DecadeView: tr = (TableRow) _decades.getChildAt(rowIndex);break;	
			}
			view = (tr != null? (TextView) tr.getChildAt(colIndex) : null);
		}
		return view;		
	}

	/**
	 * Inflates the layout into this view and caches the tables, navigator bar and buttons. Needs
	 * the colors from setupAttributes and _calendar from setupCurrentState.
	 */
	private void setupSubViews(Context context) {
		Log.d(LOG_CAT, "setupSubViews Begin");
		View v = LayoutInflater.from(context).inflate(R.layout.calendar, this, true);
		_days = (TableLayout) v.findViewById(R.id.tlDays);
		_months = (TableLayout) v.findViewById(R.id.tlMonths);
		_years = (TableLayout) v.findViewById(R.id.tlYears);
		_decades = (TableLayout) v.findViewById(R.id.tlDecades);
		_llnavigator = (LinearLayout) v.findViewById(R.id.llNavigationBar);
		_tvDummySelected = (TextView) v.findViewById(R.id.tvDummySelected);
		
		_up = (TextView) v.findViewById(R.id.tvSelector);
		_up.setTextColor(_textColorOfNavigator);
		_prev = (TextView) v.findViewById(R.id.tvPrevious);
		_prev.setTextColor(_textColorOfNavigator);
		_next = (TextView) v.findViewById(R.id.tvNext);
		_next.setTextColor(_textColorOfNavigator);
		_gototoday = (TextView) v.findViewById(R.id.tvGotoToday);
		_gototoday.setTextColor(_textColorOfNavigator);
		// The go-to-today button starts with the full name of the wrapper's date, read right after
		// the wrapper was made, so today.
		_gototoday.setText(_calendar.getFullName());
		Log.d(LOG_CAT, "setupSubViews End");
	}

	/**
	 * The tag holds the zero-based month index that MonthHandler and checkWhetherSelectedView
	 * read. It fills the 12 cells straight from the name array.
	 */
	private void validateMonthView() {
		String shortMonthNames[] = _calendar.getMonthNames();
		int monthNameIndex = 0;		
		boolean hasChecked = false;
		for (int i = 0; i < REMAIN_MAX_ROWS;i++) {
			for (int j = 0; j < REMAIN_MAX_COLUMNS; j++) {
				TextView tv = remainCell(ViewTypeEnum.MonthView, i, j);
				tv.setText(shortMonthNames[monthNameIndex]);
				tv.setTextColor(_textColorOfVisible);
				tv.setTag(monthNameIndex);
				monthNameIndex++;
				if (!hasChecked) {
					hasChecked = checkWhetherSelectedView(ViewTypeEnum.MonthView, tv);
					if (hasChecked) {
						setSelectedCell(_selectedMonth, tv);
						_selectedMonth = tv;
					}
				}
				// monthNameIndex has already been advanced, so validators get a one-based month:
				// the first cell sends 1, the last 12.
				invokeValidateMonthView(tv, i, j, monthNameIndex);
			}
		}
	}

	/**
	 * Day cells get both click and touch listeners on their layout, 42 in all. Month, year and
	 * decade cells get only the click listener.
	 */
	private void setupListeners(ViewTypeEnum type, AndroidAdapter listener) {		
		if (type == ViewTypeEnum.DayView) {
			for (int i = 0; i < DAY_MAX_ROWS - 1;i++) {
				for (int j = 0; j < DAY_MAX_COLUMNS; j++) {
					DayCell dc = dayCell(i, j);
					// The listener objects come from the handler through its adapt method.
					dc.parent.setOnClickListener(listener.adapt(OnClickListener.class));
					dc.parent.setOnTouchListener(listener.adapt(OnTouchListener.class));
				}
			}
		} else {
			for (int i = 0; i < REMAIN_MAX_ROWS;i++) {
				for (int j = 0; j < REMAIN_MAX_COLUMNS; j++) {				
					TextView view = remainCell(type, i, j);
					view.setOnClickListener(listener.adapt(OnClickListener.class));
				}
			}
		}
	}

	/**
	 * Steps the current view forward when the next button is the source, otherwise backward.
	 */
	private OnClickListener _incrementClicked = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Any source other than _next steps backward, which is how a right fling that passes
			// _up moves back.
			int inc = v == _next? 1 : -1;			
			if (_currentViewType == ViewTypeEnum.DayView) {
				_calendar.addMonth(inc);
			} else if (_currentViewType == ViewTypeEnum.MonthView){
				_calendar.addYear(inc);
			} else if (_currentViewType == ViewTypeEnum.YearView) {				
				// At the year level a step is a decade, at the decade level a century: backward in
				// the year view subtracts 10 years.
				_calendar.addYear(inc * 10);
			} else if (_currentViewType == ViewTypeEnum.DecadeView) {
				_calendar.addYear(inc * 100);
			}
			validateView(_currentViewType);
			invokeSelectedDayChangedListener();
		}
	};		
	
	
	/**
	 * The order follows dependencies: the colors and the wrapper are needed by setupSubViews, and
	 * the inflated views are needed by setupDrawables and the listener wiring. The handlers made
	 * in setupCurrentState are needed by setupListeners.
	 */
	private void initialize(Context context, AttributeSet attrs) {
		setupAttributes(attrs);
		setupCurrentState();
		setupSubViews(context);
		setupDrawables(context);
		
		_up.setOnClickListener(_upClicked);
		_prev.setOnClickListener(_incrementClicked);
		_next.setOnClickListener(_incrementClicked);
		_gototoday.setOnClickListener(_gotoTodayClicked);
		
		setupListeners(ViewTypeEnum.DayView, _dayClicked);
		setupListeners(ViewTypeEnum.MonthView, _monthClicked);
		setupListeners(ViewTypeEnum.YearView, _yearClicked);
		setupListeners(ViewTypeEnum.DecadeView, _decadeClicked);
		
		// Added before any caller's validator, so the built-in lunar text and today color are
		// applied first and later validators can override them.
		addViewValidator(_defaultVV);
		validateView();		
	}
	
	
	
	/**
	 * Reads the normal and highlighted backgrounds that setSelectedDC and setSelectedCell later
	 * swap onto cells.
	 */
	private void setupDrawables(Context context) {
		Log.d(LOG_CAT, "setupDrawables Begin");
		_background = _llnavigator.getBackground();
		_selected = _tvDummySelected.getBackground();
		Log.d(LOG_CAT, "setupDrawables End");
	}

	private int _textColorOfVisible, _textColorOfInvisible, _textColorOfNavigator, _textColorOfToday, _textColorOfWeekName;
	private boolean _isShowLunar;
	private void setupAttributes(AttributeSet attrs) {
		Log.d(LOG_CAT, "setupAttributes Begin");
		// With a null attrs, from the code-only constructor, every value below takes its default.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);
		
		// Visible text defaults to opaque black and dimmed text to opaque gray. Navigator and
		// weekday colors fall back to the visible color, and today's color defaults to opaque
		// blue.
		_textColorOfVisible = typedArray.getColor(R.styleable.CalendarView_textColorOfVisible, 0xff000000);
		_textColorOfInvisible = typedArray.getColor(R.styleable.CalendarView_textColorOfInvisible, 0xff888888);
		_textColorOfNavigator = typedArray.getColor(R.styleable.CalendarView_textColorOfNavigator, _textColorOfVisible);
		_textColorOfWeekName = typedArray.getColor(R.styleable.CalendarView_textColorOfWeekName, _textColorOfVisible);
		_isShowLunar = typedArray.getBoolean(R.styleable.CalendarView_isShowLunar, false);		
		_textColorOfToday = typedArray.getColor(R.styleable.CalendarView_textColorOfToday, 0xff0000ff);
		
		Log.d(LOG_CAT, "setupAttributes End");
	}

	/**
	 * Month cell handler: picks the tapped month in the current year and drops to the day view.
	 */
	class MonthHandler extends AndroidAdapter implements OnClickListener,
			OnTouchListener {
		@Override
		public void onClick(View v) {
			// Compared before the date changes, so the listener is called only when the month
			// really changes; the grid is redrawn either way.
			boolean modified = _calendar.getMonth() != (Integer) v.getTag();
			_calendar.setYearAndMonth(_calendar.getYear(), (Integer) v.getTag());
			validateView(ViewTypeEnum.DayView);
			if (modified) {
				invokeSelectedDayChangedListener();
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onClick(v);
			}
			return false;
		}
	};

	/**
	 * Moves one level up: day to month to year to decade. The decade view has no case, and its up
	 * button is disabled.
	 */
	private OnClickListener _upClicked = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (_currentViewType) {
			case DayView:
				validateView(ViewTypeEnum.MonthView);
				break;
			case MonthView:
				validateView(ViewTypeEnum.YearView);
				break;
			case YearView:
				validateView(ViewTypeEnum.DecadeView);
				break;
			}
		}
	};
	
	/**
	 * Sets year, month and day one after another from the captured _today, then shows the day view
	 * and tells the listener without checking for a change.
	 */
	private OnClickListener _gotoTodayClicked = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			_calendar.setYear(_today.get(Calendar.YEAR));
			_calendar.setMonth(_today.get(Calendar.MONTH));
			_calendar.setDay(_today.get(Calendar.DAY_OF_MONTH));
			validateView(ViewTypeEnum.DayView);
			
			invokeSelectedDayChangedListener();
		}
	};
	
	/**
	 * onTouchEvent is the left operand of &&, so it runs for every event, after the children have
	 * had it through super. The result is true only when both handled it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = super.dispatchTouchEvent(ev);
		return onTouchEvent(ev) && result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every event for flings; the view's own handling keeps the
		// long press that opens the context menu.
		return _gd.onTouchEvent(event) | super.onTouchEvent(event);
	}
	
	/**
	 * Day cell handler: on ACTION_DOWN onTouch calls onClick directly and returns true, consuming
	 * the touch on the cell.
	 */
	class DayHandler extends AndroidAdapter implements OnClickListener,
			OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onClick(v);
			}
			return true;
		}

		@Override
		public void onClick(View v) {			
			// The tag is an int[2]: the first item is the offset to the previous/next month
			// and the second item is the day number.
			Log.d(LOG_CAT, "Day Clicked Begin");
			TextView main = (TextView) v.findViewById(R.id.tvMain);			
			int[] tag = (int[]) main.getTag();
			// A tap is a change when it picks another day or any cell of a neighboring month, even
			// one with the same day number.
			boolean modified = _calendar.getDay() != tag[1] || tag[0] != 0;
			
			if (modified) {
				TextView vice = (TextView) v.findViewById(R.id.tvVice);
				// Moves by the cell's month offset and sets its day: a leading cell tagged [-1,
				// 30] selects the 30th of the previous month.
				_calendar.addMonthSetDay(tag[0], tag[1]);
				if (tag[0] != 0) {
					// A neighboring-month tap redraws the whole grid; a tap inside the current
					// month only moves the highlight.
					validateView(ViewTypeEnum.DayView);					
				} else {
					DayCell dc = new DayCell(main, vice, (ViewGroup) v);
					setSelectedDC(dc);										
				}
				invokeSelectedDayChangedListener();
			}

			Log.d(LOG_CAT, "Day Clicked End");
		}
	};
	
	/**
	 * Restores the old cell's background before highlighting the new one, then tells the
	 * validators. Either cell may be null.
	 */
	private void setSelectedDC(DayCell dc) {
		DayCell oldCell = _selectedDC;
		DayCell newCell = dc;
		if (_selectedDC != null) {
			_selectedDC.parent.setBackgroundDrawable(_background);
		}
		_selectedDC = dc;
		if (_selectedDC != null) {
			_selectedDC.parent.setBackgroundDrawable(_selected);
		}
		
		invokeValidateDaySelectedChanged(oldCell, newCell);
	}
	
	/**
	 * Background swap for the month, year and decade grids; callers store the new cell in the
	 * matching field themselves.
	 */
	private void setSelectedCell(View _oldSelected, View _newSelected) {
		if (_oldSelected != null) {
			_oldSelected.setBackgroundDrawable(_background);
		}
		if (_newSelected != null) {
			_newSelected.setBackgroundDrawable(_selected);
		}		
	}

	/**
	 * Year cell handler: empty cells are ignored. Otherwise it sets the tapped year and drops to
	 * the month view.
	 */
	private class YearHandler extends AndroidAdapter implements OnClickListener,
			OnTouchListener {
		@Override
		public void onClick(View v) {
			String yearName = (String) v.getTag();
			if (!yearName.equalsIgnoreCase("")) {
				boolean modified = _calendar.getYear() != Integer.parseInt(yearName);
				_calendar.setYear(Integer.parseInt(yearName));
				validateView(ViewTypeEnum.MonthView);
				if (modified) {
					invokeSelectedDayChangedListener();
				}
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onClick(v);
			}
			return false;
		}
	};

	/**
	 * Decade cell handler: drops to the year view at the decade's first year.
	 */
	private class DecadeHandler extends AndroidAdapter implements
			OnClickListener, OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onClick(v);
			}
			return false;
		}

		@Override
		public void onClick(View v) {
			String decadeName = (String) v.getTag();
			if (!decadeName.equalsIgnoreCase("")) {
				// Only the first four characters, the begin year, are used.
				String yearName = decadeName.substring(0, 4);
				boolean modified = _calendar.getYear() !=  Integer.parseInt(yearName);
				_calendar.setYear(Integer.parseInt(yearName));
				validateView(ViewTypeEnum.YearView);
				if (modified) {
					invokeSelectedDayChangedListener();
				}
			}
		}
	};
	
	/**
	 * Fills the 42 day cells from the wrapper's grid and tags each with {monthOffset, day}. The
	 * day click handler and the selection check read that tag.
	 */
	private void validateDayView() {
		// The header is written once; the week names are not read again later.
		if (!_isRenderWeeks) {
			String shortWeekDayNames[] = _calendar.getWeekNames();
			for (int i = 0; i < DAY_MAX_COLUMNS; i++) {
				TextView tv = weekCell(i);
				tv.setText(shortWeekDayNames[i]);
				tv.setTextColor(_textColorOfWeekName);
				tv.setTag(Integer.valueOf(i));
			}
			_isRenderWeeks = true;
		}

		// monthOffset starts at -1 and rises at each day 1 in the grid. For a grid 28, 29, 30, 31,
		// 1, ..., 1, ... the first four cells get -1, the current month 0 and the trailing cells
		// 1. A grid starting on day 1 begins at 0.
		int dayGrid[] = _calendar.get7x6DayNames();
		int monthOffset = -1;
		int row = 0;
		int col = 0;
		boolean hasChecked = false;
		for (int i = 0; i < dayGrid.length; i++) {
			int day = dayGrid[i];
			if (day == 1) {
				monthOffset++;
			}
			DayCell dc = dayCell(row, col);
			dc.main.setText(String.valueOf(day));
			int x[] = { monthOffset, day };
			dc.main.setTag(x);			
			dc.vice.setTag(x);
			if (monthOffset == 0) {
				dc.main.setTextColor(_textColorOfVisible);
			} else {
				dc.main.setTextColor(_textColorOfInvisible);
			}
			if (!hasChecked) {
				hasChecked = checkWhetherSelectedView(ViewTypeEnum.DayView, dc.main);		        
				if (hasChecked) {
					setSelectedDC(dc);
				}
			}
			
			// Shifts the wrapper's date by the offset and sets the cell's day to get the real
			// year, zero-based month and date passed to validators.
			Calendar cal = _calendar.getDate();
			cal.add(Calendar.MONTH, monthOffset);
			cal.set(Calendar.DATE, day);
			
			invokeValidateDayView(dc, row, col, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
			col++;
			if (col == DAY_MAX_COLUMNS) {
				col = MIN_INDEX;
				row++;
			}
		}
	}
	
	/**
	 * Decides whether a cell holds the current date, from its tag. Day cells match only inside the
	 * current month, so a trailing day 5 never matches. Decade ranges include both ends.
	 */
	private boolean checkWhetherSelectedView(ViewTypeEnum viewType, TextView tv) {
		boolean result = false;
		switch(viewType) {
		case DayView:
			int[] x = (int[]) tv.getTag();
			if (x[0] == 0) {
				result = x[1] == _calendar.getDay();
			}
			break;
		case MonthView:
			int m = (Integer) tv.getTag();
			result = _calendar.getMonth() == m;
			break;
		case YearView:
			String y = (String) tv.getTag();
			// The year tag is compared with the wrapper's year name, ignoring case.
			result = y.equalsIgnoreCase(_calendar.getYearName());
			break;
		case DecadeView:
			String d = (String) tv.getTag();
			if (!d.equalsIgnoreCase("")) {
				String b = d.substring(0, 4);
				String e = d.substring(6);
				int ib = Integer.parseInt(b);
				int ie = Integer.parseInt(e);
				result = _calendar.getYear() >= ib && _calendar.getYear() <= ie;
			}
			break;
		}		
		return result;
	}


	/**
	 * Makes the animations, gesture detector, validator list, the four cell handlers and the
	 * wrapper. These must all exist before setupSubViews and setupListeners use them.
	 */
	private void setupCurrentState() {
		Log.d(LOG_CAT, "setupCurrentState Begin");
		// define a Animation instance
	    slideLeftIn = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_left_in);
	    slideRightIn = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_right_in);
        // define a GestureDetector instance which named gd
	    _gd = new GestureDetector(new GestureListener());
	    setLongClickable(true);
	    
	    _viewValidators = new ArrayList<ViewValidator>();
	    
	    _dayClicked = new DayHandler();
		_monthClicked = new MonthHandler();
		_yearClicked = new YearHandler();
		_decadeClicked = new DecadeHandler();
		
		_calendar = new CalendarWrapper();
		// Today is read from the new wrapper, so it is the wrapper's starting date.
		_today = _calendar.getDate();
		_currentViewType = ViewTypeEnum.DayView;		
		_cc = LunarCalendar.getInstance();
		Log.d(LOG_CAT, "setupCurrentState End");
	}

	/**
	 * Passes the current day cell, which may be null when none is highlighted, and the wrapper's
	 * year, month and day. The month is on the same zero-based scale that is compared with
	 * Calendar.MONTH here.
	 */
	private void invokeSelectedDayChangedListener() {
		if (_onSelectedDayChangedListener != null) {
			_onSelectedDayChangedListener.onSelectedDayChanged(
					_selectedDC, _calendar.getYear(), _calendar.getMonth(), _calendar.getDay());
		}
	}
	
	
	/**
	 * Each validator is called for every cell during a render, so a slow validator slows every
	 * redraw.
	 */
	private void invokeValidateDayView(DayCell dc, int rowIndex, int colIndex, int year, int month, int day) {
		for (ViewValidator vv: _viewValidators) {
			vv.validateDayView(dc, rowIndex, colIndex, year, month, day);
		}
	}
	
	private void invokeValidateDaySelectedChanged(DayCell oldCell, DayCell newCell) {
		for (ViewValidator vv: _viewValidators) {
			vv.validateDaySelectedChanged(oldCell, newCell);
		}
	}
	
	private void invokeValidateMonthView(TextView tv, int rowIndex, int colIndex, int month) {
		for (ViewValidator vv: _viewValidators) {
			vv.validateMonthView(tv, rowIndex, colIndex, month);
		}
	}
	
	private void invokeValidateYearView(TextView tv, int rowIndex, int colIndex, int year) {
		for (ViewValidator vv: _viewValidators) {
			vv.validateYearView(tv, rowIndex, colIndex, year);
		}
	}
	
	private void invokeValidateDecadeView(TextView tv, int rowIndex, int colIndex, int beginYear, int endYear) {
		for (ViewValidator vv: _viewValidators) {
			vv.validateDecadeView(tv, rowIndex, colIndex, beginYear, endYear);
		}
	}

	/**
	 * Turns fast horizontal flings into next and previous steps at the current level.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A right-to-left fling of more than 120 pixels at more than 200 pixels per second
			// plays the right slide-in and steps forward.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				startAnimation(slideRightIn);
				_incrementClicked.onClick(_next);
				
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				
				startAnimation(slideLeftIn);
				// A left-to-right fling steps backward: passing _up, not _next, makes the step -1.
				_incrementClicked.onClick(_up);
			}

			// Returns true for every fling, including those too short or too slow to step.
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {			
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * Grid levels in the order the up button climbs them.
	 */
	static enum ViewTypeEnum {
		ItemView, DayView, MonthView, YearView, DecadeView
	};
	
	/**
	 * Built-in validator. Only day cells are touched: it shows or hides the lunar day name under
	 * each number and colors today's cell.
	 */
	private ViewValidator _defaultVV = new ViewValidator() {
		@Override
		public void validateYearView(TextView tv, int rowIndex, int colIndex,
				int year) {
		}
		
		@Override
		public void validateMonthView(TextView tv, int rowIndex, int colIndex,
				int month) {
		}
		
		@Override
		public void validateDecadeView(TextView tv, int rowIndex, int colIndex,
				int beginYear, int endYear) {
		}
		
		@Override
		public void validateDayView(DayCell dc, int rowIndex, int colIndex,
				int year, int month, int day) {
			// The lunar converter takes a one-based month, so month + 1; the month passed in here
			// is zero-based.
			if (_isShowLunar) {
				_cc.setGregorian(year, month + 1, day);
				dc.vice.setVisibility(View.VISIBLE);
				dc.vice.setText(_cc.chineseDayName());
			} else {
				dc.vice.setVisibility(View.GONE);
			}
			// Runs after validateDayView set the normal or dimmed color, so today's color wins,
			// also for a neighboring-month cell that is today.
			if ((year == _today.get(Calendar.YEAR) && month == _today.get(Calendar.MONTH)
					&& day == _today.get(Calendar.DATE))) {
				dc.main.setTextColor(_textColorOfToday);
			}
		}

		@Override
		public void validateDaySelectedChanged(DayCell oldCell, DayCell newCell) {
		}
	};
	
	public interface OnMonthChangedListener {
		void onMonthChanged(CalendarView view);
	}
	
	/**
	 * Called with the selected cell, which may be null, and the selected year, month and day.
	 */
	public interface OnSelectedDayChangedListener {		
		void onSelectedDayChanged(DayCell cell, int year, int month, int day);
	}
}
