package app.label.util

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The sign screens' input rules: a phone number is 11 digits starting 13/14/15/17/18/19, a
 * verification code 4 to 6 digits, a password 4 to 20 letters or digits, and a user name at most
 * 20 characters, a Chinese character counting as one.
 */
class InputValidatorTest {

    @Test
    fun phoneNumbersNeedElevenDigitsWithAMobilePrefix() {
        val verdicts = listOf("13812345678", "19912345678", "16812345678", "1381234567", "138123456789", "", null)
            .map { InputValidator.isValidPhone(it) }
        assertEquals(listOf(true, true, false, false, false, false, false), verdicts)
    }

    @Test
    fun codesAreFourToSixDigits() {
        val verdicts = listOf("1234", "123456", "123", "1234567", "12a4").map { InputValidator.isValidCode(it) }
        assertEquals(listOf(true, true, false, false, false), verdicts)
    }

    @Test
    fun passwordsAreFourToTwentyLettersOrDigits() {
        val verdicts = listOf("abcd", "A1b2C3", "a".repeat(20), "abc", "a".repeat(21), "ab_cd", "密码密码")
            .map { InputValidator.isValidUsername(it) }
        assertEquals(listOf(true, true, true, false, false, false, false), verdicts)
    }

    @Test
    fun userNamesCountChineseCharactersAsOne() {
        assertEquals(true, InputValidator.isUserNameWithinLimit("温".repeat(20)))
        assertEquals(false, InputValidator.isUserNameWithinLimit("温".repeat(21)))
    }
}
