package com.google.android.gms.signin.internal;

/** Stand-in for a Google sign-in service result type (not served); it carries nothing. */
public class SignInResponse {
}
