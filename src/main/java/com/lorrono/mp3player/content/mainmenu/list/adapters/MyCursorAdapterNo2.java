/*
 * Builds cursor-backed list rows whose content a subclass fills in. newView runs only for a fresh
 * row view: it inflates the given layout, finds the icon, name, detail, moreDetail and
 * icon-description widgets once and tags the view with a ViewHolder holding them. bindView, called
 * with the cursor already moved to the row, reads that holder back and hands it with the cursor to
 * performAdapter. Unlike MyCursorAdapterNo1, no line limit is put on the text fields.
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

public abstract class MyCursorAdapterNo2 extends CursorAdapter {

    private LayoutInflater inflater;
    private int itemLayout;

    public MyCursorAdapterNo2(Context context, Cursor c, int itemLayout, boolean autoRequery) {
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
        viewHolder.moreDetail = (TextView) itemView.findViewById(R.id.more_detail);
        viewHolder.iconDescription = (TextView) itemView.findViewById(R.id.text_descriptions);
        // bindView depends on this tag; a view not made here would fail the cast there.
        itemView.setTag(viewHolder);
        return itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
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
        public TextView moreDetail;
        public TextView iconDescription;

        protected ViewHolder() {
        }

    }
}
