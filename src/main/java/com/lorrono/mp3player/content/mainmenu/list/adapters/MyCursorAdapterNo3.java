/*
 * Builds cursor-backed rows that show only a name and an option-menu button, leaving the binding
 * to the subclass through performAdapter. newView inflates the layout and tags it with a
 * ViewHolder; bindView reads that holder back for each row at the current cursor position.
 */
package com.lorrono.mp3player.content.mainmenu.list.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.lorrono.mp3player.R;

public abstract class MyCursorAdapterNo3 extends CursorAdapter {

    private LayoutInflater inflater;
    private int itemLayout;

    public MyCursorAdapterNo3(Context context, int itemLayout, boolean autoRequery) {
        // The adapter starts with no cursor, so the list stays empty until a cursor is supplied
        // through CursorAdapter, for example with changeCursor or swapCursor.
        super(context, null, autoRequery);
        this.itemLayout = itemLayout;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemView = inflater.inflate(itemLayout, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.name = (TextView) itemView.findViewById(R.id.main_name);
        // Kept as a plain View, so any view type with this id works.
        viewHolder.optionMenuBtn = itemView.findViewById(R.id.option_menu_btn);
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
        public TextView name;
        public View optionMenuBtn;

        protected ViewHolder() {
        }

    }

}
