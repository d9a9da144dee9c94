package com.tendcloud.tenddata;

import android.util.Log;

/** Stand-in for TalkingData's player account: logs what it receives. */
public class TDGAAccount {
    public enum AccountType { ANONYMOUS }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Only logs, whereas TalkingData records the account.
     */
    public static TDGAAccount setAccount(String accountId) {
        Log.i("TalkingDataGA", "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        Log.i("TalkingDataGA", "setAccountType " + accountId + " " + type);
    }
}
