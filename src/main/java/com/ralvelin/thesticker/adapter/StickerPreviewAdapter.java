/*
 * A grid adapter for the share-target row. It shows each StickerItem's installed app icon and
 * name, and it reuses recycled views through a tag-held ViewHolder. The count is capped at four.
 */
package com.ralvelin.thesticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelin.thesticker.R;
import com.ralvelin.thesticker.StickerItem;
import com.ralvelin.thesticker.util.AnalyticsHelper;

import java.util.List;

public final class StickerPreviewAdapter extends BaseAdapter
{
    private Context context;
    private List<StickerItem> items;

    public StickerPreviewAdapter(List<StickerItem> items, Context context)
    {
        this.items = items;
        this.context = context;
    }

    // Shows at most four share targets
    @Override
    public int getCount()
    {
        // With 6 items the grid shows only the first 4; with 2 it shows 2.
        if (items.size() > 4)
        {
            return 4;
        }
        else
            return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        StickerItem item = items.get(position);

        // A recycled view keeps its ViewHolder in the tag, so findViewById runs only when a new
        // row is inflated.
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.lookoverpic_item, null);
            holder.icon = convertView.findViewById(R.id.card_img);
            holder.title = convertView.findViewById(R.id.card_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

            // The icon is looked up from the package name each time a row is bound, including a
            // recycled row.
            holder.icon.setImageDrawable(AnalyticsHelper.getAppIcon(context, item.packageName));
            holder.title.setText(item.name);


        return convertView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Only forwards to BaseAdapter, which tells the grid to rebind its rows.
        super.notifyDataSetChanged();
    }

    private final class ViewHolder
    {
        ImageView icon;
        TextView title;
    }
}
