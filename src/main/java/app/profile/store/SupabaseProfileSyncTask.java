/*
 * Copies the signed-in Supabase user into the app's AIOUserProfile, or just runs a callback,
 * depending on the variant field. Variant 1 does the sync, and variants 0, 2, 3 and any other
 * value only invoke the stored callback. create builds a fresh copy tied to a new continuation,
 * and invoke runs that copy's invokeSuspend at once with Unit.
 * UserProfileSupport.requestSupabaseSync starts variant 1. In that variant the callback is not
 * called here but handed, along with the profile, to a BackgroundSuspendTask queued through
 * CoroutineRunner.
 */
package app.profile.store;

import android.os.SystemClock;

import app.cloud.CloudSyncManager;
import helpers.AppContextHolder;
import app.core.AIOApp;
import app.core.engines.user_profile.AIOUserProfile;
import app.download.ui.CoroutineRunner;
import app.tasks2.ViewActions;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import io.github.jan.supabase.auth.AuthKt;
import io.github.jan.supabase.auth.user.UserInfo;
import io.github.jan.supabase.auth.user.UserSession;

import kotlinx.datetime.Instant;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

public final class SupabaseProfileSyncTask extends SuspendLambda implements Function1<Object, Object> {
    /**
     * Picks the branch in create, invoke and invokeSuspend. create turns every value other than 0,
     * 1 and 2 into 3.
     */
    public final int variant;
    /**
     * Variants other than 1 call this directly. Variant 1 only passes it to BackgroundSuspendTask
     * after a confirmed user has been copied, so this class never reaches it when there is no
     * session, no user or no confirmation.
     */
    public final Function0 callback;

    public SupabaseProfileSyncTask(final Function0 callback, final Continuation continuation, final int variant) {
        super(1, continuation);
        this.variant = variant;
        this.callback = callback;
    }

    /**
     * The variant is kept for 0, 1 and 2. Anything else becomes 3, which behaves the same as the
     * default branch.
     */
    public final Continuation create(final Continuation<?> continuation) {
        switch (this.variant) {
            case 0: {
                return new SupabaseProfileSyncTask(this.callback, continuation, 0);
            }
            case 1: {
                return new SupabaseProfileSyncTask(this.callback, continuation, 1);
            }
            case 2: {
                return new SupabaseProfileSyncTask(this.callback, continuation, 2);
            }
            default: {
                return new SupabaseProfileSyncTask(this.callback, continuation, 3);
            }
        }
    }

    /**
     * Every branch does the same thing. invokeSuspend contains no suspending call, so it runs to
     * the end before Unit is returned.
     */
    public final Object invoke(final Object o) {
        switch (this.variant) {
            default: {
                final SupabaseProfileSyncTask supabaseProfileSyncTask = (SupabaseProfileSyncTask)this.create((Continuation)o);
                final Unit unit = Unit.INSTANCE;
                supabaseProfileSyncTask.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                final SupabaseProfileSyncTask supabaseProfileSyncTask2 = (SupabaseProfileSyncTask)this.create((Continuation)o);
                final Unit unit2 = Unit.INSTANCE;
                supabaseProfileSyncTask2.invokeSuspend(unit2);
                return unit2;
            }
            case 2: {
                final SupabaseProfileSyncTask supabaseProfileSyncTask3 = (SupabaseProfileSyncTask)this.create((Continuation)o);
                final Unit unit3 = Unit.INSTANCE;
                supabaseProfileSyncTask3.invokeSuspend(unit3);
                return unit3;
            }
            case 3: {
                final SupabaseProfileSyncTask supabaseProfileSyncTask4 = (SupabaseProfileSyncTask)this.create((Continuation)o);
                final Unit unit4 = Unit.INSTANCE;
                supabaseProfileSyncTask4.invokeSuspend(unit4);
                return unit4;
            }
        }
    }

