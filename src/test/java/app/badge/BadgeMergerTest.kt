package app.badge

import app.badge.core.BadgeInfo
import app.badge.core.BadgeItem
import com.dalveren.android.badge.BadgeStatus
import org.junit.Assert.assertEquals
import org.junit.Test

/** A badge made of several sources: their counts add up, the strongest way of showing wins, empty sources count for nothing. */
class BadgeMergerTest {
    @Test
    fun countsAddUpAndTheStrongestStatusWins() {
        val merged = BadgeMerger().merge(
            listOf(
                BadgeItem("about", BadgeInfo(1, BadgeStatus.DOT)),
                BadgeItem("empty"),
                BadgeItem("language", BadgeInfo(2, BadgeStatus.COUNT)),
                BadgeItem("system", BadgeInfo(0, BadgeStatus.NONE)),
            )
        )
        assertEquals(BadgeInfo(3, BadgeStatus.COUNT), merged)
        assertEquals(BadgeInfo(0, BadgeStatus.NONE), BadgeMerger().merge(listOf(BadgeItem("empty"))))
    }
}
