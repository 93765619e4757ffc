/* Stand-in for Material CalendarView's DayViewFacade under its shortened name (see CalendarDay). */
package aj;

/** What a decorator may change on a day: a(span) adds a span to the day's label. */
public interface h_2 {
    void a(Object span);
}
