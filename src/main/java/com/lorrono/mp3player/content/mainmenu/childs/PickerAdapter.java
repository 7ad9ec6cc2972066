/*
 * Binds a title, artist and checkbox for each row and keeps the check state in a boolean array
 * indexed by cursor position, which callers read through getIsCheckedArray. swapCursor sizes that
 * array before a cursor reaches the list. bindView sets each box from the array and writes changes
 * back to it.
 */
package com.lorrono.mp3player.content.mainmenu.childs;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.lorrono.mp3player.R;

import java.util.Arrays;

class PickerAdapter extends CursorAdapter {

    LayoutInflater inflater;

    /**
     * Holds one flag per row position, not per song. The array only grows, so flags stay with
     * positions across cursors.
     */
    private boolean[] isCheckedArray;
    public PickerAdapter(Context context, boolean autoRequery) {
        super(context, null, autoRequery);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {

        //initiate the array too with the length of the num of row
        //in the cursor, and grow it, keeping the flags, for a cursor with more rows
        if(newCursor != null && (isCheckedArray == null || isCheckedArray.length < newCursor.getCount())) {
            // Example: a 10-row cursor gives 10 false flags. A later 12-row cursor keeps those 10
            // and adds 2. A 5-row cursor or null leaves the array as it is.
            isCheckedArray = isCheckedArray == null
                    ? new boolean[newCursor.getCount()] : Arrays.copyOf(isCheckedArray, newCursor.getCount());
        }

        return super.swapCursor(newCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        //inflate the new View for the list view
        View itemView = inflater.inflate(R.layout.item_style_05, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.mainName = (TextView) itemView.findViewById(R.id.main_name);
        holder.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        holder.detail = (TextView) itemView.findViewById(R.id.detail);

        itemView.setTag(holder);

        return itemView;
    }

    /**
     * Returns the array itself, so the caller sees checks made after the call.
     */
    public boolean[] getIsCheckedArray() {
        return isCheckedArray;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        //retrieved the holder
        final ViewHolder holder = (ViewHolder) view.getTag();

        //do something on the holder
        final String songName = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
        String artistName = cursor.getString(cursor.getColumnIndexOrThrow(Media.ARTIST));

        holder.mainName.setText(songName + " - ");
        holder.detail.setText(artistName);

        // The new listener replaces the one a recycled view carried before setChecked runs, so
        // restoring the box does not write into the slot of that view's earlier row.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // The position is captured at bind time, because the shared cursor later moves to
            // other rows.
            final int position = cursor.getPosition();

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                isCheckedArray[position] = isChecked;
            }
        });


        holder.checkBox.setChecked(isCheckedArray[cursor.getPosition()]);

    }

    protected static class ViewHolder {
        public TextView mainName, detail;
        public CheckBox checkBox;
    }

}
