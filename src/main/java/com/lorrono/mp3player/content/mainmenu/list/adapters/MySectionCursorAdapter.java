/*
 * Shows a cursor of songs split into sections, each with a header row above its songs. The
 * grouping comes from the SectionContainer array given to setObjectSection: getSectionFromCursor
 * maps the cursor's current row to the section whose offset range holds it. The base
 * SectionCursorAdapter then builds header views with newSectionView and bindSectionView, and song
 * rows with newItemView and bindItemView. Header rows are disabled, so only songs can be selected.
 */
package com.lorrono.mp3player.content.mainmenu.list.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.content.mainmenu.model.SectionContainer;
import com.lorrono.mp3player.content.mainmenu.model.SectionCursorAdapter;
import com.lorrono.mp3player.utils.Common;

public class MySectionCursorAdapter extends SectionCursorAdapter {

    private int itemLayout;
    private SectionContainer[] listSection;

    public MySectionCursorAdapter(Context context, int itemLayout, boolean autoRequery) {
        // The cursor starts as null and is supplied later.
        super(context, null, autoRequery, null);

        this.itemLayout = itemLayout;
    }

    /**
     * Must be called before the cursor is used; getSectionFromCursor reads listSection and throws
     * a NullPointerException while it is null. The offsets must follow the cursor's row order.
     */
    public void setObjectSection(SectionContainer[] listSection){
        this.listSection = listSection;
    }

    @Override
    protected Object getSectionFromCursor(Cursor cursor) {
        int position = cursor.getPosition();

        // Each offset is a row count: the position is compared with the current section's count
        // and, if past it, reduced by that count before moving on. With offsets 3 and 2, row 1
        // maps to the first section; row 4 becomes 1 after subtracting 3, which is within 2 rows,
        // so it maps to the second; row 5 falls past both and returns null.
        for(int i=0; i<listSection.length; i++){
            if(position <= listSection[i].offset - 1) {
                return listSection[i].section;
            }else{
                position -= listSection[i].offset;
            }
        }
        return null;
    }

    @Override
    protected View newSectionView(Context context, Object item, ViewGroup parent) {
        // Headers use a fixed layout regardless of itemLayout.
        View sectionItemView = getLayoutInflater().inflate(R.layout.item_style_06, parent, false);
        SectionViewHolder viewHolder = new SectionViewHolder();
        viewHolder.icon = (ImageView) sectionItemView.findViewById(R.id.icon_avatar);
        viewHolder.name = (TextView) sectionItemView.findViewById(R.id.main_name);
        viewHolder.detail = (TextView) sectionItemView.findViewById(R.id.detail);
        viewHolder.moreDetail = (TextView) sectionItemView.findViewById(R.id.more_detail);
        viewHolder.iconDescription = (TextView) sectionItemView.findViewById(R.id.text_descriptions);
        sectionItemView.setTag(viewHolder);
        return sectionItemView;
    }

    @Override
    protected void bindSectionView(View convertView, Context context, int position, Object item) {
        SectionViewHolder viewHolder = (SectionViewHolder) convertView.getTag();
        SectionContainer.Section section = (SectionContainer.Section)item;

        viewHolder.name.setText(section.name);
        viewHolder.detail.setText(section.detail);
        viewHolder.moreDetail.setText(section.moreDetail);

        Bitmap bitmap = null;

        // A null or empty artPath skips decoding; a recycled view's image and description are
        // replaced either way.
        if (null != section.artPath  &&  !section.artPath.isEmpty()) {

            bitmap = BitmapFactory.decodeFile(section.artPath);

        }
        viewHolder.icon.setImageBitmap(bitmap);

        // Without decoded art, the section name is shown as the icon's description text instead.
        if (bitmap == null) {
            viewHolder.iconDescription.setText(section.name);
        } else {
            viewHolder.iconDescription.setText(null);
        }


    }

    @Override
    protected View newItemView(Context context, Cursor cursor, ViewGroup parent) {
        View view = getLayoutInflater().inflate(itemLayout, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.name = (TextView) view.findViewById(R.id.song_name_text);
        viewHolder.duration = (TextView)view.findViewById(R.id.duration_text);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindItemView(View convertView, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the TITLE
        // column; the same holds for DURATION below.
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        viewHolder.name.setText(title);

        // A null or non-numeric DURATION reads as 0.
        String duration = Common.normalizeTime(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
        viewHolder.duration.setText(duration);


    }

    @Override
    public boolean isEnabled(int position) {
        // Section header positions report as disabled, so the list does not treat them as
        // clickable.
        return !isSection(position);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Only unregister real observers; null is ignored.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    protected static class ViewHolder {
        public TextView name, duration;
    }

    protected static class SectionViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView detail;
        public TextView moreDetail;
        public TextView iconDescription;
    }

}
