/*
 * A RecyclerView adapter that lists the stickers of one pack, loading each image through Glide
 * from the pack's folder. A tap on an image is passed to the public listener with its position, so
 * the owner must assign the listener before use.
 */
package com.ralvelin.thesticker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvelin.thesticker.LoveBeanList;
import com.ralvelin.thesticker.R;
import com.ralvelin.thesticker.util.ImagePaths;

public final class StickerListAdapter extends RecyclerView.Adapter
{
    private final int itemLimit;
    public OnStickerClickListener listener;
    private final LayoutInflater inflater;
    private final Context context;
    @NonNull
    private final LoveBeanList beans;

    public StickerListAdapter(@NonNull LayoutInflater inflater, Context context, @NonNull LoveBeanList beans)
    {
        // The limit is fixed at 0, so getItemCount always returns the full sticker count.
        itemLimit = 0;
        this.inflater = inflater;
        this.context = context;
        this.beans = beans;
    }

    @Override
    public final int getItemCount()
    {
        int size = beans.stickers.size();
        if (itemLimit > 0)
        {
            return Math.min(size, itemLimit);
        }

        return size;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        StickerHolder stickerHolder = (StickerHolder) holder;
        // Glide loads off the main thread, caches on disk and cancels any earlier load when a
        // holder is recycled.
        Glide.with(context).load(ImagePaths.getStickerUri(beans.folder, beans.stickers.get(position).fileName)).diskCacheStrategy(DiskCacheStrategy.ALL).into(stickerHolder.image);
        stickerHolder.image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // Uses the position from bind time; the listener must already be set.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.partcular_itemlayout, parent, false);
        return new StickerHolder(view);
    }


    final class StickerHolder extends RecyclerView.ViewHolder
    {
        ImageView image;

        StickerHolder(View view)
        {
            super(view);
            // The image view comes from the partcular_itemlayout row layout.
            image = view.findViewById(R.id.partcular_itemview);
        }
    }

    public interface OnStickerClickListener
    {
        void onItemClick(int position);
    }

}
