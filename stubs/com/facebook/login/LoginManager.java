/*
 * Stand-in for Facebook's sign-in service (facebook-login opens Facebook's login screen, which talks
 * to Facebook's servers; neither can be had here). logIn signs in at once, as a user who grants what
 * is asked: it makes a real AccessToken of facebook-core (the current app id, a user id and token
 * string of its own, the asked permissions, valid for an hour), makes it and a Profile with a name
 * the current ones, then ends as the real login screen ends: the fragment gets onActivityResult with
 * the login request code and RESULT_OK. logOut clears the token and the profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {

    private static final String USER_ID = "1000001";
    private static final String USER_NAME = "Stand-in User";

    private static final LoginManager INSTANCE = new LoginManager();
    private int logins;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logIn(final Fragment fragment, Collection<String> permissions) {
        Date now = new Date();
        Date expires = new Date(now.getTime() + 3600 * 1000L);
        AccessToken token = new AccessToken("standin-token-" + (++logins), FacebookSdk.getApplicationId(), USER_ID,
                new ArrayList<String>(permissions), new ArrayList<String>(), new ArrayList<String>(),
                AccessTokenSource.CHROME_CUSTOM_TAB, expires, now, expires);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(USER_ID, "Stand-in", null, "User", USER_NAME, null));
        // the login screen's result arrives later, on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                        Activity.RESULT_OK, new Intent());
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
