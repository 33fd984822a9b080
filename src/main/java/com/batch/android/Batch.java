package com.batch.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.batch.android.broadcast.LocalBroadcastHelper;
import com.batch.android.core.InstanceCache;
import com.batch.android.core.IntentParser;
import com.batch.android.core.NetworkMonitor;
import com.batch.android.core.ParameterCache;
import com.batch.android.core.PermissionHelper;
import com.batch.android.core.PushMessage;
import com.batch.android.core.RunModeManager;
import com.batch.android.module.ModuleManager;
import com.batch.android.module.PushModule;
import com.batch.android.module.TrackerModule;
import com.batch.android.module.UnlockModule;
import com.batch.android.runtime.Component;
import com.batch.android.runtime.RuntimeState;
import com.batch.android.runtime.StateAction;
import com.batch.android.runtime.StateChangeAction;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Batch singleton.
 */
@Keep
public final class Batch
{
    /**
     * Default ad placement identifier
     */
    public static final String DEFAULT_PLACEMENT = "DEFAULT";

    // Current configuration
    static Config config = null;

    static AdvertisingId advertisingId = null;

    static InstallInfo installInfo = null;

    static AppAccountManager accountManager = null;

    // Executor finished receiver
    static BroadcastReceiver executorReceiver = null;

    // Network monitor
    static NetworkMonitor networkMonitor = null;

    // Pending intent for start
    static Intent pendingIntent = null;

    // Pending token
    static String pendingToken = null;

    // Session ID
    static String sessionId = null;

    //region Config

    /**
     * Get the current API Key.
     * Returns null if no configuration has been set yet
     *
     * @return API key
     */
    public static String getAPIKey()
    {
        // A holder the anonymous action can append to. A missing config, a null key and a
        // zero-length key all produce null.
        final StringBuilder builder = new StringBuilder();

        Component.getInstance().runAction(new StateAction()
        {
            @Override
            public void execute(RuntimeState state)
            {
                if (config != null && config.apiKey != null)
                {
                    builder.append(config.apiKey);
                }
            }
        });

        if (builder.length() > 0)
        {
            return builder.toString();
        }
        else
        {
            return null;
        }
    }

    //endregion

    //region User profile

    /**
     * Get the BatchUserProfile.
     *
     * @return BatchUserProfile instance or null
     */
    public static BatchUserProfile getUserProfile()
    {
        try
        {
            // onStart sets the context when starting from OFF and stopIfFinished clears it, so
            // outside that span this returns null.
            Context context = Component.getInstance().getContext();
            if (context != null)
            {
                return new BatchUserProfile(context);
            }
        }
        catch (Exception e)
        {
            // Any failure also falls through to the warning below and returns null.
            Logger.internalError("Error while retrieving BatchUser", e);
        }

        Logger.warning(false, "Batch : Call to getUserProfile() made before onStart or after onStop. Returns null");

        return null;
    }

    //endregion

    //region User settings

    /**
     * Set the current configuration to use for Batch.
     * The configuration can only be changed while Batch is stopped.
     *
     * @param config Configuration
     */
    public static void setConfig(final Config config)
    {
        Component.getInstance().changeState(new StateChangeAction()
        {
            @Override
            public RuntimeState computeNewState(RuntimeState state)
            {
                // The configuration may only change while OFF. In any other state it is left as it
                // is.
                if (state != RuntimeState.OFF)
                {
                    Logger.error(false, "You cannot update Batch Configuration before stopping it");
                    return null;
                }

                Batch.config = config;

                Logger.loggerLevel = config.loggerLevel;

                return state;
            }
        });
    }

    /**
     * Get if Batch should use AndroidID or not.
     *
     * @return The value of shouldUseAndroidID config flag.
     */
    public static boolean shouldUseAndroidID()
    {
        // Defaults to true when no configuration has been set.
        final AtomicBoolean useAndroidID = new AtomicBoolean(true);

        Component.getInstance().runAction(new StateAction()
        {
            @Override
            public void execute(RuntimeState state)
            {
                if (config != null)
                {
                    useAndroidID.set(config.shouldUseAndroidID);
                }
            }
        });

        return useAndroidID.get();
    }

