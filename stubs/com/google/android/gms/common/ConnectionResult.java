package com.google.android.gms.common;

/** Stand-in for the Google services connection result (a sign-in service, not served). */
public class ConnectionResult {
}
