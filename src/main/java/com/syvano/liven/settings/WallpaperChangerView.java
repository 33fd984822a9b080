/*
 * Builds and maintains the settings grid of wallpaper-changer tiles: one thumbnail per stored
 * wallpaper whose file exists, an optional plus tile, and blank filler views. Tiles fill the first
 * row up to a width-derived itemsPerRow and spill into the overflow container. The listener
 * classes in this package flip the shared editMode flag and then call refreshItems, which tears
 * down and rebuilds every view. refreshItems(false) animates delete buttons in or out;
 * refreshItems(true) sets their visibility directly.
 */
package com.syvano.liven.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.storage.Wallpaper;
import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.util.AppPrefs;
import com.syvano.liven.util.AppUtils;

import timber.log.Timber;

import java.io.File;
import java.util.ArrayList;

public class WallpaperChangerView {

    /**
     * Package-visible so the click and animation listeners can reach the activity and the change
     * callback.
     */
    final Activity activity;
    final OnWallpaperChangedListener listener;
    private final LinearLayout rowContainer;
    private final LinearLayout overflowContainer;
    private final LayoutInflater inflater;
    /**
     * One instance, loaded once and started on each thumbnail while edit mode is entered with
     * animation.
     */
    private final Animation shakeAnimation;
    /**
     * Tile edge in pixels: 80dp converted for the display density.
     */
    private final int itemSize;
    /**
     * Number of 80dp tiles that fit across the available width; once a row holds this many,
     * further tiles go to the overflow container.
     */
    private final int itemsPerRow;
    /**
     * True while delete buttons are shown. Listeners read and flip it directly, then call
     * refreshItems to redraw.
     */
    boolean editMode;

    /**
     * Derives the grid geometry from the activity's resources and draws the first grid without
     * animation, so the activity and both containers must be usable at construction.
     */
    public WallpaperChangerView(Activity activity,
                                LinearLayout rowContainer,
                                LinearLayout overflowContainer,
                                OnWallpaperChangedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
        this.rowContainer = rowContainer;
        this.overflowContainer = overflowContainer;

        shakeAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.wallpaper_changer_iv_shake_animation);
        shakeAnimation.setRepeatMode(Animation.INFINITE);

        // the menu container width is used on tablets and in landscape when rotation is allowed
        boolean orientationOk = !activity.getResources().getBoolean(R.bool.portrait_only) &&
                activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean layoutOk = activity.getResources().getBoolean(R.bool.tablet_mode_720);
        // The full display width is used only when neither the 720dp-tablet flag nor the
        // landscape-with-rotation case holds; otherwise the fixed menu container dimension sets
        // the width.
        float widthDp = (!layoutOk && !orientationOk) ?
                (AppUtils.pxToDp(activity, activity.getWindowManager().getDefaultDisplay().getWidth())) :
                (AppUtils.pxToDp(activity, activity.getResources().getDimension(R.dimen.fragment_settings_menu_container_width)));
        // Integer division drops the remainder: 360dp gives 4, 399.6dp rounds to 400 and gives 5.
        // Below 80dp the result is 0 and every tile goes to the overflow container.
        this.itemsPerRow = Math.round(widthDp) / 80;

        Timber.d("items/row = %s", this.itemsPerRow);

        this.itemSize = Math.round(AppUtils.dpToPx(this.activity, 80)); // #px
        Timber.d("item size = %s", this.itemSize);

