/* Stand-in for Material CalendarView's DayViewDecorator (see CalendarDay). */
package com.prolificinteractive.materialcalendarview;

/** Decorates the days it picks: shouldDecorate(day) picks, decorate(view) adds the decoration. */
public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
