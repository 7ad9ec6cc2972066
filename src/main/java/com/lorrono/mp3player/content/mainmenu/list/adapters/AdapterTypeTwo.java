/*
 * Builds list rows for a list of NodeSong items. getView inflates the given row layout only when
 * no view is offered for reuse, finds the icon, name and detail widgets once, and stores them in a
 * ViewHolder set as the view's tag; a reused view hands its holder back through that tag. For each
 * row it then casts the item to NodeSong and passes holder and item to the subclass's
 * performAdapter, which fills the widgets.
 */
package com.lorrono.mp3player.content.mainmenu.list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.database.NodeSong;

import java.util.List;

public abstract class AdapterTypeTwo extends ArrayAdapter {


    LayoutInflater inflater;
    private int itemLayout;

    public AdapterTypeTwo(Context context, List objects, int mItemLayout) {
        // Resource id 0 is passed because getView inflates itemLayout itself.
        super(context, 0, objects);
        itemLayout = mItemLayout;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder viewHolder;
        if (vi == null) {
            vi = inflater.inflate(itemLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) vi.findViewById(R.id.icon_avatar);
            viewHolder.name = (TextView) vi.findViewById(R.id.main_name);
            viewHolder.detail = (TextView) vi.findViewById(R.id.detail);

            // Single-line limits are set only on new views; reused views already carry them.
            viewHolder.name.setMaxLines(1);
            viewHolder.detail.setMaxLines(1);

            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }

        NodeSong nodeSong = (NodeSong) getItem(position);

        performAdapter(viewHolder, nodeSong);

        return vi;
    }

    /**
     * Override this method to change behavior of the adapter
     *
     * @param viewHolder
     * @param nodeSong
     */
    public abstract void performAdapter(ViewHolder viewHolder, NodeSong nodeSong);


    protected static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView detail;
    }

}
