/*
 * Sample activity that shows a calendar view from its layout and tints day cells through a
 * validator. onCreate finds the view, adds the validator, redraws so the validator reaches cells
 * that were already drawn, and then sets a selection listener that does nothing.
 */
package org.brinovia.android.calendar.samples;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import org.brinovia.android.calendar.CalendarView;
import org.brinovia.android.calendar.R;
import org.brinovia.android.calendar.ViewValidator;

public class Main extends Activity 
{
	private CalendarView _calendar;
	/**
	 * Only the day callback changes anything; the other callbacks leave the cells as drawn.
	 */
	private ViewValidator _vv = new ViewValidator()
	{

		@Override
		public void validateYearView(TextView yearCell, int rowIndex,
				int colIndex, int year) {
		}
		
		public void validateWeekView(TextView label, int rowIndex, int colIndex)
		{
			
		}

		@Override
		public void validateMonthView(TextView monthCell, int rowIndex,
				int colIndex, int month) {
			
		}

		@Override
		public void validateDecadeView(TextView decadeCell, int rowIndex,
				int colIndex, int startYear, int endYear) {
			
		}

		@Override
		public void validateDayView(ViewValidator.DayCell dayCell, int rowIndex, int colIndex,
				int year, int month, int day) 
		{
			if(day == 2)
				dayCell.main.setTextColor(Color.CYAN);
			
			// Runs after the day check, so a day 2 that falls in column 2 ends up yellow, not
			// cyan.
			if(colIndex == 2)
				dayCell.main.setTextColor(Color.YELLOW);
		}
		
		@Override
		public void validateDaySelectedChanged(
				ViewValidator.DayCell dayCellOfPreviousSelectedView, ViewValidator.DayCell newSelectedCell) 
		{
		} 
		
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.calendarsamplemain);
        _calendar = (CalendarView)findViewById( R.id.calendar_view );
    	_calendar.addViewValidator(_vv);
    	// The view drew its days before the validator was added, so they are drawn again with it.
    	_calendar.validateView();
    	
        // The listener body is empty, so selecting a day changes nothing beyond what the view does
        // itself.
        _calendar.setOnSelectedDayChangedListener(new CalendarView.OnSelectedDayChangedListener() 
        {
			
			@Override
			public void onSelectedDayChanged(ViewValidator.DayCell newSelectedDayCell, int year,
					int month, int day) 
			{
			}

		});
    }
}
