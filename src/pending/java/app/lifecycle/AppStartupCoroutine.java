package app.lifecycle;

import app.cloud.CloudSyncManager;

import bk.a0_2;

/**
 * Two-argument coroutine body shared by several startup tasks. The variant field picks the
 * behaviour, and supplier is the work to run. Only 0 to 6 have their own cases, so any other value
 * acts as 7.
 */
public final class AppStartupCoroutine extends og.i implements xg.c_2 {
    public final int variant;
    public final xg.a_2 supplier;

    public AppStartupCoroutine(xg.a_2 supplier, mg.e_2 continuation2, int variant) {
        super(2, continuation2);
        this.variant = variant;
        this.supplier = supplier;
    }

    @Override
    public final mg.e_2 create(Object obj, mg.e_2 continuation2) {
        // The copy must keep the variant. A new variant needs a case here, in invoke and in
        // invokeSuspend. Without one it silently becomes variant 7.
        switch (this.variant) {
            case 0:
                return new AppStartupCoroutine(this.supplier, continuation2, 0);
            case 1:
                return new AppStartupCoroutine(this.supplier, continuation2, 1);
            case 2:
                return new AppStartupCoroutine(this.supplier, continuation2, 2);
            case 3:
                return new AppStartupCoroutine(this.supplier, continuation2, 3);
            case 4:
                return new AppStartupCoroutine(this.supplier, continuation2, 4);
            case 5:
                return new AppStartupCoroutine(this.supplier, continuation2, 5);
            case 6:
                return new AppStartupCoroutine(this.supplier, continuation2, 6);
            default:
                return new AppStartupCoroutine(this.supplier, continuation2, 7);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            // Variants 0 and 1 discard the invokeSuspend result and always return hg.a0_2.a. The
            // others pass that result through, so they can return null.
            case 0:
                a0_2 coroutineScope = (a0_2) obj;
                mg.e_2 continuation2 = (mg.e_2) obj2;
                ((AppStartupCoroutine) create(coroutineScope, continuation2)).invokeSuspend(hg.a0_2.a);
                return hg.a0_2.a;
            case 1:
                a0_2 coroutineScope2 = (a0_2) obj;
                mg.e_2 continuation22 = (mg.e_2) obj2;
                ((AppStartupCoroutine) create(coroutineScope2, continuation22)).invokeSuspend(hg.a0_2.a);
                return hg.a0_2.a;
            case 2:
                a0_2 coroutineScope3 = (a0_2) obj;
                mg.e_2 continuation23 = (mg.e_2) obj2;
                return ((AppStartupCoroutine) create(coroutineScope3, continuation23)).invokeSuspend(hg.a0_2.a);
            case 3:
                a0_2 coroutineScope4 = (a0_2) obj;
                mg.e_2 continuation24 = (mg.e_2) obj2;
                return ((AppStartupCoroutine) create(coroutineScope4, continuation24)).invokeSuspend(hg.a0_2.a);
            case 4:
                a0_2 coroutineScope5 = (a0_2) obj;
                mg.e_2 continuation25 = (mg.e_2) obj2;
                return ((AppStartupCoroutine) create(coroutineScope5, continuation25)).invokeSuspend(hg.a0_2.a);
            case 5:
                a0_2 coroutineScope6 = (a0_2) obj;
                mg.e_2 continuation26 = (mg.e_2) obj2;
                return ((AppStartupCoroutine) create(coroutineScope6, continuation26)).invokeSuspend(hg.a0_2.a);
            case 6:
                a0_2 coroutineScope7 = (a0_2) obj;
                mg.e_2 continuation27 = (mg.e_2) obj2;
                return ((AppStartupCoroutine) create(coroutineScope7, continuation27)).invokeSuspend(hg.a0_2.a);
            default:
                a0_2 coroutineScope8 = (a0_2) obj;
                mg.e_2 continuation28 = (mg.e_2) obj2;
                return ((AppStartupCoroutine) create(coroutineScope8, continuation28)).invokeSuspend(hg.a0_2.a);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stays null for variants 2 to 7 when supplier is null. Callers of those variants may
        // therefore get null back.
        hg.a0_2 result = null;
        xg.a_2 supplier = this.supplier;
        switch (this.variant) {
            // Variants 0 and 1 call supplier with no null check, so they require a non-null
            // supplier.
            case 0:
                hg.a_2.f(obj);
                supplier.invoke();
                return hg.a0_2.a;
            case 1:
                hg.a_2.f(obj);
                supplier.invoke();
                return hg.a0_2.a;
            case 2:
                hg.a_2.f(obj);
                if (supplier != null) {
                    supplier.invoke();
                    result = hg.a0_2.a;
                }
                return result;
            case 3:
                hg.a_2.f(obj);
                // Reading the instance makes sure the object is initialized
                CloudSyncManager cloudSyncManager = CloudSyncManager.instance;
                if (supplier != null) {
                    supplier.invoke();
                    result = hg.a0_2.a;
                }
                return result;
            case 4:
                hg.a_2.f(obj);
                if (supplier != null) {
                    supplier.invoke();
                    result = hg.a0_2.a;
                }
                return result;
            case 5:
                hg.a_2.f(obj);
                // This is the same initialization read as variant 3, and it happens before the
                // supplier runs.
                CloudSyncManager cloudSyncManager2 = CloudSyncManager.instance;
                if (supplier != null) {
                    supplier.invoke();
                    result = hg.a0_2.a;
                }
                return result;
            case 6:
                hg.a_2.f(obj);
                CloudSyncManager cloudSyncManager3 = CloudSyncManager.instance;
                if (supplier != null) {
                    supplier.invoke();
                    result = hg.a0_2.a;
                }
                return result;
            default:
                hg.a_2.f(obj);
                CloudSyncManager cloudSyncManager4 = CloudSyncManager.instance;
                if (supplier != null) {
                    supplier.invoke();
                    result = hg.a0_2.a;
                }
                return result;
        }
    }
}