    /**
     * Get if Batch should use AdvertisingID or not.
     *
     * @return The value of shouldUseAdvertisingID config flag.
     */
    public static boolean shouldUseAdvertisingID()
    {
        // Defaults to true when no configuration has been set.
        final AtomicBoolean useAdvertisingID = new AtomicBoolean(true);

        Component.getInstance().runAction(new StateAction()
        {
            @Override
            public void execute(RuntimeState state)
            {
                if (config != null)
                {
                    useAdvertisingID.set(config.shouldUseAdvertisingID);
                }
            }
        });

        return useAdvertisingID.get();
    }

    //endregion

    //region Session ID

    /**
     * Retrieves current session ID. May return null if Batch is not
     * started.
     *
     * @return Session ID or null
     */
    public static String getSessionID()
    {
        // Null until the first start from OFF, and again after stopIfFinished.
        final StringBuilder builder = new StringBuilder();

        Component.getInstance().runAction(new StateAction()
        {
            @Override
            public void execute(RuntimeState state)
            {
                if (sessionId != null)
                {
                    builder.append(sessionId);
                }
            }
        });

        if (builder.length() > 0)
        {
            return builder.toString();
        }
        else
        {
            return null;
        }
    }

    //endregion

    //region Activity lifecycle

    /**
     * Start Batch from the given activity.
     *
     * @param activity Activity being started
     */
    public static void onStart(final Activity activity)
    {
        // The anonymous action cannot assign captured locals, so these holders carry the push-open
        // flag and the custom payload out to the READY action below.
        final AtomicBoolean openedFromPush = new AtomicBoolean(false);
        final StringBuilder pushPayload = new StringBuilder();

        boolean shouldStart = Component.getInstance().changeState(new StateChangeAction()
        {
            @Override
            public RuntimeState computeNewState(RuntimeState state)
            {
                if (config == null)
                {
                    Logger.error(false, "You must set the configuration before starting Batch. Please call setConfig on onCreate of your activity");
                    return null;
                }
                // Don't restart if the last stop was less than 30 seconds ago
                Long lastStopTime = Component.getInstance().getLastStopTimestamp();
                // Restart only once at least 30 seconds have passed since the saved stop. With a
                // stop saved at t, a call at t+20000 ms keeps the session (20000 < 30000), while a
                // call at t+30000 ms or later starts again. No saved stop also allows a start.
                boolean shouldStart = lastStopTime == null || lastStopTime <= new Date().getTime() - 30000L;

                // Already running: don't start again
                if (lastStopTime == null && state == RuntimeState.READY)
                {
                    shouldStart = false;
                }

                // A non-finishing onStop saved a timestamp without tracking _STOP. Now that a new
                // session starts, that _STOP is tracked at its original time, before the _START
                // below.
                if (lastStopTime != null && shouldStart)
                {
                    // Track the missing stop event
                    TrackerModule.getInstance().trackWithTimestamp("_STOP", lastStopTime);
                }

                Logger.internal("onStart called on state " + state + ", should start : " + shouldStart);

                if (activity == null)
                {
                    Logger.error(false, "Batch.onStart called with null activity, aborting start");
                    return null;
                }

                Component.getInstance().setActivity(activity);

                IntentParser intentParser; // Parses the start intent

                // An intent stored by onNewIntent takes precedence over the activity's own intent.
                // It is cleared further down, so it is parsed by at most one onStart that gets
                // past the activity check.
                if (pendingIntent != null)
                {
                    intentParser = new IntentParser(pendingIntent);
                }
                else
                {
                    intentParser = new IntentParser(activity);
                }

                // Fetching token
                pendingToken = intentParser.getToken(activity.getApplicationContext());

                // Check if the activity was opened from a push
                openedFromPush.set(intentParser.isOpenedFromPush(activity.getApplicationContext()));
                // A push open forces a restart even within 30 seconds of a stop or while already
                // READY, so _START and _OPEN_PUSH are tracked for it.
                if (openedFromPush.get())
                {
                    // Preparing the data
                    String customPayload = intentParser.getCustomPayload(activity.getApplicationContext());

                    if (customPayload != null)
                    {
                        pushPayload.append(customPayload);
                    }

                    // Forcing restart
                    shouldStart = true;
                }

                // Reset pending intent
                pendingIntent = null;

                // Checking if Batch was already started

                if (state == RuntimeState.READY && !shouldStart)
                {
                    // Already started, no action required
                    return null;
                }

                // From here, we are starting
                if (state == RuntimeState.OFF)
                {
                    // Store the context
                    Component.getInstance().setContext(activity.getApplicationContext());

                    // Track SDK version changes
                    updateVersion();

                    // Check that we have important permissions
                    if (!PermissionHelper.hasPermission("android.permission.INTERNET", Component.getInstance().getContext()))
                    {
                        Logger.error(false, "Batch needs android.permission.INTERNET, please update your manifest, aborting start");
                        return null;
                    }
                    if (config.apiKey == null)
                    {
                        Logger.error(false, "API key provided in Config is null, aborting start");
                        return null;
                    }

                    // Update instance variables
                    advertisingId = AdvertisingId.getInstance(Component.getInstance().getContext());
                    installInfo = new InstallInfo(Component.getInstance().getContext());
                    accountManager = new AppAccountManager(Component.getInstance().getContext());
                    // Each start from OFF gets a new random session ID. stopIfFinished clears it
                    // again.
                    sessionId = UUID.randomUUID().toString();

                    // The executor-finished broadcast completes a stop that handleStop deferred
                    // because webservice work was pending.
                    executorReceiver = new BroadcastReceiver()
                    {
                        @Override
                        public void onReceive(Context context, Intent intent)
                        {
                            if ("com.batch.android.executor.finished".equals(intent.getAction()))
                            {
                                onExecutorFinished();
                            }
                        }
                    };

                    IntentFilter localFilters = new IntentFilter();
                    localFilters.addAction("com.batch.android.executor.finished");

                    // Registered through the application context. stopIfFinished unregisters it
                    // before that context is cleared.
                    LocalBroadcastHelper.getInstance(Component.getInstance().getContext()).registerReceiver(executorReceiver, localFilters);

                    // Setup network monitor
                    if (PermissionHelper.hasPermission("android.permission.ACCESS_NETWORK_STATE", Component.getInstance().getContext()))
                    {
                        networkMonitor = new NetworkMonitor(Component.getInstance().getContext());
                    }
                }

                // Notify modules that Batch is starting
                ModuleManager.getInstance().onStarting();

                // Start or forced restart
                TrackerModule.getInstance().track("_START");

                // If opened from a push, track it
                if (openedFromPush.get())
                {
                    PushMessage pushMessage = intentParser.getPushMessage();
                    Map<String, Object> specialPayload = null;

                    if (pushMessage != null)
                    {
                        specialPayload = pushMessage.toEventParameters();
                    }

                    // _OPEN_PUSH is always tracked with a parameter map, empty when the push
                    // message or its parameters are missing.
                    if (specialPayload == null)
                    {
                        specialPayload = new HashMap<String, Object>(0);
                    }

                    TrackerModule.getInstance().trackWithParameters("_OPEN_PUSH", specialPayload);

                    Logger.info(false, "Activity was opened from a push");
                }

                // READY is returned for a first start and for a forced restart alike.
                return RuntimeState.READY;
            }
        });

        // Notify modules that Batch has started
        if (shouldStart)
        {
            ModuleManager.getInstance().onStarted();
        }

        // If batch should have started or if we had a token
        if (shouldStart || pendingToken != null)
        {
            Component.getInstance().runActionIfState(RuntimeState.READY, new StateAction()
            {
                @Override
                public void execute(RuntimeState state)
                {
                    if (pendingToken != null)
                    {
                        UnlockModule.getInstance().handleToken(pendingToken);
                    }
                    // pushPayload is empty, never null, when the push had no custom payload or the
                    // activity was not opened from a push.
                    ModuleInitializer.initSw(Component.getInstance(), pendingToken, openedFromPush.get(), pushPayload.toString());

                    pendingToken = null;
                }
            });

            // Log dev mode message
            if(isRunningInDevMode())
            {
                Logger.warning(false, "Batch is running in dev mode (your API key is a dev one)");
            }
        }
    }

