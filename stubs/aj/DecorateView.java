/* Stand-in for Material CalendarView's DayViewFacade under its long names (see CalendarDay). */
package aj;

public interface DecorateView {
    void addSpan(Object span);
}
