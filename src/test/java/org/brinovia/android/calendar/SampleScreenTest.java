/*
 * Starts the sample activity and checks the day grid's text colours: column 2 yellow in every
 * week, and a cell showing "2" cyan elsewhere.
 */
package org.brinovia.android.calendar;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.brinovia.android.calendar.samples.Main;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SampleScreenTest {

	@Test
	public void sampleColoursDayTwoAndThirdColumn() {
		Main sample = Robolectric.buildActivity(Main.class).setup().get();
		CalendarView cv = (CalendarView) sample.findViewById(R.id.calendar_view);
		TableLayout days = (TableLayout) cv.findViewById(R.id.tlDays);
		int checked = 0;
		// Row 0 of tlDays holds the week names, so the six weeks are rows 1 to 6.
		for (int r = 1; r <= 6; r++) {
			TableRow row = (TableRow) days.getChildAt(r);
			for (int c = 0; c < 7; c++) {
				TextView main = (TextView) row.getChildAt(c).findViewById(R.id.tvMain);
				if (c == 2) {
					assertEquals(Color.YELLOW, main.getCurrentTextColor());
					checked++;
				} else if (main.getText().toString().equals("2")) {
					assertEquals(Color.CYAN, main.getCurrentTextColor());
					checked++;
				}
			}
		}
		// Column 2 gives six matches, so this passes only when a "2" also shows outside that
		// column.
		assertEquals(true, checked >= 7);
	}
}
