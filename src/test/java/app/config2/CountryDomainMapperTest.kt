/*
 * Checks that the two country and domain mappers undo each other for the seven listed countries,
 * and that unknown input on either side maps to Indonesia.
 */
package app.config2

import org.junit.Assert.assertEquals
import org.junit.Test

class CountryDomainMapperTest {
    @Test
    fun everyCountryRoundTripsThroughItsDomain() {
        for (country in listOf("my", "sg", "ph", "id", "vn", "tw", "th")) {
            assertEquals(country, DomainToCountryMapper.toCountryCode(CountryToDomainMapper.toDomain(country)))
        }
    }

    @Test
    fun unknownValuesFallBackToIndonesia() {
        assertEquals("co.id", CountryToDomainMapper.toDomain("xx"))
        assertEquals("id", DomainToCountryMapper.toCountryCode(""))
    }
}