    /**
     * Store the intent
     *
     * @param activity Activity (unused)
     * @param intent Intent to store
     */
    public static void onNewIntent(Activity activity, final Intent intent)
    {
        // Kept until the next onStart. A second onNewIntent before then replaces the first.
        Component.getInstance().runAction(new StateAction()
        {
            @Override
            public void execute(RuntimeState state)
            {
                pendingIntent = intent;
            }
        });
    }

    /**
     * On onStop.
     *
     * @param activity Activity
     */
    public static void onStop(Activity activity)
    {
        handleStop(activity, false);
    }

    /**
     * On onDestroy.
     *
     * @param activity Activity
     */
    public static void onDestroy(Activity activity)
    {
        handleStop(activity, true);
    }

    /**
     * Called when the activity is stopped or destroyed
     *
     * @param activity Activity destroyed
     * @param finishing True if onDestroy is called, false if it is only Stop
     */
    private static void handleStop(final Activity activity, final boolean finishing)
    {
        // Checking the state
        boolean canContinue = Component.getInstance().changeStateIfState(RuntimeState.READY, new StateChangeAction()
        {
            @Override
            public RuntimeState computeNewState(RuntimeState state)
            {
                Logger.internal("onStop called with state " + state);

                // Only the activity recorded by onStart drives stopping. Stops of other activities
                // are ignored.
                if (activity != Component.getInstance().getActivity())
                {
                    // Ignore this call
                    Logger.internal("Closing a sub activity");
                }
                else if (!finishing && !Component.getInstance().getActivity().isFinishing())
                {
                    // The activity is not finishing: only remember when it was stopped
                    Logger.internal("onStop called but activity is not finishing... saving date");
                    // A plain stop keeps the state READY and saves the time. The next onStart uses
                    // it for the 30-second check and the deferred _STOP.
                    Component.getInstance().saveStopTimestamp();
                }
                else
                {
                    // The activity is finishing
                    ModuleManager.getInstance().onFinishing();
                    Component.getInstance().setActivity(null);

                    // FINISHING waits for stopIfFinished. A new onStart before that returns READY
                    // again.
                    return RuntimeState.FINISHING;
                }

                return null;
            }
        });

        if (canContinue)
        {
            // With pending webservice work the stop stays in FINISHING until the executor-finished
            // broadcast calls onExecutorFinished.
            if (!WebserviceQueue.getInstance(Component.getInstance().getContext()).hasPendingWork())
            {
                Logger.internal("onStop, should stop directly : true");

                // Stop directly if no webservice work is pending
                stopIfFinished();
            }
            else
            {
                Logger.internal("onStop, should stop directly : false");

            }
        }
    }

