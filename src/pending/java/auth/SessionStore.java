/*
 * Helpers that cast the store to SessionManager: resumeSession imports a session with the
 * manager's current loggedIn flag, and currentSession reads the status flow's value.
 */
package auth;

public interface SessionStore extends je.a_2 {

	public static final LogSettings Companion = LogSettings.INSTANCE;

	public static Object resumeSession(SessionStore instance, ee.l_2 session, de.h_2 source, og.c_2 continuation) {
		boolean loggedIn = ((SessionManager)instance).sessionState.loggedIn;
		Object object = ((SessionManager)instance).importSession(session, loggedIn, source, false, continuation);
		// A suspended import is passed straight up; otherwise hg.a0_2.a is returned instead of the
		// import's result.
		if (object == ng.a_2.COROUTINE_SUSPENDED) {
			return object;
		}
		return hg.a0_2.a;
	}

	public default ee.l_2 currentSession() {
		de.m_2 authState = (de.m_2) ((SessionManager)this).statusFlow.a.getValue();
		ee.l_2 session = null;
		// Only a de.i state yields its session; any other state returns null.
		if (authState instanceof de.i) {
			session = ((de.i)authState).a;
		}
		return session;
	}
}