    public final Object invokeSuspend(final Object o) {
        switch (this.variant) {
            default: {
                // Rethrows a failed resume result before running the callback.
                ResultKt.throwOnFailure(o);
                this.callback.invoke();
                return Unit.INSTANCE;
            }
            case 1: {
                final Unit unit = Unit.INSTANCE;
                ResultKt.throwOnFailure(o);
                // Copies the signed-in Supabase user into the local profile once an e-mail or phone is confirmed.
                final UserSession session = AuthKt.getAuth(CloudSyncManager.getSupabaseClient()).currentSessionOrNull();
                if (session == null) {
                    final int stable = UserProfileSupport.stable;
                }
                else {
                    final UserInfo user = session.getUser();
                    if (user == null) {
                        final int stable = UserProfileSupport.stable;
                    }
                    else {
                        // These values are read before the confirmation check, so each getter is
                        // called once per run.
                        final JsonObject userMetadata = user.getUserMetadata();
                        final String id = user.getId();
                        final Instant emailConfirmedAt = user.getEmailConfirmedAt();
                        final Instant phoneConfirmedAt = user.getPhoneConfirmedAt();
                        // If neither confirmation time is set, the user is treated as unconfirmed
                        // and nothing is written.
                        if (phoneConfirmedAt == null && emailConfirmedAt == null) {
                            final int stable = UserProfileSupport.stable;
                        }
                        else {
                            final int stable = UserProfileSupport.stable;
                            final AIOApp aioApp = AIOApp.instance;
                            final AIOUserProfile profile = AppContextHolder.getAIOUserProfile();
                            final Function0 callback = this.callback;
                            // The Supabase user id replaces the server id on the shared profile.
                            profile.uniqueUserServerId = id;
                            final String s = "";
                            String fullName;
                            String resolvedFullName;
                            // Example: metadata {"full_name":"abc"} gives "abc",
                            // {"full_name":null} is a JsonNull and gives "", and a missing key or
                            // missing metadata also gives "". If full_name holds an object or
                            // array, getJsonPrimitive throws, and nothing here catches it.
                            if (userMetadata != null) {
                                final JsonElement fullNameElement = (JsonElement) userMetadata.get("full_name");
                                if (fullNameElement != null) {
                                    final JsonPrimitive primitive = JsonElementKt.getJsonPrimitive(fullNameElement);
                                    if (primitive instanceof JsonNull) {
                                        fullName = null;
                                    }
                                    else {
                                        fullName = primitive.getContent();
                                    }
                                    resolvedFullName = fullName;
                                    if (fullName == null) {
                                        resolvedFullName = "";
                                    }
                                }
                                else {
                                    resolvedFullName = "";
                                }
                            }
                            else {
                                resolvedFullName = s;
                            }
                            profile.userFullName = resolvedFullName;
                            final String email = user.getEmail();
                            String s2;
                            // A null email or phone is stored as "", so these profile fields never
                            // become null on this path.
                            if (email != null) {
                                s2 = email;
                            }
                            else {
                                s2 = "";
                            }
                            profile.userEmailAddress = s2;
                            final String phone = user.getPhone();
                            String s3;
                            if (phone != null) {
                                s3 = phone;
                            }
                            else {
                                s3 = "";
                            }
                            profile.userPhoneNumber = s3;
                            // The flags come only from the confirmation timestamps. Because of the
                            // earlier check, at least one of them is true here, so
                            // isUserAccountVerified below is always true on this path.
                            profile.isEmailVerified = (emailConfirmedAt != null);
                            profile.isPhoneVerified = (phoneConfirmedAt != null);
                            String emailVerifiedAt;
                            // Confirmation times are stored as the ISO-8601 text of
                            // kotlinx.datetime Instant, or "" when absent.
                            if (emailConfirmedAt != null) {
                                final String string = emailConfirmedAt.toString();
                                if (string != null) {
                                    emailVerifiedAt = string;
                                }
                                else {
                                    emailVerifiedAt = "";
                                }
                            }
                            else {
                                emailVerifiedAt = "";
                            }
                            profile.emailVerifiedAt = emailVerifiedAt;
                            String phoneVerifiedAt = s;
                            if (phoneConfirmedAt != null) {
                                final String string2 = phoneConfirmedAt.toString();
                                if (string2 != null) {
                                    phoneVerifiedAt = string2;
                                }
                            }
                            profile.phoneVerifiedAt = phoneVerifiedAt;
                            profile.isUserAccountVerified = (profile.isEmailVerified || profile.isPhoneVerified);
                            String userMetadataJson;
                            // User metadata is kept as serialized JSON text, with "{}" when the
                            // object is missing. App metadata follows the same rule.
                            if (userMetadata != null) {
                                final String string3 = userMetadata.toString();
                                String metadataText;
                                if (string3 != null) {
                                    metadataText = string3;
                                }
                                else {
                                    metadataText = "{}";
                                }
                                userMetadataJson = metadataText;
                                if (metadataText == null) {
                                    userMetadataJson = "{}";
                                }
                            }
                            else {
                                userMetadataJson = "{}";
                            }
                            profile.supabaseUserMetadata = userMetadataJson;
                            final JsonObject appMetadata = user.getAppMetadata();
                            String supabaseAppMetadata = "{}";
                            if (appMetadata != null) {
                                final String string4 = appMetadata.toString();
                                if (string4 != null) {
                                    supabaseAppMetadata = string4;
                                }
                            }
                            profile.supabaseAppMetadata = supabaseAppMetadata;
                            // String.valueOf turns a null creation time into the text "null", not
                            // "".
                            profile.supabaseAccountCreatedAt = String.valueOf(user.getCreatedAt());
                            final Instant lastSignInAt = user.getLastSignInAt();
                            String lastSupabaseLoginAt = s;
                            if (lastSignInAt != null) {
                                final String string5 = lastSignInAt.toString();
                                if (string5 != null) {
                                    lastSupabaseLoginAt = string5;
                                }
                            }
                            profile.lastSupabaseLoginAt = lastSupabaseLoginAt;
                            // Both flags are set true on every successful sync, whatever they held
                            // before.
                            profile.isUserCurrentlyLoggedIn = true;
                            profile.isSupabaseLinked = true;
                            final AIOUserProfile currentProfile = AppContextHolder.getAIOUserProfile();
                            // This stamp uses device uptime in milliseconds. requestSupabaseSync
                            // compares it against the current uptime before starting another sync.
                            currentProfile.lastTimeUpdatedWithSupabase = SystemClock.elapsedRealtime();
                            // Queues follow-up work that carries the updated profile and the
                            // caller's callback.
                            CoroutineRunner.runTask(5000L, new BackgroundSuspendTask(0, profile, callback, null), new ViewActions(29));
                            // Storage is updated last, after every field above has been assigned
                            // on this profile.
                            profile.updateInStorage();
                        }
                    }
                }
                // The same Unit is returned whether the profile was updated or left alone.
                return unit;
            }
            case 2: {
                ResultKt.throwOnFailure(o);
                // Variants 2 and 3 behave exactly like the default branch.
                this.callback.invoke();
                return Unit.INSTANCE;
            }
            case 3: {
                ResultKt.throwOnFailure(o);
                this.callback.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