        refreshItems(true);
    }

    /**
     * Rebuilds the whole grid from WallpaperChanger's sorted list and matches each delete button
     * to editMode, either directly (true) or with pop animations (false).
     */
    public void refreshItems(boolean preferenceChanged) {
        // Both containers are emptied first, so repeated calls never duplicate tiles.
        rowContainer.removeAllViews();
        overflowContainer.removeAllViews();

        ArrayList<Wallpaper> wallpapers = WallpaperChanger.getSortedWallpapers();
        int listSize = wallpapers.size();
        // listSize walks the list, which may hold nulls or missing files, while this storage count
        // drives the button, plus-tile and filler decisions.
        int wallpaperCount = WallpaperChanger.countWallpapers();
        Timber.d("items count: %s", wallpaperCount);

        // Counts only tiles actually drawn, so skipped entries take no row position.
        int existingCount = 0;
        // One weight-1 LayoutParams is shared by every tile and filler, so they split the row
        // width evenly.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize, 1f);
        for (int position = 0; position < listSize; position++) {
            Wallpaper wallpaper = wallpapers.get(position);
            if (wallpaper == null) continue;

            // The storage slot, not the list position, identifies the tile to its listeners and is
            // the value saved as the selected index.
            int index = wallpaper.getSlot();
            File file = wallpaper.getFile();
            int rotation = wallpaper.getRotationDegrees();

            // Entries whose file is missing on disk get no tile.
            if (file == null || !file.exists())
                continue;

            existingCount++;
            RelativeLayout menuItemView = createItemView();
            final ImageView ivMain = (ImageView) menuItemView.findViewById(R.id.fragment_settings_wallpaper_changer_item_iv_main);
            final Button btnDelete = (Button) menuItemView.findViewById(R.id.fragment_settings_wallpaper_changer_item_btn_delete);
            ivMain.setOnLongClickListener(new WallpaperLongClickListener(this, index));

            // The first itemsPerRow drawn tiles fill the row; with 4 per row, the 5th existing
            // wallpaper lands in the overflow container.
            if (existingCount <= itemsPerRow)
                rowContainer.addView(menuItemView);
            else
                overflowContainer.addView(menuItemView);

            final SharedPreferences prefs = AppPrefs.getPrefs(this.activity);
            ivMain.setOnClickListener(new WallpaperClickListener(this, prefs, index));
            btnDelete.setOnClickListener(new DeleteClickListener(this, prefs, index, menuItemView));

            // A lone wallpaper never shows a delete button, even in edit mode.
            if (wallpaperCount == 1 || !editMode) {
                // Animated path: the pop-out plays and HideButtonAnimationListener sets GONE when
                // it ends.
                if (!preferenceChanged) {
                    Animation animation = AnimationUtils.loadAnimation(this.activity,
                            R.anim.wallpaper_changer_button_delete_pop_out_animation);
                    animation.setAnimationListener(new HideButtonAnimationListener(this, btnDelete));
                    btnDelete.startAnimation(animation);
                } else
                    btnDelete.setVisibility(View.GONE);
            } else {
                // Animated entry into edit mode: the thumbnail starts the shared shake and the
                // button pops in. ShowButtonAnimationListener shows the button at the start and
                // clears the shake at the end.
                if (!preferenceChanged) {
                    Animation animation = AnimationUtils.loadAnimation(this.activity,
                            R.anim.wallpaper_changer_button_delete_pop_in_animation);
                    animation.setAnimationListener(new ShowButtonAnimationListener(this, btnDelete, ivMain));
                    ivMain.startAnimation(shakeAnimation);
                    btnDelete.startAnimation(animation);
                } else
                    btnDelete.setVisibility(View.VISIBLE);
            }

            menuItemView.setLayoutParams(itemLayoutParams);
            // Picasso loads the file asynchronously, scales and center-crops it to the square
            // tile, rotates it by the stored degrees, rounds it with a 10px radius and shows it
            // without a fade.
            Picasso.with(this.activity)
                    .load(file)
                    .resize(itemSize, itemSize)
                    .rotate(rotation)
                    .centerCrop().transform(new RoundedCornersTransformation(10, 0))
                    .noFade()
                    .into(ivMain);
        }

        // The plus tile is offered only while there are fewer than 8 wallpapers.
        if (wallpaperCount < 8) {
            // show add button next
            RelativeLayout menuItemView = createItemView();
            final ImageView ivMain = (ImageView) menuItemView.findViewById(R.id
                    .fragment_settings_wallpaper_changer_item_iv_main);
            final Button btnDelete = (Button) menuItemView.findViewById(R.id.fragment_settings_wallpaper_changer_item_btn_delete);
            // The plus tile has no delete button and uses AddClickListener instead of the
            // wallpaper listeners.
            btnDelete.setVisibility(View.GONE);
            menuItemView.setLayoutParams(itemLayoutParams);
            ivMain.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivMain.setImageResource(R.drawable.fragment_settings_wallpaper_changer_btn_plus_bg);
            ivMain.setOnClickListener(new AddClickListener(this));

            // Uses < rather than the thumbnails' <= because the plus tile comes after
            // existingCount tiles: with 4 per row and 3 wallpapers it is the 4th item and stays in
            // the row; with 4 wallpapers it starts the overflow.
            if (existingCount < itemsPerRow)
                rowContainer.addView(menuItemView);
            else overflowContainer.addView(menuItemView);
        }

        // fill blank spaces
        int lastRowItemsLeft = wallpaperCount < itemsPerRow ? 0 : itemsPerRow;
        // Fillers pad the last line to itemsPerRow weighted slots. With 4 per row, 2 wallpapers
        // give 4 + 0 - 2 - 1 = 1 filler in the row (2 tiles, plus, filler). 5 wallpapers give 4 +
        // 4 - 5 - 1 = 2 fillers in overflow (1 tile, plus, 2 fillers). A zero or negative total
        // adds none.
        int totalSpace = itemsPerRow + lastRowItemsLeft - wallpaperCount - 1;

        for (int i = 0; i < totalSpace; i++) {
            View v = new View(activity);
            v.setLayoutParams(itemLayoutParams);
            if (wallpaperCount < itemsPerRow)
                rowContainer.addView(v);
            else
                overflowContainer.addView(v);
        }
    }

    /**
     * Opens a cancelable dialog with two sources: the negative button copies the current system
     * wallpaper through GalleryAddListener, and the positive button goes to storage picking
     * through StoragePermissionListener.
     */
    void showAddDialog(Activity activity) {
        new android.app.AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog)
                .setTitle(R.string.activity_settings_dialog_add_wallpaper_title)
                .setMessage(R.string.activity_settings_dialog_add_wallpaper_message)
                .setNegativeButton(R.string.activity_settings_dialog_add_wallpaper_btn_gallery_text, new GalleryAddListener(this, activity))
                .setPositiveButton(R.string.activity_settings_dialog_add_wallpaper_btn_storage_text, new StoragePermissionListener(this, activity))
                .setCancelable(true)
                .show();
    }

    /**
     * rowContainer supplies only the layout params, since attach is false; the caller adds the
     * tile to whichever container fits.
     */
    private RelativeLayout createItemView() {
        return (RelativeLayout) inflater.inflate(R
                .layout.fragment_settings_wallpaper_changer_item, rowContainer, false);
    }
}
