package app.upload2

/**
 * EventBus event asking MainActivity for the location permission (the push reports where a label
 * was read).
 */
class LocateRequestEvent
