/* Stand-in for Material CalendarView's DayViewFacade (see CalendarDay). */
package com.prolificinteractive.materialcalendarview;

/** What a decorator may change on a day: addSpan(span) adds a span to the day's label. */
public interface DayViewFacade {
    void addSpan(Object span);
}
