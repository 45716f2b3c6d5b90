/*
 * No-argument callback whose action depends on variant: 0 redraws the account details screen, and
 * any other value sets a Boolean state flow to true. Both paths return Unit.
 */
package app.ui.account;

import app.ui.others.information.user_account.UserAccountDetailsActivity;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Variant 0 needs a UserAccountDetailsActivity and any other variant needs a MutableStateFlow; a
 * different type fails the cast.
 */
public final class ProfileCallback implements Function0<Object> {

    public final int variant;
    /**
     * Typed as Object so one class can carry either target; invoke reads it once per call.
     */
    public final Object activity;

    public ProfileCallback(Object obj, int i) {
        this.variant = i;
        this.activity = obj;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        Unit unitValue = Unit.INSTANCE;
        Object obj = this.activity;
        switch (i) {
            case 0:
                UserAccountDetailsActivity userAccountDetailsActivity = (UserAccountDetailsActivity) obj;
                int i2 = UserAccountDetailsActivity.classInit;
                userAccountDetailsActivity.refreshAccountDetails();
                return unitValue;
            default:
                MutableStateFlow<Boolean> state = (MutableStateFlow<Boolean>) obj;
                // A MutableStateFlow does not emit a value equal to its current one, so repeated
                // calls notify collectors only on the first change to true.
                state.setValue(Boolean.TRUE);
                return unitValue;
        }
    }
}
