/*
 * Builds a three-wheel date picker from an inflated layout: the year wheel lists 2014 down to
 * 1915, the month wheel 1 to 12, and the day wheel 1 to daysInMonth. When a year or month
 * selection ends, a listener parses the selected year and month as a yyyy-MM date and stores that
 * month's actual length in daysInMonth. It then posts a reset of the day wheel so the wheel offers
 * that many days. init sets default positions and rebuilds the day list at once, and getDate reads
 * all three selections back; both need onFinishInflate to have run first.
 */
package com.landeza.baoxiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.landeza.baoxiao.R;
import com.jp.wheelview.WheelView;
import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePicker extends LinearLayout {

	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;
	/**
	 * Day count shown by the day wheel; 31 for the January first shown, until init or a year or
	 * month selection recomputes it.
	 */
	private int daysInMonth = 31;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Inflates time_picker into this layout itself; the three wheels are then looked up by id,
		// and every later method uses those references.
		LayoutInflater.from(getContext()).inflate(R.layout.time_picker, this);

		mWheelYear = (WheelView) findViewById(R.id.year);
		mWheelMonth = (WheelView) findViewById(R.id.month);
		mWheelDay = (WheelView) findViewById(R.id.day);

		mWheelYear.setData(getYearData());

		mWheelMonth.setData(getMonthData());

		mWheelDay.setData(getDayData());
		
		// Changing year or month recomputes the number of days in the selected month
		mWheelYear.setOnSelectListener(new WheelView.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {

				String year = mWheelYear.getSelectedText();
				String month = mWheelMonth.getSelectedText();
				// For example, year 2012 and month 2 give "2012-02", which yyyy-MM parses to
				// February 2012, so getActualMaximum(DATE) returns 29 because 2012 is a leap year.
				String strDate = String.format("%d-%02d", Integer.parseInt(year), Integer.parseInt(month));
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
				Calendar calendar = new GregorianCalendar();
				try {
					calendar.setTime(formatter.parse(strDate));
					daysInMonth = calendar.getActualMaximum(Calendar.DATE);
					// The day wheel reset is queued on this view's message queue, so it runs after
					// this callback returns rather than inside it.
					post(new Runnable() {

						@Override
						public void run() {
							mWheelDay.resetData(getDayData());
						}
					});
				} catch (ParseException e) {

				}
			}

			@Override
			public void selecting(int id, String text) {
				System.out.println(id + "," + text);

			}
		});
		// Repeats the year listener's recomputation, so a change on either wheel keeps the day
		// list at the selected month's length.
		mWheelMonth.setOnSelectListener(new WheelView.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {
				System.out.println(id + "," + text);
				String year = mWheelYear.getSelectedText();
				String month = mWheelMonth.getSelectedText();
				String strDate = String.format("%d-%02d", Integer.parseInt(year), Integer.parseInt(month));
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
				Calendar calendar = new GregorianCalendar();
				try {
					calendar.setTime(formatter.parse(strDate));
					daysInMonth = calendar.getActualMaximum(Calendar.DATE);
					post(new Runnable() {

						@Override
						public void run() {
							mWheelDay.resetData(getDayData());
						}
					});
					System.out.println("天数为=" + calendar.getActualMaximum(Calendar.DATE));

				} catch (ParseException e) {

				}
			}

			@Override
			public void selecting(int id, String text) {
				System.out.println(id + "," + text);
			}
		});

	}

	/**
	 * year is looked up in the 2014..1915 list; month and day are wheel positions (0-based month and day)
	 * and pass through getPosition, with day capped by that month's actual length, which the day
	 * wheel then offers.
	 */
	public void init(int year, int month, int day) {
		// getYearPosition searches the list built by getYearData, so 2014 maps to 0 and 1915 to
		// 99; a year outside that range gives 0, which is 2014.
		mWheelYear.setDefault(getYearPosition(year, 2014, 1915));
		mWheelMonth.setDefault(getPosition(month, 1, 12));
		// month + 1 turns the 0-based month into the calendar month, so init(2013, 1, 0) parses
		// "2013-02" and finds 28 days.
		String strDate = String.format("%d-%02d", year, month + 1);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		Calendar calendar = new GregorianCalendar();
		try {
			calendar.setTime(formatter.parse(strDate));
			int endDay = calendar.getActualMaximum(Calendar.DATE);
			daysInMonth = endDay;
			// The day list is rebuilt right here, not posted, so the default set on the next line
			// applies to a list of the new length.
			mWheelDay.resetData(getDayData());
			mWheelDay.setDefault(getPosition(day, 1, endDay));
			System.out.println("天数为=" + calendar.getActualMaximum(Calendar.DATE));
			Logger.d("year %s", "__" + getYearPosition(year, 2014, 1915) + ",month:" + getPosition(month, 1, 12) + ",day:"
					+ getPosition(day, 1, endDay));
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	public int getYearPosition(int year, int begin, int end) {
		// Scans from 1915 back toward 2014; each year appears only once, so the scan direction
		// does not change the index found.
		for (int i = getYearData().size() - 1; i >= 0; i--) {
			if (year == Integer.parseInt(getYearData().get(i))) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns index itself when it lies in begin..end, otherwise 0; month = 5 gives 5.
	 */
	public int getPosition(int index, int begin, int end) {
		for (int i = begin; i <= end; i++) {
			if (i == index) {
				return i;
			}
		}
		return 0;
	}

	private ArrayList<String> getYearData() {
		ArrayList<String> list = new ArrayList<String>();
		// Descending order gives 100 entries: index 0 is 2014 and index 99 is 1915.
		for (int i = 2014; i > 1914; i--) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	private ArrayList<String> getMonthData() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	private ArrayList<String> getDayData() {
		ArrayList<String> list = new ArrayList<String>();
		// Reads the shared daysInMonth, so callers set it first; a value of 28 lists "1" through
		// "28".
		for (int i = 1; i <= daysInMonth; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	public String getDate() {
		// Each wheel text is a plain integer, so parsing and zero-padding turn year 2013, month 2
		// and day 5 into 2013-02-05.
		return String.format("%d-%02d-%02d", Integer.parseInt(mWheelYear.getSelectedText()),
				Integer.parseInt(mWheelMonth.getSelectedText()), Integer.parseInt(mWheelDay.getSelectedText()));
	}
}