    /**
     * Called when the webservice executor has finished its work
     */
    static void onExecutorFinished()
    {
        final AtomicBoolean shouldStop = new AtomicBoolean(false);

        // Broadcasts that arrive outside FINISHING are ignored, so finished work during a normal
        // session does not stop Batch.
        Component.getInstance().runActionIfState(RuntimeState.FINISHING, new StateAction()
        {
            @Override
            public void execute(RuntimeState state)
            {
                shouldStop.set(true);
            }
        });

        Logger.internal("onWebserviceExecutorWorkFinished called, should stop " + shouldStop);

        if (shouldStop.get())
        {
            stopIfFinished();
        }
    }

    //endregion

    //region Stop

    private static void stopIfFinished()
    {
        // Teardown order matters. _STOP is tracked and the receiver unregistered while the context
        // is still set, and only then is the context cleared.
        final boolean toStop = Component.getInstance().changeStateIfState(RuntimeState.FINISHING, new StateChangeAction()
        {
            @Override
            public RuntimeState computeNewState(RuntimeState state)
            {
                Logger.internal("doStop, called with state " + state);

                // Notify modules that Batch is stopping
                ModuleManager.getInstance().onStopping();

                // Close session
                TrackerModule.getInstance().track("_STOP");

                // Remove listener
                LocalBroadcastHelper.getInstance(Component.getInstance().getContext()).unregisterReceiver(executorReceiver);

                // Clean stored context
                Component.getInstance().setContext(null);

                advertisingId = null;
                installInfo = null;
                accountManager = null;
                executorReceiver = null;
                if (networkMonitor != null)
                {
                    networkMonitor.stop();
                    networkMonitor = null;
                }

                // Shared caches and singletons are reset so the next start from OFF rebuilds them
                // against the new context.
                RunModeManager.reset();
                Preferences.reset();
                WebserviceQueue.reset();
                ParameterCache.clear();
                InstanceCache.clear();
                AdvertisingId.reset();

                // Reset session ID
                sessionId = null;

                return RuntimeState.OFF;
            }
        });

        // Modules get onStopped only after the state has actually reached OFF.
        if (toStop)
        {
            ModuleManager.getInstance().onStopped();
        }
    }

