/*
 * Eager singleton that builds repositories from the core kit's current settings. Each getter makes
 * a new repo on every call, so callers never share an instance and a URL changed in the core kit
 * applies to the next repo built. Account and pay repos use the base URL; the offline repo uses
 * its own URL.
 */
package com.obvirio.wallet.kit;

import android.content.Context;

import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.wallet.repo.AccountRepo;
import com.obvirio.wallet.repo.OfflineRepo;
import com.obvirio.wallet.repo.PayRepo;

public class CDZGWalletKit {

    private static final CDZGWalletKit INSTANCE = new CDZGWalletKit();

    private CDZGWalletKit() {
    }

    public static CDZGWalletKit getInstance() {
        return INSTANCE;
    }

    public AccountRepo getAccountRepo() {
        return new AccountRepo(CDZGCoreKit.getInstance().getBaseUrl());
    }

    public Context getContext() {
        return CDZGCoreKit.getInstance().getContext();
    }

    public OfflineRepo getOfflineRepo() {
        return new OfflineRepo(CDZGCoreKit.getInstance().getOfflineUrl());
    }

    public PayRepo getPayRepo() {
        return new PayRepo(CDZGCoreKit.getInstance().getBaseUrl());
    }
}
