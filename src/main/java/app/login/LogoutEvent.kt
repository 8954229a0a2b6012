package app.login

/**
 * EventBus event of a sign-out (Navigator.postLogoutEventAsync, after the stored login is reset):
 * the sign screen goes back to sign-in and the Me tab hides the user.
 */
class LogoutEvent(val isLogout: Boolean)
