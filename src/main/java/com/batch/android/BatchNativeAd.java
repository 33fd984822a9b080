package com.batch.android;

import android.graphics.Bitmap;
import android.view.View;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * POJO for a native ad.
 *
 * @deprecated
 */
@Deprecated
@Keep
public final class BatchNativeAd
{
    /**
     * Flag sent to {@link Batch.Ads#loadNativeAd(BatchNativeAd, BatchNativeAdListener, int)} to tell Batch that you do not want cover images in your native ads.
     */
    public static final int FLAG_NO_COVER = 1;

    /**
     * The current state of the ad
     */
    private State state;

    /**
     * Whether a load is in progress
     */
    private AtomicBoolean loadInProgress;

    /**
     * When the load has started
     */
    private long loadStartTime;

    /**
     * Placement reference
     */
    private String placementReference;

    /**
     * Ad identifier
     */
    private UUID uuid;

    /**
     * Ad title
     */
    private String title;

    /**
     * Ad body
     */
    private String body;

    /**
     * Ad icon
     */
    private Bitmap iconImage;

    /**
     * Ad path to the image
     */
    private String iconPath;

    /**
     * Ad image
     */
    private Bitmap coverImage;

    /**
     * Ad path to the cover image
     */
    private String coverPath;

    /**
     * Call to action label
     */
    private String callToAction;

    /**
     * The current ad rating
     */
    private double starRating;

    /**
     * if true, then the ad rating has been set and is valid, else if false then there is no
     * ratings to show for this ad.
     */
    private boolean starRatingPresent;

    /**
     * Expiration time of the ad
     */
    private long expirationTime;

    /**
     * Create a Native Ad
     *
     * @param placementID The placement Identifier
     */
    public BatchNativeAd(String placementID)
    {
        // Starting values for the load bookkeeping. Nothing else in this class changes
        // loadInProgress or loadStartTime.
        this.loadInProgress = new AtomicBoolean(false);
        this.loadStartTime = 0L;
        this.state = State.NOT_LOADED;

        // Random per instance and fixed for its lifetime, so _getId returns the same value on
        // every call.
        this.uuid = UUID.randomUUID();

        // A null placement is rejected with NullPointerException, so getPlacementReference never
        // returns null for a constructed ad.
        if (placementID == null)
        {
            throw new NullPointerException("placementId is null");
        }
        this.placementReference = placementID;
    }

    // region view registration and action performs

    /**
     * Does nothing.
     *
     * @param clickableView Your view, that can be clicked on.
     */
    public void registerView(View clickableView)
    {
        // No-op
    }

    /**
     * Does nothing.
     */
    public void unregisterView()
    {
        // No-op
    }

    /**
     * Does nothing.
     */
    public void performClickAction()
    {
        // No-op
    }

    // endregion

    // region State handling

    /**
     * Get the state of the ad. Always NOT_LOADED.
     *
     * @return State
     */
    public State getState()
    {
        // Ignores the state field, so _setState never changes what callers see.
        return State.NOT_LOADED;
    }

    /**
     * Whether this ad is ready to be used. Always false.
     *
     * @return True if this ad is ready to be used
     */
    private boolean isReady()
    {
        // Always false, matching getState, which never reports READY.
        return false;
    }

    /**
     * The internal ID of the ad
     *
     * @return Ad identifier
     */
    public UUID _getId()
    {
        return uuid;
    }

    /**
     * Update the current state
     *
     * @param newState New state
     */
    public void _setState(State newState)
    {
        // Only the private field changes. getState does not read it.
        this.state = newState;
    }

    // endregion

    // region Getters

    /**
     * Get the placement reference of this ad
     *
     * @return Placement
     */
    public String getPlacementReference()
    {
        return this.placementReference;
    }

    /**
     * Get the title of this ad.
     *
     * @return Title
     */
    public String getTitle()
    {
        // Title, body, images, paths, call to action and rating are never assigned in this class.
        // This getter and those below therefore return null, or 0.0 and false for the rating.
        return this.title;
    }

    /**
     * Get the body of this ad.
     *
     * @return Body
     */
    public String getBody()
    {
        return this.body;
    }

    /**
     * Get the bitmap of the icon of this ad.
     *
     * @return Icon image
     */
    public Bitmap getIconImage()
    {
        return this.iconImage;
    }

    /**
     * Get the path to the image of the icon.
     *
     * @return Path to the file of the icon image
     */
    public String getIconPath()
    {
        return this.iconPath;
    }

    /**
     * Get the bitmap of cover image
     *
     * @return Bitmap of the cover image
     */
    public Bitmap getCoverImage()
    {
        return this.coverImage;
    }

    /**
     * Get the path to the cover associated with this ad.
     *
     * @return Path to the file that has the image
     */
    public String getCoverPath()
    {
        return this.coverPath;
    }

    /**
     * Get the call to action of this ad.
     *
     * @return Call to action
     */
    public String getCallToAction()
    {
        return this.callToAction;
    }

    /**
     * Get the star rating of this ad.
     *
     * @return Star rating
     */
    public double getStarRating()
    {
        return this.starRating;
    }

    /**
     * Does this ad have a star rating ?
     *
     * @return True if this ad has a star rating
     */
    public boolean hasStarRating()
    {
        return this.starRatingPresent;
    }

    // endregion

    // region Enums

    /**
     * The current state of a native Ad
     */
    @Keep
    public enum State
    {
        /**
         * The ad has not been loaded yet
         */
        NOT_LOADED,

        /**
         * Currently loading
         */
        LOADING,

        /**
         * The ad is ready to be shown.
         */
        READY,

        /**
         * The ad has failed to load. See the result of the BatchNativeAdListener
         * callback for more information.
         */
        LOAD_FAILED,

        /**
         * The ad has expired and should not be displayed anymore.
         */
        EXPIRED
    }

    // endregion


}