    //endregion

    //region Dev mode

    /**
     * Returns true if Batch is running in dev mode. It means that you should use your API Dev key.
     * Returns false if you are not in dev mode or no configuration has been set.
     * @return True if you are in dev mode
     */
    public static boolean isRunningInDevMode()
    {
        // Stays false when no configuration is set or reading the run mode fails.
        final AtomicBoolean isDevMode = new AtomicBoolean(false);

        Component.getInstance().runAction(new StateAction()
        {
            @Override
            public void execute(RuntimeState state)
            {
                if (Batch.config == null)
                {
                    Logger.error(false, "You must call Batch.setConfig before asking isRunningInDevMode, returning default value : false");
                }
                else
                {
                    try
                    {
                        // Before any start the context may still be null. Any exception here
                        // yields false.
                        RunModeManager rm = RunModeManager.getInstance(Component.getInstance().getContext());
                        isDevMode.set(rm.isDevMode());
                    }
                    catch (Exception e)
                    {
                        Logger.error(false, "An internal Batch error occured while retreiving run mode, returning default value : false");
                        Logger.internalError("Error while retreiving dev mode", e);
                    }
                }
            }
        });

        return isDevMode.get();
    }

    //endregion

    //region Private methods

    protected static AdvertisingId getAdvertisingId()
    {
        // Null before the first start from OFF and after stopIfFinished. The two getters below
        // behave the same way.
        return advertisingId;
    }

    protected static InstallInfo getInstallInfo()
    {
        return installInfo;
    }

    protected static AppAccountManager getAccountManager()
    {
        return accountManager;
    }

    //endregion

    //region Version management

    static void updateVersion()
    {
        try
        {
            String currentSDKVersion = "1.4";

            String previousSDKVersion = Preferences.getInstance(Component.getInstance().getContext()).get("app.version.current");

            // On the first recorded run only the current version is stored. No version change is
            // reported and no previous version is written.
            if (previousSDKVersion == null)
            {
                Preferences.getInstance(Component.getInstance().getContext()).set("app.version.current", currentSDKVersion, true);
            }
            else if (!previousSDKVersion.equals(currentSDKVersion))
            {
                // onVersionChanged runs before the stored versions are updated. If it throws, the
                // catch below skips both writes and the change is detected again on the next start
                // from OFF.
                onVersionChanged(previousSDKVersion, currentSDKVersion);
                Preferences.getInstance(Component.getInstance().getContext()).set("app.version.current", currentSDKVersion, true);
                Preferences.getInstance(Component.getInstance().getContext()).set("app.version.previous", previousSDKVersion, true);
            }
        }
        catch (Exception e)
        {
            Logger.internalError("Error on updateVersionManagement", e);
        }
    }

    private static void onVersionChanged(String previousVersion, String currentVersion)
    {
    }

    //endregion

    //region Push

    @Keep
    public static final class Push
    {
        //region public constants

        /**
         * Key to use in PushPayload to specify an alert (string)
         */
        public static final String ALERT_KEY = "msg";

        /**
         * Key to use in PushPayload to set a title (string)
         */
        public static final String TITLE_KEY = "title";

