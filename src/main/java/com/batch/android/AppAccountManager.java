package com.batch.android;

import android.accounts.Account;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * App Account manager
 * 
 * Manager used to get/set things relative to the App Account
 *
 */
final class AppAccountManager {

	/**
	 * Application context object
	 */
	private Context context;
	
	/**
	 * List of accounts
	 */
	private List<Account> accounts;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 * 		      Context you want to use the account manager with
	 */
	protected AppAccountManager(Context context) {
		if (null == context) {
			throw new NullPointerException("Null context");
		}
		// Only the application context is kept, so no Activity is held past its lifetime.
		this.context = context.getApplicationContext();
		
		// A failed lookup is logged and leaves accounts null, so construction still succeeds.
		try {
			accounts = AccountUtils.getAccounts(context.getApplicationContext());
		} catch (Exception e) {
			Logger.warning("Error while retreiving account list", e);
		}
	}
	
	/**
	 * Get the accounts list
	 * 
	 * @return An unmodifiable list of accounts, or null if it couldn't be retrieved
	 */
	public List<Account> getAccounts() {
		// Null is passed through so callers can tell a failed lookup from an empty list.
		return accounts == null ? null : Collections.unmodifiableList(accounts);
	}
	
	/**
	 * Set the custom ID
	 * 
	 * @param customID
	 * 		  The custom ID to save, or null to remove it
	 */
	public void setCustomId(String customID) {
		// Null deletes the stored key instead of saving a null value.
		if (customID != null) {
			Preferences.getInstance(context).set("app.id.custom", customID, true);
		} else {
			Preferences.getInstance(context).remove("app.id.custom");
		}
	}

	/**
	 * Get the previously saved custom ID
	 * 
	 * @return String
	 */
	public String getCustomId() {
		return Preferences.getInstance(context).get("app.id.custom");
	}
}
