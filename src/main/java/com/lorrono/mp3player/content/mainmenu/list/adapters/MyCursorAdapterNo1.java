/*
 * Builds cursor-backed list rows whose binding a subclass supplies. CursorAdapter calls newView
 * only when a row needs a fresh view: it inflates the given layout, looks up the icon, name,
 * detail and icon-description widgets once and stores them in a ViewHolder set as the view's tag.
 * bindView, called for each shown row with the cursor already on that row, reads the holder back
 * and passes it with the cursor to performAdapter.
 */
package com.lorrono.mp3player.content.mainmenu.list.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.mp3player.R;

public abstract class MyCursorAdapterNo1 extends CursorAdapter {

    private LayoutInflater inflater;
    private int itemLayout;


    public MyCursorAdapterNo1(Context context, Cursor c, int itemLayout, boolean autoRequery) {
        // autoRequery goes unchanged to CursorAdapter, which uses it to decide whether the adapter
        // requeries when the data changes.
        super(context, c, autoRequery);
        this.itemLayout = itemLayout;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemView = inflater.inflate(itemLayout, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) itemView.findViewById(R.id.icon_avatar);
        viewHolder.name = (TextView) itemView.findViewById(R.id.main_name);
        viewHolder.detail = (TextView) itemView.findViewById(R.id.detail);
        viewHolder.iconDescription = (TextView) itemView.findViewById(R.id.text_descriptions);

        viewHolder.name.setMaxLines(1);
        viewHolder.detail.setMaxLines(1);

        itemView.setTag(viewHolder);
        return itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cast holds only for views made by newView, which sets this tag.
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        performAdapter(viewHolder, cursor);
    }

    /**
     * Override this method to change behavior of the adapter
     *
     * @param viewHolder
     * @param cursor
     */
    public abstract void performAdapter(ViewHolder viewHolder, Cursor cursor);

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView detail;
        public TextView iconDescription;

        protected ViewHolder() {
        }

    }

}
