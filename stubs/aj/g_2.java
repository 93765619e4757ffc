/* Stand-in for Material CalendarView's DayViewDecorator under its shortened name (see CalendarDay). */
package aj;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/** Decorates the days it picks: a(day) picks, b(view) adds the decoration. */
public interface g_2 {
    boolean a(CalendarDay day);

    void b(h_2 view);
}
