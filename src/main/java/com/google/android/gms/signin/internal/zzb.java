/*
 * Implements zzd.zza with five overridden callback methods whose bodies are empty, so every
 * connection result, sign-in response, account or status passed to an instance is ignored.
 */
package com.google.android.gms.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public class zzb extends com.google.android.gms.signin.internal.zzd.zza {

    public zzb()
    {
    }

    @Override
    public void zza(ConnectionResult connectionResult, AuthAccountResult authAccountResult)
    {
    }

    @Override
    public void zza(Status status, GoogleSignInAccount googleSignInAccount)
    {
    }

    @Override
    public void zzb(SignInResponse signInResponse)
    {
    }

    @Override
    public void zzbl(Status status)
    {
    }

    @Override
    public void zzbm(Status status)
    {
    }
}
