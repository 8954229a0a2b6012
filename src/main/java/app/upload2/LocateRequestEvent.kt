package app.upload2

/**
 * Posted on EventBus to ask MainActivity for the location permission (request code 9) that the
 * upload's position needs; it carries nothing.
 */
class LocateRequestEvent
