/*
 * Checks that AppUtils.isLicensed and checkLicense stay false until a package whose id exactly
 * matches the pro market listing is installed in Robolectric's package manager through
 * TestLicence.
 */
package com.syvano.liven.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void onlyTheInstalledProAppLicenses() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(AppUtils.isLicensed(context));
        assertFalse(AppUtils.checkLicense(context));

        // this app itself (the free listing) is installed and is no licence; nor is a look-alike
        TestLicence.installPackage(context, TestLicence.proPackage(context) + ".other");
        assertFalse(AppUtils.isLicensed(context));

        // Installing the exact package id turns both checks true.
        TestLicence.grant(context);
        assertTrue(AppUtils.isLicensed(context));
        assertTrue(AppUtils.checkLicense(context));
    }
}
