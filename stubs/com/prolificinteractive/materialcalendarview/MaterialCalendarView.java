/*
 * Stand-in for Material CalendarView's MaterialCalendarView (see CalendarDay): a month grid the
 * driver picks one day or a range of days on, within optional limits, with the app's decorators
 * drawn on the day labels. Holds the members the app calls.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Unlike the library's paged month view, this view changes month only through its two arrow
 * buttons, not by swiping, and rebuilds every day label after each change.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;
    public static final int SELECTION_MODE_RANGE = 3;

    public interface OnDateSelectedListener {
        void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
    }

    public interface OnRangeSelectedListener {
        void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates);
    }

    /** The limits of the days that may be picked; edit() then commit() changes them. */
    public final class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public final class StateBuilder {
        private CalendarDay min = minDate;
        private CalendarDay max = maxDate;

        /** Sets the first day that may be picked (null: none). */
        public StateBuilder setMinimumDate(@Nullable CalendarDay day) {
            min = day;
            return this;
        }

        /** Sets the last day that may be picked (null: none). */
        public StateBuilder setMaximumDate(@Nullable CalendarDay day) {
            max = day;
            return this;
        }

        /** Commits the limits. */
        public StateBuilder commit() {
            minDate = min;
            maxDate = max;
            render();
            return this;
        }
    }

    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final List<CalendarDay> selected = new ArrayList<>();
    private final TextView header;
    private final LinearLayout grid;
    private CalendarDay minDate;
    private CalendarDay maxDate;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int shownYear;
    private int shownMonth;
    private OnDateSelectedListener dateListener;
    private OnRangeSelectedListener rangeListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> showMonth(-1));
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> showMonth(1));
        bar.addView(previous);
        bar.addView(header, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(next);
        addView(bar);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        CalendarDay today = CalendarDay.today();
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        render();
    }

    /** Adds a decorator. */
    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public State state() {
        return new State();
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        selected.clear();
        render();
    }

    public void setSelectedDate(@Nullable CalendarDay day) {
        selected.clear();
        if (day != null) {
            selected.add(day);
            shownYear = day.getYear();
            shownMonth = day.getMonth();
        }
        render();
    }

    @NonNull
    public List<CalendarDay> getSelectedDates() {
        return new ArrayList<>(selected);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        rangeListener = listener;
    }

    /** The driver tapped [day]: selects it (or ends a range at it) and tells the listeners. */
    private void onDayClicked(CalendarDay day) {
        if (!isEnabled(day) || selectionMode == SELECTION_MODE_NONE) return;
        boolean nowSelected = true;
        if (selectionMode == SELECTION_MODE_RANGE && selected.size() == 1 && !selected.get(0).equals(day)) {
            CalendarDay first = selected.get(0);
            CalendarDay from = first.compareTo(day) < 0 ? first : day;
            CalendarDay to = first.compareTo(day) < 0 ? day : first;
            selected.clear();
            Calendar c = calendarOf(from);
            for (CalendarDay d = from; d.compareTo(to) <= 0; d = dayOf(c)) {
                selected.add(d);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            render();
            if (rangeListener != null) rangeListener.onRangeSelected(this, getSelectedDates());
            return;
        }
        if (selectionMode == SELECTION_MODE_MULTIPLE && selected.contains(day)) {
            selected.remove(day);
            nowSelected = false;
        } else {
            if (selectionMode != SELECTION_MODE_MULTIPLE) selected.clear();
            selected.add(day);
        }
        render();
        if (dateListener != null) dateListener.onDateSelected(this, day, nowSelected);
    }

    private boolean isEnabled(CalendarDay day) {
        return (minDate == null || day.compareTo(minDate) >= 0) && (maxDate == null || day.compareTo(maxDate) <= 0);
    }

    private void showMonth(int step) {
        shownMonth += step;
        if (shownMonth < 1) {
            shownMonth = 12;
            shownYear--;
        } else if (shownMonth > 12) {
            shownMonth = 1;
            shownYear++;
        }
        render();
    }

    private static Calendar calendarOf(CalendarDay day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return c;
    }

    private static CalendarDay dayOf(Calendar c) {
        return CalendarDay.from(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private void render() {
        if (grid == null) return;
        // The header reads year-month as digits here, while the library's default title shows the
        // month's name and the year.
        header.setText(shownYear + "-" + (shownMonth < 10 ? "0" : "") + shownMonth);
        grid.removeAllViews();
        Calendar c = calendarOf(CalendarDay.from(shownYear, shownMonth, 1));
        // Weeks always start on Sunday here, while the library by default starts them on the first
        // day of the week of the device's locale.
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int cell = 0; cell < lead + days; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            if (cell >= lead) {
                CalendarDay day = CalendarDay.from(shownYear, shownMonth, cell - lead + 1);
                label.setText(decorate(day));
                boolean enabled = isEnabled(day);
                label.setEnabled(enabled);
                label.setTextColor(selected.contains(day) ? Color.WHITE : enabled ? Color.BLACK : Color.LTGRAY);
                // Selected days always get this fixed colour here, while the library's default
                // selection colour is the theme's accent colour.
                label.setBackgroundColor(selected.contains(day) ? 0xFFEE4D2D : Color.TRANSPARENT);
                label.setOnClickListener(v -> onDayClicked(day));
            }
            row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private CharSequence decorate(CalendarDay day) {
        SpannableString text = new SpannableString(String.valueOf(day.getDay()));
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(span -> text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
            }
        }
        return text;
    }
}