        /**
         * Key to use in a push message to provide a batch payload.
         */
        public static final String PAYLOAD_KEY = "batchPushPayload";

        /**
         * Set the Google GCM (SenderID) for the Push service.
         *
         * @param id Google GCM Id
         */
        public static void setGCMSenderId(String id)
        {
            PushModule.getInstance().setGCMSenderId(id);
        }

        /**
         * Set the resource id of the status bar notification icon for the push.
         *
         * @param resourceId Resource id for the icon
         */
        public static void setSmallIconResourceId(int resourceId)
        {
            PushModule.getInstance().setSmallIconResourceId(resourceId);
        }

        /**
         * Set the large icon for the notification center notifications.
         *
         * @param largeIcon Bitmap to set
         */
        public static void setLargeIcon(Bitmap largeIcon)
        {
            PushModule.getInstance().setLargeIcon(largeIcon);
        }

        /**
         * Clear all the notifications previously displayed by batch.
         */
        public static void dismissNotifications()
        {
            PushModule.getInstance().dismissNotifications();
        }

        /**
         * Set the push notifications style.
         *
         * @param push_notification_style Flag enum to set notifications style
         */
        public static void setNotificationsType(EnumSet<PushNotificationType> push_notification_style)
        {
            PushModule.getInstance().setNotificationsType(push_notification_style);
        }

        /**
         * Check if an Intent is a Batch push
         *
         * @param i Intent to check
         * @return True if the intent is a batch push
         */
        public static boolean isBatchPush(Intent i)
        {
            return PushModule.getInstance().isBatchPush(i);
        }

        /**
         * Set the color in the notification.
         *
         * @param color The new color of the notifications.
         **/
        public static void setNotificationsColor(int color)
        {
            PushModule.getInstance().setNotificationsColor(color);
        }

        /**
         * Set if Batch should display notification itself or delegate it to you (advanced usage).
         * In manual mode, call onNotificationDisplayed(android.content.Context, android.content.Intent) when a notification
         * has been displayed successfully.
         *
         * @param manual Whether notification display should be made by your code or by Batch.
         **/
        public static void setManualDisplay(boolean manual)
        {
            PushModule.getInstance().setManualDisplay(manual);
        }

        /**
         * Append Batch data to the intent.
         *
         * @param receivedIntent Source intent
         * @param newIntent      Target intent
         */
        public static void appendBatchData(Intent receivedIntent, Intent newIntent)
        {
            PushModule.getInstance().appendBatchData(receivedIntent, newIntent);
        }

        /**
         * Returns true if Batch should display a notification, related to this intent and context.
         *
         * @param context Context
         * @param intent  Received intent
         * @return Should the notification be displayed ?
         */
        public static boolean shouldDisplayPush(Context context, Intent intent)
        {
            return PushModule.getInstance().shouldDisplayPush(context, intent);
        }

        /**
         * Ask Batch to display notifications by itself.
         *
         * @param context Context
         * @param intent  Received intent
         */
        public static void displayNotification(Context context, Intent intent)
        {
            PushModule.getInstance().displayNotification(context, intent);
        }

        /**
         * Lets Batch know that a Push notification has been successfully displayed.
         *
         * @param context Context
         * @param intent  Received intent
         */
        public static void onNotificationDisplayed(Context context, Intent intent)
        {
            PushModule.getInstance().onNotificationDisplayed(context, intent);
        }

        /**
         * Get the current push token, or null if there is none yet.
         *
         * @return The token or null
         */
        public static String getLastKnownPushToken()
        {
            return PushModule.getInstance().getLastKnownPushToken();
        }

        //endregion
    }

    //endregion

    //region Ads

    /**
     * Deprecated ads API: no ad is ever available.
     *
     * @deprecated
     */
    @Deprecated
    @Keep
    public static final class Ads
    {
        /**
         * Does nothing.
         *
         * @deprecated
         */
        @Deprecated
        public static void setAutoLoad(boolean autoLoad)
        {
        }

