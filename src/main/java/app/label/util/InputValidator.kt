/*
 * Checks user-entered text. Each regex check returns false for null or empty input and then
 * requires the whole string to match, since matches() rejects partial matches.
 */
package app.label.util

import java.util.regex.Pattern

object InputValidator {

    /**
     * 手机号校验规则
     */
    fun isValidPhone(phone: String?): Boolean {
        if (phone.isNullOrEmpty()) {
            return false
        }
        // Eleven digits in total, the first two taken from the listed prefixes.
        val regex = "^(13|14|15|17|18|19)[0-9]{9}"
        return Pattern.compile(regex).matcher(phone).matches()
    }

    /**
     * 验证码校验规则 4-6位数字
     */
    fun isValidCode(code: String?): Boolean {
        if (code.isNullOrEmpty()) {
            return false
        }
        val regex = "^[0-9]{4,6}"
        return Pattern.compile(regex).matcher(code).matches()
    }

    /**
     * 用户名校验规则 长度在4-20位，只能是英文数字的组合
     */
    fun isValidUsername(username: String?): Boolean {
        if (username.isNullOrEmpty()) {
            return false
        }
        val regex = "^[A-Za-z0-9]{4,20}$"
        return Pattern.compile(regex).matcher(username).matches()
    }

    /**
     * 判断用户名是否不超过20个字符（包括英文、数字和中文）
     */
    fun isUserNameWithinLimit(userName: String): Boolean {
        // Length counts UTF-16 units, so each Chinese character counts as one.
        val maxLength = 20
        return userName.length <= maxLength
    }
}
