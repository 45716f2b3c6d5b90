/*
 * Watches lifecycle start and stop, reading the refresh job and login flag from the store's
 * SessionManager. On start with no live refresh job and loggedIn set, it logs a reload message and
 * launches a task in the given scope; on stop with an active job, it logs a cancel message and
 * launches a different task. Neither path assigns the job itself.
 */
package auth;

import bk.p1_2;

public final class LifecycleRefreshObserver implements androidx.lifecycle.e_2 {
	public final bk.a0_2 scope;
	public final SessionStore session;
	public LifecycleRefreshObserver(final SessionStore session,final bk.a0_2 scope){
		this.session = session;
		this.scope = scope;
	}
	@Override
	public final void onStart(final androidx.lifecycle.w_2 owner){
		final SessionStore session = this.session;
		// Casting assumes the store is a SessionManager; any other implementation throws
		// ClassCastException here.
		SessionManager m = (SessionManager)session;
		final p1_2 job = m.refreshJob;
		if(job == null || !job.isActive()){
			if(m.sessionState.loggedIn){
				final LogSettings settings = SessionStore.Companion;
				settings.getClass();
				final um.b_2 logger = LogSettings.logger;
				he.a_2 level = (he.a_2)logger.b;
				// Without a level on the logger, yd.d_2.b is used, and the message is logged only
				// when DEBUG compares at or above it.
				if(level == null){
					yd.e_2.a.getClass();
					level = yd.d_2.b;
				}
				he.a_2 debug = he.a_2.DEBUG;
				if(debug.compareTo(level) >= 0){
					logger.l(debug,null,"Trying to re-load session from storage...");
				}
				final bl.k_2 task = new bl.k_2(session,null,10);
				bk.d0_2.z(this.scope,null,null,task,3);
			}
		}
	}
	@Override
	public final void onStop(final androidx.lifecycle.w_2 owner){
		final SessionStore session = this.session;
		final p1_2 job = ((SessionManager)session).refreshJob;
		if(job != null){
			if(job.isActive()){
				final LogSettings settings = SessionStore.Companion;
				settings.getClass();
				final um.b_2 logger = LogSettings.logger;
				he.a_2 level = (he.a_2)logger.b;
				if(level == null){
					yd.e_2.a.getClass();
					level = yd.d_2.b;
				}
				he.a_2 debug = he.a_2.DEBUG;
				if(debug.compareTo(level) >= 0){
					logger.l(debug,null,"Cancelling auto refresh because app is switching to the background");
				}
				final i6.h_2 task = new i6.h_2(session,null,16);
				bk.d0_2.z(this.scope,null,null,task,3);
			}
		}
	}
}
