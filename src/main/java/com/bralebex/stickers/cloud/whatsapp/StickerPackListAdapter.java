/*
 * Binds packs to rows, keeping the full list in allStickerPacks and the shown list in
 * stickerPacks. Filtering builds a new shown list from the full list on the filter's worker thread
 * and swaps it in when results are published. setStickerPackList resets both lists to the new one,
 * which also clears any filter.
 */
package com.bralebex.stickers.cloud.whatsapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralebex.stickers.atleticomineiro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each pack's name and sticker count; a tap on a pack hands it to the listener. The filter
 * keeps the packs whose name contains the query, ignoring case.
 */
public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListAdapter.StickerPackViewHolder> implements Filterable {

    public interface OnSeeMoreClickedListener {
        void onSeeMoreClicked(StickerPack stickerPack);
    }

    private final OnSeeMoreClickedListener onSeeMoreClickedListener;
    private List<StickerPack> allStickerPacks;
    /**
     * This is the same list object as allStickerPacks until a filter result replaces it.
     */
    private List<StickerPack> stickerPacks;

    public StickerPackListAdapter(List<StickerPack> stickerPacks, OnSeeMoreClickedListener onSeeMoreClickedListener) {
        this.allStickerPacks = stickerPacks;
        this.stickerPacks = stickerPacks;
        this.onSeeMoreClickedListener = onSeeMoreClickedListener;
    }

    public void setStickerPackList(List<StickerPack> stickerPackList) {
        allStickerPacks = stickerPackList;
        stickerPacks = stickerPackList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StickerPackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerPackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_pack_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPackViewHolder holder, int position) {
        StickerPack stickerPack = stickerPacks.get(position);
        holder.title.setText(stickerPack.name);
        // The count is the size of the pack's sticker list, formatted by the sticker_count string,
        // so each pack must have its stickers set.
        holder.count.setText(holder.itemView.getContext().getString(R.string.sticker_count, stickerPack.getStickers().size()));
        // The listener captures this row's pack, so every rebind replaces it with the pack now at
        // that position.
        holder.itemView.setOnClickListener(view -> onSeeMoreClickedListener.onSeeMoreClicked(stickerPack));
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // A null query counts as no text, which every name contains, so all packs are
                // kept. Matching is a case-insensitive substring test, so "cre" keeps a pack named
                // "Crests".
                String text = query == null ? "" : query.toString().toLowerCase();
                List<StickerPack> found = new ArrayList<>();
                // Filtering always starts from the full list, so widening a query after narrowing
                // it brings packs back.
                for (StickerPack stickerPack : allStickerPacks) {
                    if (stickerPack.name.toLowerCase().contains(text)) {
                        found.add(stickerPack);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // Only the shown list is replaced, and allStickerPacks stays intact for the next
                // query.
                stickerPacks = (List<StickerPack>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class StickerPackViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView count;

        StickerPackViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.sticker_pack_title);
            count = itemView.findViewById(R.id.sticker_pack_count);
        }
    }
}