        /**
         * Always reports that no ad is available.
         *
         * @deprecated
         */
        @Deprecated
        public static void loadForPlacement(String placementID, BatchAdsListener listener)
        {
            // With a null listener the call does nothing.
            if (listener != null) {
                listener.onFailToLoadAdForPlacement(placementID, BatchAdsError.NO_AD_AVAILABLE);
            }
        }

        /**
         * Always returns false.
         *
         * @deprecated
         */
        @Deprecated
        public static boolean hasAdReadyForPlacement(String placementID)
        {
            return false;
        }

        /**
         * Always reports that no ad was displayed.
         *
         * @deprecated
         */
        @Deprecated
        public static void display(Activity activity, String placementID, AdDisplayListener displayedListener)
        {
            if (displayedListener != null) {
                displayedListener.onNoAdDisplayed();
            }
        }

        /**
         * Always returns false.
         *
         * @deprecated
         */
        @Deprecated
        public static boolean display(Activity activity, String placementID)
        {
            return false;
        }

        /**
         * Always reports that no ad is available.
         *
         * @deprecated
         */
        @Deprecated
        public static void loadInterstitial(String placementID, BatchInterstitialListener listener)
        {
            if (listener != null) {
                listener.onFailedToLoadInterstitial(placementID, BatchAdsError.NO_AD_AVAILABLE);
            }
        }

        /**
         * Always returns false.
         *
         * @deprecated
         */
        @Deprecated
        public static boolean hasInterstitialReady(String placementID)
        {
            return false;
        }

        /**
         * Always reports that no ad was displayed.
         *
         * @deprecated
         */
        @Deprecated
        public static void displayInterstitial(Activity activity, String placementID, AdDisplayListener displayedListener)
        {
            if (displayedListener != null) {
                displayedListener.onNoAdDisplayed();
            }
        }

        /**
         * Always returns false.
         *
         * @deprecated
         */
        @Deprecated
        public static boolean displayInterstitial(Activity activity, String placementID)
        {
            return false;
        }

        /**
         * Always reports that no ad is available.
         *
         * @deprecated
         */
        @Deprecated
        public static void loadNativeAd(BatchNativeAd ad, BatchNativeAdListener listener) {
            // Flags 0 means FLAG_NO_COVER is not set. Either way the listener is told no ad is
            // available.
            loadNativeAd(ad, listener, 0);
        }

        /**
         * Always reports that no ad is available.
         *
         * @deprecated
         */
        @Deprecated
        public static void loadNativeAd(BatchNativeAd ad, BatchNativeAdListener listener, int flags) {
            if (listener != null) {
                listener.onFailToLoadNativeAd(ad, BatchAdsError.NO_AD_AVAILABLE);
            }
        }
    }

    //endregion

    //region Unlock

    /**
     * Unlock related features.
     */
    @Keep
    public static final class Unlock
    {
        /**
         * Register a global listener notified each time an offer has been used.
         *
         * @param listener Listener to set (nullable)
         */
        public static void setUnlockListener(BatchUnlockListener listener)
        {
            UnlockModule.getInstance().setUnlockListener(listener);
        }

        /**
         * Register a global URL listener.
         *
         * @param listener Listener to set (nullable)
         */
        public static void setURLListener(BatchURLListener listener)
        {
            UnlockModule.getInstance().setURLListener(listener);
        }

        /**
         * Redeem an Offer Code
         *
         * @param code      Code to redeem
         * @param callback  Callback (nullable)
         */
        public static void redeemCode(String code, BatchCodeListener callback)
        {
            UnlockModule.getInstance().redeemCode(code, callback);
        }

        /**
         * Restore
         *
         * @param listener A restore listener
         */
        public static void restore(BatchRestoreListener listener)
        {
            UnlockModule.getInstance().restore(listener);
        }

    }

    //endregion

    //region Statics
    static
    {
        // Runs when the Batch class is first initialized, so the three modules are registered
        // before any of its methods run.
        ModuleManager.getInstance().registerModule(UnlockModule.getInstance());
        ModuleManager.getInstance().registerModule(TrackerModule.getInstance());
        ModuleManager.getInstance().registerModule(PushModule.getInstance());
    }
    //endregion
}
