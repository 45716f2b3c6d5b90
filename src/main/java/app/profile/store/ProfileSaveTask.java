/*
 * Runs one of two jobs on a single AIOUserProfile as a one-argument Kotlin coroutine body. Variant
 * 0 runs the profile's legacy data parser setup, and every other variant writes the profile to a
 * binary file, a JSON file and ProfileStore. create copies the profile into a fresh instance tied
 * to the given continuation, and invoke runs that copy's invokeSuspend with Unit.
 */
package app.profile.store;

import app.core.engines.user_profile.AIOUserProfile;

import app.download.ui.LogHelper;

import app.storage.StorageUtilsKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ProfileSaveTask extends SuspendLambda implements Function1<Object, Object> {
    public final int variant;
    public final AIOUserProfile profile;
    public ProfileSaveTask(final AIOUserProfile aioUserProfile, final Continuation continuation, final int variant) {
        super(1, continuation);
        this.variant = variant;
        this.profile = aioUserProfile;
    }

    /**
     * Variant 0 stays 0 and every other value becomes 1, which still takes the save branch.
     */
    public final Continuation create(final Continuation<?> continuation) {
        switch (variant) {
            case 0: {
                return new ProfileSaveTask(this.profile, continuation, 0);
            }
            default: {
                return new ProfileSaveTask(this.profile, continuation, 1);
            }
        }
    }

    public final Object invoke(final Object o) {
        switch (this.variant) {
            default: {
                // Both branches are the same. Neither branch of invokeSuspend suspends, so the
                // work finishes before Unit is returned.
                final ProfileSaveTask profileSaveTask = (ProfileSaveTask)this.create((Continuation)o);
                final Unit unit = Unit.INSTANCE;
                profileSaveTask.invokeSuspend(unit);
                return unit;
            }
            case 0: {
                final ProfileSaveTask profileSaveTask2 = (ProfileSaveTask)this.create((Continuation)o);
                final Unit unit2 = Unit.INSTANCE;
                profileSaveTask2.invokeSuspend(unit2);
                return unit2;
            }
        }
    }

    // Variant 0 initializes the legacy data parser; any other variant persists the profile.
    public final Object invokeSuspend(final Object o) {
        switch (this.variant) {
            default: {
                // Rethrows if the coroutine was resumed with a failure result.
                ResultKt.throwOnFailure(o);
                try {
                    // The three writes run in this order. An exception at any step skips the ones
                    // after it.
                    this.profile.saveToBinary("user_profile.dat");
                    StorageUtilsKt.writeTo("user_profile.json", this.profile.convertClassToJSON());
                    app.profile.store.ProfileStore.INSTANCE.saveProfile(this.profile);
                }
                catch (final Exception ex) {
                    final LogHelper logger = AIOUserProfile.logger;
                    ex.getMessage();
                    // The failure is only printed and then swallowed. The task still returns Unit,
                    // so a caller cannot tell a failed save from a good one.
                    ex.printStackTrace();
                }
                return Unit.INSTANCE;
            }
            case 0: {
                ResultKt.throwOnFailure(o);
                this.profile.initializeLegacyDataParser();
                return Unit.INSTANCE;
            }
        }
    }
}
