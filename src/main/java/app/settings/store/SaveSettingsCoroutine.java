/*
 * Runs one of two background jobs on one AIOSettings object. invoke builds a fresh copy through
 * create that carries the same settings and case, then runs that copy's invokeSuspend once with
 * Unit. Neither path suspends, so the work is done before invoke returns Unit. The save path fills
 * in a default download folder when none is set, writes a binary file and a JSON file, queues a
 * cloud upload when settings sync is on, and then makes a backup.
 */
package app.settings.store;

import app.cloud.CloudSyncManager;
import app.core.AIOApp;
import app.core.engines.settings.AIOSettings;

import helpers.AppContextHolder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import app.storage.StorageUtilsKt;

public final class SaveSettingsCoroutine extends SuspendLambda implements Function1<Object, Object> {
    // 0: initializes the legacy data parser, otherwise: persists the settings
    public final int caseIndex;
    public final AIOSettings settings;

    @Override
    public final Object invoke(Object arg) {
        int i = this.caseIndex;
        // The single Function1 argument is the completion continuation that the new copy reports
        // to.
        Continuation completion = (Continuation) arg;
        switch (i) {
            case 0:
                SaveSettingsCoroutine saveSettingsCoroutine = (SaveSettingsCoroutine) create(completion);
                Unit unit = Unit.INSTANCE;
                saveSettingsCoroutine.invokeSuspend(unit);
                return unit;
            default:
                SaveSettingsCoroutine saveSettingsCoroutine2 = (SaveSettingsCoroutine) create(completion);
                Unit unit2 = Unit.INSTANCE;
                saveSettingsCoroutine2.invokeSuspend(unit2);
                return unit2;
        }
    }

    public SaveSettingsCoroutine(AIOSettings settings, Continuation completion, int i) {
        // Arity 1 matches the single-argument invoke.
        super(1, completion);
        this.caseIndex = i;
        this.settings = settings;
    }

    @Override
    public final Continuation create(Continuation completion) {
        switch (this.caseIndex) {
            case 0:
                return new SaveSettingsCoroutine(this.settings, completion, 0);
            default:
                // Every non-zero caseIndex becomes 1 in the copy, and both values take the save
                // path.
                return new SaveSettingsCoroutine(this.settings, completion, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int i = this.caseIndex;
        AIOSettings settings = this.settings;
        switch (i) {
            case 0:
                // Rethrows if the incoming result carries a failure, before any settings work
                // starts.
                ResultKt.throwOnFailure(result);
                settings.initializeLegacyDataParser();
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(result);
                Unit unit = Unit.INSTANCE;
                try {
                    settings.logger.getClass();
                    String downloadDir = settings.userSelectedDownloadDir;
                    // Either null or length 0 counts as unset and is replaced by the app's default
                    // download directory before anything is written.
                    if (downloadDir == null || downloadDir.length() == 0) {
                        AIOApp app = AIOApp.instance;
                        settings.userSelectedDownloadDir = AppContextHolder.getDefaultDownloadDir();
                    }
                    // The binary file is written first and the JSON file second, both from the
                    // same in-memory state, including the folder filled in above.
                    settings.saveToBinary("aio_settings.dat");
                    StorageUtilsKt.writeTo("aio_settings.json", settings.convertClassToJSON());
                    // the settings go to the cloud too when their sync is on
                    if (settings.isInAppSettingsCloudSyncEnabled) {
                        // convertClassToJSON is called again for the upload rather than reusing
                        // the text written to the file. Both callbacks ignore their argument.
                        CloudSyncManager.INSTANCE.scheduleDataModelUpload(false, AppContextHolder.getAIOUserProfile().uniqueUserServerId,
                                "AIOSettings", settings.convertClassToJSON(), queued -> Unit.INSTANCE, error -> Unit.INSTANCE);
                    }
                    // The backup runs whether or not cloud sync is on, but only if every earlier
                    // step finished without throwing.
                    SettingsBackup.backup(settings);
                    settings.logger.getClass();
                } catch (Exception e) {
                    e.getMessage();
                    settings.logger.getClass();
                }
                return unit;
        }
    }
}
