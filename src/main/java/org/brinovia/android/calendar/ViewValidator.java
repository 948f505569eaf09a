/*
 * Declares callbacks that hand an implementer each calendar cell's view, its row and column, and
 * the date it shows, so year, month, decade and day cells can be adjusted.
 */
package org.brinovia.android.calendar;

import android.view.ViewGroup;
import android.widget.TextView;

public interface ViewValidator {
	public static class DayCell {
		public TextView main;
		public TextView vice;
		public ViewGroup parent;
		public DayCell(TextView _main, TextView _vice, ViewGroup _viewGroup) {
			main = _main;
			vice = _vice;
			parent = _viewGroup;
		}
	}

	public void validateYearView(TextView tvYear, int rowIndex, int colIndex, int year);

	public void validateMonthView(TextView tvMonth, int rowIndex, int colIndex,
			int month);

	public void validateDecadeView(TextView tvDecade, int rowIndex,
			int colIndex, int beginYear, int endYear);

	public void validateDayView(DayCell dayCell, int rowIndex, int colIndex, int year,
			int month, int day);

	/**
	 * Receives the previously selected day cell and the newly selected one in a single call.
	 */
	public void validateDaySelectedChanged(DayCell oldSelected,
			DayCell newSelected);
}
