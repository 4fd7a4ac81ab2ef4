/*
 * Week-header bar for the calendar library: it inflates its own label layout, writes a weekday
 * label into each child TextView rotated by the week's start day, and keeps exactly one child
 * selected.
 */
package com.cynelin.cosmetology.modular_base.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.cynelin.cosmetology.modular_base.R;

public class CustomWeekBar extends WeekBar {
	/**
	 * Child index marked selected; it starts at 0, so the first selection call clears child 0.
	 */
	private int selectedIndex;

	public CustomWeekBar(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void a(Calendar calendar, int i, boolean isClick) {
		getChildAt(selectedIndex).setSelected(false);
		int index = a(calendar, i);
		getChildAt(index).setSelected(true);
		selectedIndex = index;
	}

	@Override
	protected void a(int weekStart) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be a TextView, or this cast fails.
			TextView view = (TextView) getChildAt(i);
			view.setText(getWeekLabel(i, weekStart));
		}
	}

	// Shifts the label array according to the first day of the week
	private String getWeekLabel(int index, int weekStart) {
		String[] chineseLabels = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
		// Assumes index 0..6 and at least seven labels; start 2 shifts forward (index 6 → label
		// 0), and any start besides 1 and 2 shifts back (index 0 → label 6).
		if (weekStart == 1) {
			return chineseLabels[index];
		} else if(weekStart == 2) {
			return chineseLabels[index==6?0:index+1];
		}
		return chineseLabels[index==0?6:index-1];
	}
}
