/*
 * Builds a bottom-anchored picker with year, month and day wheels, a two-entry morning/afternoon
 * wheel, and hour and minute wheels, and on confirm hands the chosen date and time strings to a
 * SetdatetimeListener. initData fills each wheel from a list cached in a field, building that list
 * from the current clock only the first time. It also registers listeners so that changing the
 * year or month rebuilds the day list through updateDayUI. The Calendar field cal is shared:
 * initData sets it to now, and updateDayUI moves it to the first day of the selected month.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.hy.frame.view.MyWheelView;
import com.hy.frame.view.MyWheelView.OnWheelViewListener;
import com.lormetra.R;
import com.lormetra.bean.DateInfo;
import com.lormetra.common.SetdatetimeListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeDateDialog extends BaseDialog {

	private MyWheelView mwvYear;
	private MyWheelView mwvMonth;
	private MyWheelView mwvDay;
	private MyWheelView afternoon;
	private MyWheelView mwvHour;//小时
	private MyWheelView mwvMinute;//分钟
	private Calendar cal;
	/**
	 * The year list runs from 30 years before the current year to 30 after, which gives 2*30+1 =
	 * 61 entries, with the current year at index 30.
	 */
	private int YEAR_RANGE=30;

	private List<DateInfo> years;
	private List<DateInfo> months;
	private List<DateInfo> days;
	private List<DateInfo> afternoonData;
	private List<DateInfo> hours;//小时
	private List<DateInfo> minutes;//分钟

	public SetdatetimeListener listener;

	public TimeDateDialog(Context context,SetdatetimeListener listener) {
		super(context);
		this.listener=listener;
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dialog_timedate;
	}

	@Override
	protected void initWindow() {
		windowDeploy(-1, -2, Gravity.BOTTOM);
	}

	@Override
	protected void initView() {
		getViewAndClick(R.id.tv_cancel);
		getViewAndClick(R.id.tv_enter);
		mwvYear = (MyWheelView) getView(R.id.date_mwvYear);
		mwvMonth = (MyWheelView) getView(R.id.date_mwvMonth);
		mwvDay = (MyWheelView) getView(R.id.date_mwvDay);
		afternoon = (MyWheelView) getView(R.id.afternoon_mwvYear);
		mwvHour = (MyWheelView) getView(R.id.time_mwvYear);
		mwvMinute = (MyWheelView) getView(R.id.minute_mwvYear);
		afternoon.setLineColor(getContext().getResources().getColor(R.color.line_color));
		mwvHour.setLineColor(getContext().getResources().getColor(R.color.line_color));
		mwvMinute.setLineColor(getContext().getResources().getColor(R.color.line_color));
		mwvYear.setLineColor(getContext().getResources().getColor(R.color.line_color));
		mwvMonth.setLineColor(getContext().getResources().getColor(R.color.line_color));
		mwvDay.setLineColor(getContext().getResources().getColor(R.color.line_color));

	}

	@Override
	protected void initData() {
		cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Each list is built only while it is still null; on later runs the cached list is reused
		// and no selection is set here.
		if (years == null) {
			int currYear = cal.get(Calendar.YEAR);
			years = new ArrayList<>();
			for (int i = currYear -YEAR_RANGE; i <= currYear+YEAR_RANGE; i++)
				years.add(new DateInfo(i, i + "年"));
			mwvYear.setSeletion(YEAR_RANGE);
			mwvYear.setItems(years);
		} else {
			mwvYear.setItems(years);
		}

		DecimalFormat df = new DecimalFormat("00");
		if (months == null) {
			// Calendar.MONTH is zero-based while the items carry flags 1..12, so the raw value is
			// already the list index, e.g. MONTH 0 selects the entry with flag 1.
			int currMonth = cal.get(Calendar.MONTH);
			months = new ArrayList<>();
			for (int i = 1; i <= 12; i++)
				months.add(new DateInfo(i, df.format(i) + "月"));
			mwvMonth.setSeletion(currMonth);
			mwvMonth.setItems(months);
		} else {
			mwvMonth.setItems(months);
		}

		if (days == null) {
			int currDay = cal.get(Calendar.DAY_OF_MONTH);
			days = new ArrayList<>();
			// The number of days comes from the current month's actual length, and currDay - 1
			// turns the one-based day into a list index.
			for (int i = 1; i <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); i++)
				days.add(new DateInfo(i, df.format(i) + "日"));
			mwvDay.setSeletion(currDay - 1);
			mwvDay.setItems(days);
		} else {
			mwvDay.setItems(days);
		}
		mwvYear.setOnWheelViewListener(new OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, Object item) {
				updateDayUI();
			}
		});

		mwvMonth.setOnWheelViewListener(new OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, Object item) {
				updateDayUI();
			}
		});


		// 上下午
		if (afternoonData==null){
			afternoonData = new ArrayList<>();
			DateInfo d0 = new DateInfo(0
					, "上午");
			afternoonData.add(d0);
			DateInfo d1 = new DateInfo(1
					, "下午");
			afternoonData.add(d1);
		}
		// 小时、分钟

		/**
		 * 获取系统当前时间
		 */
		cal.setTimeInMillis(System.currentTimeMillis());
		DecimalFormat df1 = new DecimalFormat("00");
		if (hours == null) {
			int currTime = cal.get(Calendar.HOUR_OF_DAY);
			hours = new ArrayList<>();
			// The current HOUR_OF_DAY doubles as the index into 0..23, so hour 9 selects the label
			// "09".
			for (int i = 0; i < 24; i++)
				hours.add(new DateInfo(i, df1.format(i)));
			mwvHour.setSeletion(currTime);
			mwvHour.setItems(hours);
		} else {
			mwvHour.setItems(hours);
		}
		if (minutes == null) {
			int currMin = cal.get(Calendar.MINUTE);
			minutes = new ArrayList<>();
			for (int i = 0; i < 60; i++)
				minutes.add(new DateInfo(i, df1.format(i)));
			mwvMinute.setSeletion(currMin);
			mwvMinute.setItems(minutes);
		} else {
			mwvMinute.setItems(minutes);
		}


		afternoon.setItems(afternoonData);

	}

	/**
	 * Sets cal to the 1st of the selected month so getActualMaximum gives that month's length. The
	 * month flag is reduced by one because Calendar months start at 0; e.g. flag 2 becomes
	 * Calendar month 1, which has 28 or 29 days depending on the year. The existing list is
	 * cleared and refilled, so the field keeps the same object.
	 */
	private void updateDayUI() {
		DateInfo y = (DateInfo) mwvYear.getSelectedObject();
		DateInfo m = (DateInfo) mwvMonth.getSelectedObject();
		cal.set(y.getFlag(), m.getFlag()- 1, 1, 00, 00,00);
		DecimalFormat df = new DecimalFormat("00");
		if (days == null) {
			days = new ArrayList<>();
			for (int i = 1; i <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); i++)
				days.add(new DateInfo(i, df.format(i) + "日"));
			mwvDay.setItems(days);
		} else {
			days.clear();
			for (int i = 1; i <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); i++)
				days.add(new DateInfo(i, df.format(i) + "日"));
			mwvDay.setItems(days);
		}
	}


	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		// The listener receives the date first and the time second, and the dialog closes only
		// after both calls.
		case R.id.tv_enter:
			listener.getDate(getDate());
			listener.getTime(getTime());
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 对外接口
	 */
	public String getDate() {
		// The day comes from the index plus one, not from the item, so it is appended without
		// padding or suffix: index 4 adds "5" while the wheel shows "05日".
		int d = mwvDay.getSelectedIndex() + 1;
		return mwvYear.getSelectedItem() + mwvMonth.getSelectedItem() + d;
	}
	/**
	 * Only the hour and minute wheels feed the result, joined with a colon.
	 */
	public String getTime(){
		return  mwvHour.getSelectedItem()+":"+ mwvMinute.getSelectedItem();
	}
}
