/*
 * Stand-in for Google Play services' account token service (play-services-auth talks to Google
 * Play services on the phone and to Google's sign-in servers; neither can be had here). The YouTube
 * client (google-api-client-android's GoogleAccountCredential) asks it for an OAuth token of the
 * chosen account: it hands one out for any account name, so the code runs as signed in. The token
 * names the account and the scope; clearToken forgets nothing, as nothing is kept.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("BadUsername");
        }
        return "standin-token/" + accountName + "/" + scope;
    }

    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
    }
}
