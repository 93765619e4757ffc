/*
 * Applies one typeface, loaded once from a resource id, to every day cell of a
 * MaterialCalendarView.
 */
package calendar.picker

import android.content.Context
import android.graphics.Typeface
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker.CustomTypefaceSpan
import rm.TypefaceLoader

class TypefaceDayDecorator(context: Context, typefaceId: Int) : DayViewDecorator {
    var typeface: Typeface = TypefaceLoader.obtainTypeface(context, typefaceId)


    /**
     * Always returning true means that every day, including null, receives the span.
     */
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        return true
    }

    override fun decorate(dayViewFacade: DayViewFacade) {

        // Each decorated day gets a fresh span that wraps the shared typeface.
        dayViewFacade.addSpan(CustomTypefaceSpan("", typeface))
    }

}
