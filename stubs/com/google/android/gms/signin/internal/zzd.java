package com.google.android.gms.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Google sign-in service's callback type (a sign-in service, not served): only
 * the callback base that zzb extends, with the five results it receives.
 */
public interface zzd {

    abstract class zza implements zzd {
        public abstract void zza(ConnectionResult connectionResult, AuthAccountResult authAccountResult);

        public abstract void zza(Status status, GoogleSignInAccount googleSignInAccount);

        public abstract void zzb(SignInResponse signInResponse);

        public abstract void zzbl(Status status);

        public abstract void zzbm(Status status);
    }
}
