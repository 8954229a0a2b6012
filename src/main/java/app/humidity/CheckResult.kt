package app.humidity

/**
 * Outcome of a label's alarm check (AlarmChecker): the readings stayed within the limits
 * (NORMAL), went past a limit (EXCEPTION), or there was nothing to check (EMPTY).
 */
enum class CheckResult(val value: Int) {
    NORMAL(0),
    EXCEPTION(1),
    EMPTY(2)
}
