package com.batch.android;

import android.content.Context;

import java.util.Date;
import java.util.UUID;

final class InstallInfo {
    private String installId;
    private Date installDate;

    // Constructor

    protected InstallInfo(Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("Null context");
        }

        // Both values are created on the first run and only read back afterwards.
        this.installId = fetchInstallId(ctx.getApplicationContext());
        this.installDate = fetchInstallDate(ctx.getApplicationContext());
    }

    // Public methods

    /**
     * Returns the install id. This id is generated when the sdk is first used.
     *
     * @return Returns a valid and not-null string
     */
    public String getInstallId() {
        return this.installId;
    }

    /**
     * Returns the install date. This date is generated when the sdk is first used.
     *
     * @return Returns a valid timestamp
     */
    public Date getInstallDate() {
        return this.installDate;
    }

    // Private methods

    /**
     * Fetch the installId from the shared preferences. If not found, generate a new id.
     *
     * @return Returns a valid and not-null string
     */
    private String fetchInstallId(Context ctx) {
        // The generated id is stored, so every later InstallInfo reads back the same id for as
        // long as the preference is kept.
        String genId = Preferences.getInstance(ctx).get("app.install.id");
        if (genId == null) {
            genId = generateInstallId(ctx);
            Preferences.getInstance(ctx).set("app.install.id", genId, true);
        }
        return genId;
    }

    private String generateInstallId(Context ctx) {
        return UUID.randomUUID().toString();
    }

    /**
     * Fetch the install date from the shared preferences. If not found, generate a new one.
     */
    private Date fetchInstallDate(Context ctx) {
        String storedDate = Preferences.getInstance(ctx).get("app.install.timestamp");

        if (storedDate == null) {
            Date genDate = new Date();
            // Stored as epoch milliseconds in a string, matching the Long.valueOf read below.
            Preferences.getInstance(ctx).set("app.install.timestamp", String.valueOf(genDate.getTime()), true);
            return genDate;
        }

        // A stored value that is not a decimal long makes Long.valueOf throw NumberFormatException
        // out of the constructor.
        return new Date(Long.valueOf(storedDate));
    }
}
