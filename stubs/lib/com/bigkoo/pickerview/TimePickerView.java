// Stands in for the outside library Android-PickerView 3.x (com.bigkoo.pickerview): the date picker.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A DatePickerDialog. Every caller shows year, month and day only, so that is what it offers;
 * the look options (labels, divider colour, text size, decor view) are accepted without effect.
 */
public class TimePickerView {

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, View v);
	}

	private final Builder builder;
	private final Calendar date = Calendar.getInstance();

	private TimePickerView(Builder builder) {
		this.builder = builder;
		if (builder.date != null) {
			date.setTimeInMillis(builder.date.getTimeInMillis());
		}
	}

	public void show() {
		show(null);
	}

	/** v comes back as the callback's View, unchanged. */
	public void show(final View v) {
		DatePickerDialog dialog = new DatePickerDialog(builder.context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				date.set(year, month, dayOfMonth);
				builder.listener.onTimeSelect(date.getTime(), v);
			}
		}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		if (builder.startDate != null) {
			dialog.getDatePicker().setMinDate(builder.startDate.getTimeInMillis());
		}
		if (builder.endDate != null) {
			dialog.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
		}
		dialog.show();
	}

	public static class Builder {
		private final Context context;
		private final OnTimeSelectListener listener;
		private Calendar startDate;
		private Calendar endDate;
		private Calendar date;

		public Builder(Context context, OnTimeSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setType(boolean[] type) {
			return this;
		}

		public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
			return this;
		}

		public Builder isCenterLabel(boolean centerLabel) {
			return this;
		}

		public Builder setDividerColor(int color) {
			return this;
		}

		public Builder setContentSize(int size) {
			return this;
		}

		public Builder setDecorView(ViewGroup decorView) {
			return this;
		}

		public Builder setRangDate(Calendar startDate, Calendar endDate) {
			this.startDate = startDate;
			this.endDate = endDate;
			return this;
		}

		/** The date the picker opens on; later it opens on the last chosen date. */
		public Builder setDate(Calendar date) {
			this.date = date;
			return this;
		}

		public TimePickerView build() {
			return new TimePickerView(this);
		}
	}
}
