/*
 * Stand-in for Google Play services' App Indexing entry point, which no registry here serves:
 * only the API token that MainActivity hands to GoogleApiClient.Builder.addApi.
 */
package com.google.android.gms.appindexing;

public final class AppIndex {

    public static final Object API = new Object();

    private AppIndex() {
    }
}
