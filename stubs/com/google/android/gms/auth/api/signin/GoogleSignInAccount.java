package com.google.android.gms.auth.api.signin;

/** Stand-in for the Google sign-in account (a sign-in service, not served). */
public class GoogleSignInAccount {
}
