package app.ui.account;

import app.core.engines.supabase.SupabaseUploadWorker;
import app.ui.others.information.user_account.UserAccountDetailsActivity;

import coroutines.BooleanState;
import coroutines.MutableState;

import runtime.UnitValue;

import functions.Supplier;

/**
 * Variant 0 needs a UserAccountDetailsActivity and any other variant needs a BooleanState; a
 * different type fails the cast.
 */
public final class ProfileCallback implements Supplier {

    public final int variant;
    public final Object activity;

    public ProfileCallback(Object obj, int i) {
        this.variant = i;
        this.activity = obj;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        UnitValue unitValue = UnitValue.INSTANCE;
        Object obj = this.activity;
        switch (i) {
            case 0:
                UserAccountDetailsActivity userAccountDetailsActivity = (UserAccountDetailsActivity) obj;
                int i2 = UserAccountDetailsActivity.classInit;
                userAccountDetailsActivity.refreshAccountDetails();
                return unitValue;
            default:
                MutableState state = (BooleanState) obj;
                int i3 = SupabaseUploadWorker.classInit;
                // Sets the state to true every time, not a toggle, so repeated calls leave it
                // true.
                state.setValue(Boolean.TRUE);
                return unitValue;
        }
    }
}
