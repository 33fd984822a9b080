/*
 * Drives the settings screen. It inflates the layout, seeds every control from the current
 * Wallpaper and from the shared preferences, and attaches a listener from this package to each
 * control so changes are written back. The state they share is the prefs object with one editor
 * made in onAttach, plus a preview renderer that exists only when the layout has a header. Two
 * registrations bracket the lifecycle: the refresh broadcast receiver lives from onCreate to
 * onDestroy, and the preference listener from onResume to onPause. refreshSelection re-syncs the
 * controls with the current wallpaper, for example after onWallpaperChanged.
 */
package com.syvano.liven.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.syvano.liven.effects.ChangerInterval;
import com.syvano.liven.effects.DoubleTapAction;
import com.syvano.liven.effects.FilterKind;
import com.syvano.liven.effects.ModeKind;
import com.syvano.liven.effects.SingleTapAction;
import com.syvano.liven.effects.StarKind;
import com.syvano.liven.effects.WallpaperRenderer;
import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.storage.Wallpaper;
import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.util.AppPrefs;
import com.syvano.liven.util.AppUtils;
import com.syvano.liven.wallpaper.LivenWallpaperService;

import timber.log.Timber;

public class SettingsFragment extends Fragment implements OnWallpaperChangedListener {

    // refresh selection flags
    public static final int REFRESH_SELECTION_FLAG_PARTICLES = 1;
    /**
     * The flags are separate bits (1, 2, 4, 8) and can be OR-ed: 1 | 4 = 5 asks refreshSelection
     * for particles and filter. ALL is its own bit, not the OR of the others, and when it is set
     * the other bits are not consulted.
     */
    public static final int REFRESH_SELECTION_FLAG_STARS = 2;
    public static final int REFRESH_SELECTION_FLAG_FILTER = 4;
    public static final int REFRESH_SELECTION_FLAG_ALL = 8;

    /**
     * Built with the fragment at construction but registered on prefs only between onResume and
     * onPause, so the preference writes made while onCreateView restores the seek bars do not
     * reload the preview.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener =
            new PreferenceChangeListener(this);

    /**
     * onCreateView assigns this only when hasHeaderLayout is true; otherwise it stays null, which
     * onWallpaperChanged and PreferenceChangeListener check for.
     */
    WallpaperRenderer previewRenderer;

    /**
     * Both are set in onAttach, which runs before onCreate and onCreateView. The single editor is
     * shared by the seek and choice listeners, each of which puts one value and applies straight
     * away.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Created and registered in onCreate and unregistered in onDestroy; the two calls must stay
     * paired for the same context.
     */
    private BroadcastReceiver refreshReceiver;

    //declare views
    WallpaperChangerView wallpaperChanger;

    private RecyclerView starsRecycler;
    private RecyclerView particlesRecycler;
    private RecyclerView filtersRecycler;

    HorizontalItemAdapter starsAdapter;
    HorizontalItemAdapter particlesAdapter;
    HorizontalItemAdapter filtersAdapter;

    private RecyclerView.LayoutManager starsLayoutManager;
    private RecyclerView.LayoutManager particlesLayoutManager;
    private RecyclerView.LayoutManager filtersLayoutManager;

    private SeekBar starsOpacitySeekBar;

    CheckBox darkCheckBox;
    /**
     * Package-visible, so NightParticlesClickListener can toggle it directly; refreshSelection
     * also sets it from the current wallpaper.
     */
    CheckBox nightParticlesCheckBox;
    SeekBar darkIntensitySeekBar;

    private SeekBar daytimeSeekBar;
    private SeekBar nighttimeSeekBar;
    private SeekBar scaleFixSeekBar;

    private Button shareFacebookButton;
    private Button shareButton;

    /**
     * Set in onCreateView from whether the inflated layout contains the header view. It decides
     * whether a GL preview is built and resumed or paused with the fragment, and it widens
     * PreferenceChangeListener's check.
     */
    boolean hasHeaderLayout;
    /**
     * A one-shot request: onResume shows the explanation dialog when this is set and then clears
     * it.
     */
    boolean showExplanationOnResume;

