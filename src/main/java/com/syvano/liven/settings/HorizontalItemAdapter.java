/*
 * Builds each item view in code and binds it from the ItemInfo array by position. A tap goes from
 * ItemHolder.onClick to onItemClicked to the callback, carrying the adapter position. A tap never
 * moves selectedPosition; only selectItemByKey does. selectedPosition and locksShown are read at
 * bind time, so a setModes change appears only at the next bind, such as the one after
 * selectItemByKey.
 */
package com.syvano.liven.settings;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvano.liven.util.AppUtils;

/**
 * One row of picker items. The selected item gets a highlight; a tap is handed to the callback,
 * which applies the item, and the selection follows through SettingsFragment.refreshSelection.
 * Locked items show their lock icon while locks are in force (setModes).
 */
class HorizontalItemAdapter extends RecyclerView.Adapter<HorizontalItemAdapter.ItemHolder> {

    /**
     * Alpha 160 of 255 makes the highlight about 63% opaque.
     */
    private static final int COLOR_SELECTED = Color.argb(160, 0, 160, 220);

    private final ItemInfo[] items;
    private final ItemClickCallback callback;
    /**
     * -1 matches no position, so while nothing is selected every item binds with a transparent
     * background.
     */
    private int selectedPosition = -1;
    /**
     * true until setModes runs, so locked items show their lock icon by default.
     */
    private boolean locksShown = true;

    HorizontalItemAdapter(SettingsFragment fragment, ItemInfo[] items, ItemClickCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    /**
     * Lock icons show only while the app is neither licensed nor the pro version.
     */
    void setModes(boolean unlicensed, boolean notPro) {
        locksShown = unlicensed && notPro;
    }

    ItemInfo getItemInfo(int position) {
        return items[position];
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Selects the item whose key equals the given enum name; an unknown key clears the selection.
     */
    void selectItemByKey(String key) {
        // The reset comes first so that an unknown key leaves -1. The loop does not break, so with
        // duplicate keys the last match wins: keys {A, B, A} and key A select 2. A null key in
        // items throws.
        selectedPosition = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i].key.equals(key))
                selectedPosition = i;
        }
        // A full rebind is needed because both the old and the new highlighted item must redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The icon is a square of 64 dp, converted to pixels and rounded to an int.
        int size = Math.round(AppUtils.dpToPx(parent.getContext(), 64));
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The parent is a RecyclerView, so the item needs RecyclerView.LayoutParams.
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(parent.getContext());
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER);
        layout.addView(label);
        return new ItemHolder(layout, icon, label, this);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ItemInfo info = items[position];
        // The lock icon shows only when both hold. A locked item with locks hidden, or an unlocked
        // item, shows its plain drawable.
        holder.icon.setImageResource(info.isLocked && locksShown ? info.lockDrawable : info.drawable);
        holder.label.setVisibility(info.showDescription ? View.VISIBLE : View.GONE);
        // Text is set only for shown labels; a hidden label may keep a recycled holder's old text,
        // but it is GONE.
        if (info.showDescription)
            holder.label.setText(info.description);
        // The background is set for every position so a recycled holder does not carry an old
        // highlight.
        holder.itemView.setBackgroundColor(position == selectedPosition ? COLOR_SELECTED : Color.TRANSPARENT);
    }

    void onItemClicked(int position) {
        // NO_POSITION comes from a holder whose position is not yet known during a layout change;
        // such taps are dropped.
        if (position != RecyclerView.NO_POSITION)
            callback.onItemClick(position);
    }

    static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView label;
        final HorizontalItemAdapter adapter;

        ItemHolder(View itemView, ImageView icon, TextView label, HorizontalItemAdapter adapter) {
            super(itemView);
            this.icon = icon;
            this.label = label;
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time rather than at bind time, so it stays right after
            // items shift.
            adapter.onItemClicked(getAdapterPosition());
        }
    }
}
