package com.batch.android;

import com.batch.android.runtime.Component;

import java.util.List;

/**
 * This class regroups all webservices initialisation
 *
 */
public final class ModuleInitializer
{
    /**
     * Init of the Webservice SW
     * 
     * @param component
     * @param token
     * @return Boolean
     */
	public static boolean initSw(Component component, String token, boolean openedFromPush, String pushPayload)
	{
		boolean ret = false;
		
		try {
			// True only means the task was queued, and its outcome arrives later through the
			// callback. Any exception here, including one from a null component, is logged and
			// returned as false. The webservice parameters are fetched when the task is built.
			WebserviceQueue.getInstance(component.getContext()).add(new StartWebservice(component.getContext(), openedFromPush, pushPayload, new StartCallback(component), token, WebserviceParameters.getInstance()
					.getParameters()));
			ret = true;
		} catch (Exception e) {
			Logger.error("Error while initializing SW", e);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Init of the Webservice RW
	 * 
	 * @param component
	 * @return Boolean
	 */
	public static boolean initRw(Component component, BatchRestoreListener restoreListener)
	{
		boolean success = false;
		
		try {
			// The restore result reaches restoreListener through RestoreCallback once the queued
			// webservice runs, not through this return value.
			WebserviceQueue.getInstance(component.getContext()).add(new RestoreWebservice(component.getContext(), new RestoreCallback(component, restoreListener)));
			success = true;
		} catch (Exception e) {
			Logger.error("Error while initializing RW", e);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Lancement du Webservice CoW
	 * 
	 * @param component
	 * @param code
	 * @return Boolean
	 */
	public static boolean initCow(Component component, String code, BatchCodeListener codeListener)
	{
		boolean ret = false;
		
		try {
			WebserviceQueue.getInstance(component.getContext()).add(
					new UnlockCodeWebservice(component.getContext(), code, new CodeCallback(component, code, codeListener)));
			ret = true;
		} catch (Exception e) {
			Logger.error("Error while initializing CoW", e);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Init of the Webservice CCW
	 * 
	 * @param component
	 * @param code
	 * @param conditions
	 * @return Boolean
	 */
	public static boolean initCcw(Component component, String code, List<Condition> conditions) {
		boolean success = false;
		
		try {
			WebserviceQueue.getInstance(component.getContext()).add(new CodeCallbackWebservice(component.getContext(), code, true, new CustomEventCallback(), conditions));
			success = true;
		} catch (Exception e) {
			Logger.error("Error while initializing CCW", e);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Init of the Webservice CW
	 *
	 * @param component
	 * @param conditions
	 * @return Boolean
	 */
	public static boolean initCw(Component component, List<Condition> conditions) {
		boolean ret;
		
		try {
			// conditions is passed on as given, with no null or empty check here.
			WebserviceQueue.getInstance(component.getContext()).add(
					new CallbackWebservice(component.getContext(), new CustomListCallback(), conditions));
			ret = true;
		} catch (Exception e) {
			Logger.error("Error while initializing CW", e);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Init of the Webservice TW
	 *
     * @param component
     * @param toTrack
     * @param callback
     * @return the webservice, or null if it couldn't be created
	 */
	public static Webservice initTw(Component component, List<Item> toTrack, TaskResult callback) {
		TrackingWebservice task = null;
		
		try {
			// Unlike the other init methods, this one only builds the task and never queues it, so
			// the caller must run it. Null means construction failed, including when component is
			// null.
			task = new TrackingWebservice(component.getContext(), callback, toTrack);
		} catch (Exception e) {
			Logger.error("Error while initializing TW", e);
			task = null;
		}
		
		return task;
	}
	
    /**
     * Init of the Webservice PW
     *
     * @param component
     * @param token
     * @return Boolean
     */
    public static boolean initPw(Component component, String token) {
        boolean ret;

        try {
            // A new PushCallback is built for every call, and token is passed on unchecked.
            WebserviceQueue.getInstance(component.getContext()).add(new PushWebservice(component.getContext(), token, new PushCallback()));
            ret = true;
        } catch (Exception e) {
            Logger.error("Error while initializing PW", e);
            ret = false;
        }

        return ret;
    }
}
