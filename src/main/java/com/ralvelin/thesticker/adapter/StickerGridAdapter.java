/*
 * A RecyclerView adapter that shows every sticker of one pack as a square image cell. Cell size
 * and padding are fixed when the adapter is built, and each tap is reported to the public listener
 * with the cell's position. The owner must assign the listener before any cell can be tapped.
 */
package com.ralvelin.thesticker.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvelin.thesticker.LoveBeanList;
import com.ralvelin.thesticker.R;
import com.ralvelin.thesticker.util.ImagePaths;

public final class StickerGridAdapter extends RecyclerView.Adapter
{
    /**
     * Set to 0 in the constructor and never changed, so no cap applies.
     */
    private final int itemLimit;
    private final LayoutInflater inflater;
    @NonNull
    private final LoveBeanList beans;
    private final int itemSize;
    private final int padding;
    public OnAddClickListener listener;

    public StickerGridAdapter(@NonNull LayoutInflater inflater, int itemSize, int padding, @NonNull LoveBeanList beans)
    {
        this.itemSize = itemSize;
        this.padding = padding;
        itemLimit = 0;
        this.inflater = inflater;

        this.beans = beans;
    }

    @Override
    public final int getItemCount()
    {
        int size = beans.stickers.size();
        // Only a positive limit caps the count; a limit of 3 with 10 stickers would show 3.
        if (itemLimit > 0)
        {
            return Math.min(size, itemLimit);
        }

        return size;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        GridStickerHolder stickerHolder = (GridStickerHolder) holder;
        // setImageURI decodes on the calling thread with no Glide cache, unlike
        // StickerListAdapter.
        stickerHolder.image.setImageURI(ImagePaths.getStickerUri(beans.folder, beans.stickers.get(position).fileName));
        stickerHolder.image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // The position captured when the cell was bound is what gets passed on.
                listener.onAddClick(position);
            }
        });
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.stickeritem_layout, parent, false);
        GridStickerHolder holder = new GridStickerHolder(view);
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        // An itemSize of 120 gives a 120 x 120 pixel image, with padding on all four sides inside
        // it.
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        holder.image.setLayoutParams(layoutParams);
        holder.image.setPadding(padding, padding, padding, padding);
        return holder;
    }

    /**
     * Implemented by the owner and assigned to the public listener field.
     */
    public interface OnAddClickListener
    {
        void onAddClick(int position);
    }

    final class GridStickerHolder extends RecyclerView.ViewHolder
    {
        ImageView image;

        GridStickerHolder(View view)
        {
            super(view);
            // The view must contain R.id.sticker_add, or image is null and binding fails.
            image = view.findViewById(R.id.sticker_add);
        }
    }
}
