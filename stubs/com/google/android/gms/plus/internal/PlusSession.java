// Stand-in for Google Play services, which no registry serves: who the Google+ client acts for and what it asks for.
package com.google.android.gms.plus.internal;

public final class PlusSession {
    private final String accountName;
    private final String[] scopes;
    private final String[] visibleActions;
    private final String[] requiredFeatures;
    private final String packageName;
    private final String callingPackageName;
    private final String applicationName;
    private final PlusCommonExtras extras;

    public PlusSession(String accountName, String[] scopes, String[] visibleActions, String[] requiredFeatures, String packageName, String callingPackageName, String applicationName, PlusCommonExtras extras) {
        this.accountName = accountName;
        this.scopes = scopes;
        this.visibleActions = visibleActions;
        this.requiredFeatures = requiredFeatures;
        this.packageName = packageName;
        this.callingPackageName = callingPackageName;
        this.applicationName = applicationName;
        this.extras = extras;
    }
}
