package com.google.android.gms.common.api;

/** Stand-in for the Google services call status (a sign-in service, not served). */
public class Status {
}
