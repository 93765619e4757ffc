/* Stand-in for Material CalendarView's DayViewDecorator under its long names (see CalendarDay). */
package aj;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface DayDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DecorateView view);
}
