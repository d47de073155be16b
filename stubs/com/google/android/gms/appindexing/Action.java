/*
 * Stand-in for Google Play services' App Indexing Action, which no registry here serves. It
 * only builds the value MainActivity asks for; nothing is sent anywhere.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private Action() {
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