    /**
     * Sends the refresh action that the receiver registered in onCreate filters on, with the flag
     * bits as an extra, so the action string must match the one there. For example, passing
     * REFRESH_SELECTION_FLAG_STARS carries 2.
     */
    public static void sendRefreshBroadcast(Context context, int flags) {
        Intent i = new Intent("com.syvano.liven.ACTION_SETTINGS_FRAGMENT_REFRESH_SELECTION");
        i.putExtra("com.syvano.liven.EXTRA_SETTINGS_FRAGMENT_REFRESH_SELECTION_FLAGS", flags);
        context.sendBroadcast(i);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The preferences come from AppPrefs, and the editor is created once here and reused by
        // every listener for the fragment's lifetime.
        prefs = AppPrefs.getPrefs(context);
        prefsEditor = prefs.edit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.refreshReceiver = new RefreshReceiver(this);
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.syvano.liven.ACTION_SETTINGS_FRAGMENT_REFRESH_SELECTION");
        // Uses the fragment's context, which is still attached in onDestroy, where the matching
        // unregister happens.
        this.getContext().registerReceiver(refreshReceiver, commandFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.getContext().unregisterReceiver(refreshReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.fragment_settings, container, false);

        // layout config
        hasHeaderLayout = rootView
                .findViewById(R.id.fragment_settings_header_rl)
                != null;

        // One snapshot of the current wallpaper seeds all the per-wallpaper controls below;
        // refreshSelection takes a fresh snapshot later.
        Wallpaper wallpaper = WallpaperChanger.getCurrent(this.getContext());

        // setup controls
        particlesRecycler = (RecyclerView) rootView
                .findViewById(R.id.fragment_settings_recycler_particles);
        // The rows hold fixed item arrays, so the recycler's size does not depend on adapter
        // content changes.
        particlesRecycler.setHasFixedSize(true);
        particlesLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        particlesRecycler.setLayoutManager(particlesLayoutManager);
        // Array order is adapter position order. Keys come from String.valueOf on the enum, which
        // calls toString, so they match the toString keys passed to selectItemByKey. Entries with
        // a second drawable carry a locked variant; the first three particle entries have none.
        particlesAdapter = new HorizontalItemAdapter(this, new ItemInfo[]{
                new ItemInfo(R.drawable.ic_select_none, String.valueOf(ModeKind.NONE)),
                new ItemInfo(R.drawable.ic_select_particles_1,
                        String.valueOf(ModeKind.MODE_1)),
                new ItemInfo(R.drawable.ic_select_particles_2,
                        String.valueOf(ModeKind.MODE_2)),
                new ItemInfo(R.drawable.ic_select_particles_3,
                        R.drawable.ic_select_particles_3_lock,
                        String.valueOf(ModeKind.MODE_3)),
                new ItemInfo(R.drawable.ic_select_particles_4,
                        R.drawable.ic_select_particles_4_lock,
                        String.valueOf(ModeKind.MODE_4)),
                new ItemInfo(R.drawable.ic_select_particles_5,
                        R.drawable.ic_select_particles_5_lock,
                        String.valueOf(ModeKind.MODE_5))

        }, new ParticleSelectListener(this));
        particlesRecycler.setAdapter(particlesAdapter);
        particlesAdapter.selectItemByKey(wallpaper.getParticleMode().toString());

        filtersRecycler = (RecyclerView) rootView
                .findViewById(R.id.fragment_settings_recycler_filters);
        filtersRecycler.setHasFixedSize(true);

        filtersLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        filtersRecycler.setLayoutManager(filtersLayoutManager);
        // Filter entries also carry a description string and a true flag. Positions run from 0 for
        // NONE to 8 for COOL.
        filtersAdapter = new HorizontalItemAdapter(this, new ItemInfo[]{
                new ItemInfo(R.drawable.ic_select_none,
                        String.valueOf(FilterKind.NONE),
                        R.string.description_none,
                        true),
                new ItemInfo(R.drawable.ic_select_filter_black_and_white,
                        String.valueOf(FilterKind.BLACK_AND_WHITE),
                        R.string.description_filter_bw,
                        true),
                new ItemInfo(R.drawable.ic_select_filter_bloom,
                        String.valueOf(FilterKind.BLOOM),
                        R.string.description_filter_bloom,
                        true),
                new ItemInfo(R.drawable.ic_select_filter_rich,
                        String.valueOf(FilterKind.RICH),
                        R.string.description_filter_rich,
                        true),
                new ItemInfo(R.drawable.ic_select_filter_bleach,
                        R.drawable.ic_select_filter_bleach_lock,
                        String.valueOf(FilterKind.BLEACH),
                        R.string.description_filter_bleach,
                        true),
                new ItemInfo(R.drawable.ic_select_filter_old_grain,
                        R.drawable.ic_select_filter_old_grain_lock,
                        String.valueOf(FilterKind.OLD_GRAIN),
                        R.string.description_filter_old_grain,
                        true),
                new ItemInfo(R.drawable.ic_select_filter_vintage,
                        R.drawable.ic_select_filter_vintage_lock,
                        String.valueOf(FilterKind.VINTAGE),
                        R.string.description_filter_vintage,
                        true),
                new ItemInfo(R.drawable.ic_select_filter_warm,
                        R.drawable.ic_select_filter_warm_lock,
                        String.valueOf(FilterKind.WARM),
                        R.string.description_filter_warm,
                        true),
                new ItemInfo(R.drawable.ic_select_filter_cool,
                        R.drawable.ic_select_filter_cool_lock,
                        String.valueOf(FilterKind.COOL),
                        R.string.description_filter_cool,
                        true)
        }, new FilterSelectListener(this));
        filtersRecycler.setAdapter(filtersAdapter);
        filtersAdapter.selectItemByKey(wallpaper.getFilter().toString());
        // Positions above 4 are the last four filters, OLD_GRAIN at 5 through COOL at 8. For those
        // the list jumps to position 3 and then smooth-scrolls 50 pixels to the right. A selection
        // at BLEACH (4) or earlier leaves the list at its start.
        if (filtersAdapter.getSelectedPosition() > 4) {
            filtersRecycler.scrollToPosition(3);
            filtersRecycler.smoothScrollBy(50, 0);
        }

        starsRecycler = (RecyclerView) rootView
                .findViewById(R.id.fragment_settings_recycler_stars);
        starsRecycler.setHasFixedSize(true);
        starsLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        starsRecycler.setLayoutManager(starsLayoutManager);
        // Among the star entries, NONE and STARS_SIMPLE have one drawable, and the other four also
        // have a locked one.
        starsAdapter = new HorizontalItemAdapter(this, new ItemInfo[]{
                new ItemInfo(R.drawable.ic_select_none,
                        String.valueOf(StarKind.NONE)),
                new ItemInfo(R.drawable.ic_select_stars_simple,
                        String.valueOf(StarKind.STARS_SIMPLE)),
                new ItemInfo(R.drawable.ic_select_stars_blue,
                        R.drawable.ic_select_stars_blue_lock,
                        String.valueOf(StarKind.STARS_BLUE)),
                new ItemInfo(R.drawable.ic_select_stars_nebulus,
                        R.drawable.ic_select_stars_nebulus_lock,
                        String.valueOf(StarKind.STARS_NEBULUS)),
                new ItemInfo(R.drawable.ic_select_stars_liven_1,
                        R.drawable.ic_select_stars_liven_1_lock,
                        String.valueOf(StarKind.STARS_LIVEN_1)),
                new ItemInfo(R.drawable.ic_select_stars_liven_2,
                        R.drawable.ic_select_stars_liven_2_lock,
                        String.valueOf(StarKind.STARS_LIVEN_2))},
                new StarsSelectListener(this));
        starsRecycler.setAdapter(starsAdapter);
        starsAdapter.selectItemByKey(wallpaper.getStarsMode().toString());

        starsOpacitySeekBar = (SeekBar) rootView
                .findViewById(R.id.fragment_settings_seek_bar_stars_opacity);
        // The listener is attached before setProgress, so restoring the saved opacity passes
        // through it. SeekBar reports a change to its listener whenever the new value differs from
        // the current one.
        starsOpacitySeekBar.setOnSeekBarChangeListener(new StarsOpacitySeekListener(this));
        starsOpacitySeekBar.setProgress(wallpaper.getStarsOpacity());

        darkIntensitySeekBar = (SeekBar) rootView
                .findViewById(R.id.fragment_settings_seek_bar_dark_intensity);
        darkIntensitySeekBar.setOnSeekBarChangeListener(new DarkIntensitySeekListener(this));
        darkIntensitySeekBar.setProgress(wallpaper.getDarkIntensity());

        View tvDarkIntensity = rootView
                .findViewById(R.id.fragment_settings_tv_dark_intensity);

        darkCheckBox = (CheckBox) rootView
                .findViewById(R.id.fragment_settings_checkbox_dark);
        // ToggleCheckListener also receives the dark intensity label view. The setChecked below
        // runs it when the saved state differs from the unchecked start.
        darkCheckBox.setOnCheckedChangeListener(new ToggleCheckListener(this, tvDarkIntensity));
        darkCheckBox.setChecked(wallpaper.getUseDark());

        TextView tvDarkCheckbox = (TextView) rootView
                .findViewById(R.id.fragment_settings_tv_checkbox_dark);

        // Tapping the label goes to ToggleClickListener instead of the checkbox's own handler.
        tvDarkCheckbox.setOnClickListener(new ToggleClickListener(this));

        // Night particles off

        nightParticlesCheckBox = (CheckBox) rootView
                .findViewById(R.id.fragment_settings_checkbox_night_particles);
        nightParticlesCheckBox.setOnCheckedChangeListener(new NightParticlesCheckListener(this));
        // Restoring a true flag fires NightParticlesCheckListener, which writes the flag back to
        // the current wallpaper and calls shuffleAll.
        nightParticlesCheckBox.setChecked(wallpaper.isNightParticlesOff());

        TextView tvNightParticlesCheckbox = (TextView) rootView
                .findViewById(R.id.fragment_settings_tv_checkbox_night_particles);

        tvNightParticlesCheckbox.setOnClickListener(new NightParticlesClickListener(this));

        // Daytime seekbar
        daytimeSeekBar = (SeekBar) rootView
                .findViewById(R.id.fragment_settings_seek_bar_daytime);
        TextView tvDaytime = (TextView) rootView
                .findViewById(R.id.fragment_settings_tv_daytime_value);

        // The listener is set first and setProgress follows, so the restore fills the time label
        // and writes the same value back to "daytime_start". When nothing is saved, 36 is used.
        daytimeSeekBar.setOnSeekBarChangeListener(new DaytimeSeekListener(this, tvDaytime));

        int dayTime = prefs.getInt("daytime_start", 36);
        daytimeSeekBar.setProgress(dayTime);

        //  Nighttime seekbar

        nighttimeSeekBar = (SeekBar) rootView
                .findViewById(R.id.fragment_settings_seek_bar_nighttime);
        TextView tvNightTime = (TextView) rootView
                .findViewById(R.id.fragment_settings_tv_nighttime_value);
        // This follows the same pattern as the daytime bar, using 60 when nothing is saved; its
        // label shows a pm time.
        nighttimeSeekBar.setOnSeekBarChangeListener(new NighttimeSeekListener(this, tvNightTime));

        int nightTime = prefs.getInt("nighttime_start", 60);
        nighttimeSeekBar.setProgress(nightTime);

        // Scale fix
        scaleFixSeekBar = (SeekBar) rootView
                .findViewById(R.id.fragment_settings_seek_bar_scale_fix);
        scaleFixSeekBar.setOnSeekBarChangeListener(new ScaleFixSeekListener(this));

        // With the default 0 the bar is already at 0, so no progress callback fires and nothing is
        // written.
        int scaleFix = prefs.getInt("scale_fix", 0);
        scaleFixSeekBar.setProgress(scaleFix);

        ViewGroup llPreferenceDoubleTap = (ViewGroup) rootView
                .findViewById(R.id.fragment_settings_ll_preference_double_tap);
        TextView tvDoubleTap = (TextView) rootView
                .findViewById(R.id.fragment_settings_tv_double_tap_summary);

        // The whole row opens the double-tap dialog, and its listener keeps the summary view so it
        // can update the text after a pick.
        llPreferenceDoubleTap.setOnClickListener(new DoubleTapClickListener(this, tvDoubleTap));

        String currentDoubleTapAction = prefs.getString("surface_double_tap_action", AppPrefs.defaultDoubleTapAction);
        // valueOf throws IllegalArgumentException if the stored string is not a DoubleTapAction
        // constant name.
        DoubleTapAction doubleTapAction = DoubleTapAction.valueOf(currentDoubleTapAction);

        // The summary text comes from dedicated string resources, separate from the entries array
        // the dialog lists. Any constant without a case shows the off text.
        switch (doubleTapAction) {
            case SHUFFLE_FILTER:
                tvDoubleTap.setText(R.string.surface_tap_action_shuffle_filter);
                break;
            case SHUFFLE_PARTICLE:
                tvDoubleTap.setText(R.string.surface_tap_action_shuffle_particle);
                break;
            case SHUFFLE_WALLPAPER:
                tvDoubleTap.setText(R.string.surface_tap_action_shuffle_wallpaper);
                break;
            case SHUFFLE_STARS:
                tvDoubleTap.setText(R.string.surface_tap_action_shuffle_stars);
                break;
            default:
                tvDoubleTap.setText(R.string.surface_tap_action_off);
                break;
        }

        ViewGroup llPreferenceSingleTap = (ViewGroup) rootView
                .findViewById(R.id.fragment_settings_ll_preference_single_tap);
        TextView tvSingleTap = (TextView) rootView
                .findViewById(R.id.fragment_settings_tv_single_tap_summary);

        // SingleTapClickListener receives the summary view in the same way as the double-tap row.
        llPreferenceSingleTap.setOnClickListener(new SingleTapClickListener(this, tvSingleTap));

        String currentSingleTapAction = prefs.getString("surface_single_tap_action", AppPrefs.defaultSingleTapAction);
        SingleTapAction singleTapAction = SingleTapAction.valueOf(currentSingleTapAction);

        // Only PUSH_PARTICLES has its own label; every other single-tap action shows the off text.
        switch (singleTapAction) {
            case PUSH_PARTICLES:
                tvSingleTap.setText(R.string.surface_tap_action_push_particles);
                break;
            default:
                tvSingleTap.setText(R.string.surface_tap_action_off);
                break;
        }

        ViewGroup llPreferenceWallpaperChangerInterval = (ViewGroup) rootView
                .findViewById(R.id.fragment_settings_ll_preference_wallpaper_changer_interval);
        TextView tvPreferenceWallpaperChangerInterval = (TextView) rootView
                .findViewById(R.id.fragment_settings_tv_wallpaper_changer_interval_summary);

        llPreferenceWallpaperChangerInterval.setOnClickListener(
                new WallpaperIntervalClickListener(this, tvPreferenceWallpaperChangerInterval));

        // Parsed the same way as the tap actions, and valueOf throws on an unknown name.
        String currentChangerInterval = prefs.getString("wallpaper_changer_interval", AppPrefs.defaultChangerInterval);
        ChangerInterval changerInterval = ChangerInterval.valueOf(currentChangerInterval);

        // Starts as the off text, so any interval constant not matched in the switch below keeps
        // it.
        String tvValue = getResources().getString(R.string.wallpaper_changer_interval_off);

        switch (changerInterval) {
            case MINUTES_5:
                tvValue = getResources().getString(R.string.wallpaper_changer_interval_5m);
                break;
            case MINUTES_15:
                tvValue = getResources().getString(R.string.wallpaper_changer_interval_15m);
                break;
            case MINUTES_30:
                tvValue = getResources().getString(R.string.wallpaper_changer_interval_30m);
                break;
            case HOUR_1:
                tvValue = getResources().getString(R.string.wallpaper_changer_interval_1h);
                break;
            case HOURS_5:
                tvValue = getResources().getString(R.string.wallpaper_changer_interval_5h);
                break;
            case HOURS_24:
                tvValue = getResources().getString(R.string.wallpaper_changer_interval_24h);
                break;
        }

        tvPreferenceWallpaperChangerInterval.setText(tvValue);

        // Share buttons
        shareButton = (Button) rootView
                .findViewById(R.id.fragment_settings_btn_share);
        shareButton.setOnClickListener(new ShareClickListener(this));

        shareFacebookButton = (Button) rootView
                .findViewById(R.id.fragment_settings_btn_share_facebook);
        shareFacebookButton.setOnClickListener(new ShareFacebookClickListener(this));

        // Setup gl surface and its controller, if applicable
        if (hasHeaderLayout) {
            // The GL surface exists only in the header layout. The preview renderer is built on
            // it, and touches on it go to TouchListener.
            GLSurfaceView glSurfaceView = (GLSurfaceView) rootView
                    .findViewById(R.id.fragment_settings_surface);
            previewRenderer = new WallpaperRenderer(getContext(), glSurfaceView);
            glSurfaceView.setOnTouchListener(new TouchListener(this));
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Built once the view exists, from the two changer rows. The fragment itself is the last
        // argument, since it implements OnWallpaperChangedListener.
        wallpaperChanger = new WallpaperChangerView(
                getActivity(),
                (LinearLayout) view.findViewById(R.id.fragment_settings_ll_wallpaper_changer_top),
                (LinearLayout) view.findViewById(R.id.fragment_settings_ll_wallpaper_changer_bottom),
                this);

        View backButton = view.findViewById(R.id.fragment_settings_btn_back);
        // The back and hidden buttons may be absent from the inflated layout, so each one is
        // null-checked before a listener is set.
        if (backButton != null) {
            backButton.setOnClickListener(new OpenHomeClickListener(this));
        }

        View secretButton = view.findViewById(R.id.fragment_settings_secret_btn);
        if (secretButton != null) {
            secretButton.setOnLongClickListener(new LongClickListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both checks run on every resume, so the adapters reflect the state at that moment. Each
        // adapter gets the negated values and then rebinds all its rows with notifyDataSetChanged.
        boolean isLicensed = AppUtils.isLicensed(getContext());
        boolean isTrial = AppUtils.checkLicense(getContext());

        particlesAdapter.setModes(!isLicensed, !isTrial);
        particlesAdapter.notifyDataSetChanged();
        filtersAdapter.setModes(!isLicensed, !isTrial);
        filtersAdapter.notifyDataSetChanged();
        starsAdapter.setModes(!isLicensed, !isTrial);
        starsAdapter.notifyDataSetChanged();

        // Paired with the unregister in onPause; preference changes made while the fragment is
        // paused do not reach the preview through this listener.
        prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);

        if (hasHeaderLayout) {
            // Marks a pending change before resuming, so the renderer comes back with that flag
            // set.
            previewRenderer.flagChangePending();
            previewRenderer.resume();
        }

        if (showExplanationOnResume) {
            AppUtils.showExplanationDialog(getContext());
            // Cleared after showing, so one request produces one dialog.
            showExplanationOnResume = false;
        }
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, the reverse of onResume, where registration follows
        // super.onResume.
        prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);

        if (hasHeaderLayout) {
            previewRenderer.pause();
        }

        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The application context outlives the activity, so the callback does not hold the
        // activity through this reference.
        Context context = getContext().getApplicationContext();

        // Only a successful result for Crop.REQUEST_PICK is handled. Other request codes and
        // cancelled picks are ignored, and data is read only in the handled case.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();

            // WallpaperPrepareTask receives the picked image's Uri and reports back through
            // AddImageCallbackImpl.
            new WallpaperPrepareTask(getActivity(), uri, new AddImageCallbackImpl(this, context)).execute();
        }
    }

    @Override
    public void onWallpaperChanged() {
        // Asks the live wallpaper service to redraw and marks the preview as changed when one
        // exists. It then re-selects every control from the new current wallpaper.
        LivenWallpaperService.requestRedraw(getContext());

        if (previewRenderer != null) {
            previewRenderer.markChanged(true);
        }

        refreshSelection(REFRESH_SELECTION_FLAG_ALL);
    }

    public void refreshSelection(int flags) {
        Timber.d("refreshSelection(), flags: %s", flags);

        // Zero or negative flags do nothing. For example, flags 3 (PARTICLES | STARS) skips the
        // ALL branch and re-selects only the star and particle rows.
        if (flags > 0) {
            Wallpaper wallpaper = WallpaperChanger.getCurrent(getContext());

            // The ALL branch also restores opacity, the dark checkbox, dark intensity and night
            // particles, which no single bit covers. These setters hand changes to the attached
            // listeners, so a night particles flip here writes back and reshuffles.
            if ((flags & REFRESH_SELECTION_FLAG_ALL) == REFRESH_SELECTION_FLAG_ALL) {
                Timber.d("refreshSelection(), flags = ALL");
                filtersAdapter.selectItemByKey(wallpaper.getFilter().toString());
                particlesAdapter.selectItemByKey(wallpaper.getParticleMode().toString());
                starsAdapter.selectItemByKey(wallpaper.getStarsMode().toString());
                starsOpacitySeekBar.setProgress(wallpaper.getStarsOpacity());

                darkCheckBox.setChecked(wallpaper.getUseDark());

                darkIntensitySeekBar.setProgress(wallpaper.getDarkIntensity());
                nightParticlesCheckBox.setChecked(wallpaper.isNightParticlesOff());
            } else {
                // Each bit is tested on its own, so any mix of the three is honoured.
                if ((flags & REFRESH_SELECTION_FLAG_FILTER) == REFRESH_SELECTION_FLAG_FILTER) {
                    filtersAdapter.selectItemByKey(wallpaper.getFilter().toString());
                }

                if ((flags & REFRESH_SELECTION_FLAG_STARS) == REFRESH_SELECTION_FLAG_STARS) {
                    starsAdapter.selectItemByKey(wallpaper.getStarsMode().toString());
                }

                if ((flags & REFRESH_SELECTION_FLAG_PARTICLES) == REFRESH_SELECTION_FLAG_PARTICLES) {
                    particlesAdapter.selectItemByKey(wallpaper.getParticleMode().toString());
                }
            }
        }
    }
}
