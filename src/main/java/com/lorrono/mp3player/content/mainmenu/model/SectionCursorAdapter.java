package com.lorrono.mp3player.content.mainmenu.model;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import java.util.Arrays;

/**
 * Cursor adapter that puts a section header row before each run of cursor rows that share a
 * section; subclasses tell the section of a row and build both kinds of views.
 */
public abstract class SectionCursorAdapter extends CursorAdapter {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    private final LayoutInflater layoutInflater;
    /** Section object of each header row, keyed by list position. */
    private final SparseArray<Object> sections = new SparseArray<Object>();
    /** Cursor position of each list position; -1 for a header row. */
    private int[] cursorPositions = new int[0];

    /**
     * @param inflater the inflater for the rows; null takes the context's own
     */
    public SectionCursorAdapter(Context context, Cursor c, boolean autoRequery, LayoutInflater inflater) {
        super(context, c, autoRequery);
        layoutInflater = inflater != null ? inflater : LayoutInflater.from(context);
        buildSections();
    }

    protected abstract Object getSectionFromCursor(Cursor cursor);

    protected abstract View newSectionView(Context context, Object item, ViewGroup parent);

    protected abstract void bindSectionView(View convertView, Context context, int position, Object item);

    protected abstract View newItemView(Context context, Cursor cursor, ViewGroup parent);

    protected abstract void bindItemView(View convertView, Context context, Cursor cursor);

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public boolean isSection(int position) {
        return cursorPositions[position] < 0;
    }

    private void buildSections() {
        sections.clear();
        Cursor cursor = getCursor();
        if (cursor == null || cursor.isClosed()) {
            cursorPositions = new int[0];
            return;
        }
        // Worst case every row opens a new section, so one header plus one row per cursor row; 3
        // rows in 3 sections need 6 slots.
        int[] positions = new int[cursor.getCount() * 2];
        int count = 0;
        Object previous = null;
        // The loop ends when moveToPosition fails past the last row; an empty cursor gives no rows
        // and no header.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            Object section = getSectionFromCursor(cursor);
            // Row 0 always gets a header, even with a null section; after that a header comes only
            // when the section changes, and two null sections count as equal.
            if (i == 0 || (section == null ? previous != null : !section.equals(previous))) {
                sections.put(count, section);
                positions[count++] = -1;
            }
            positions[count++] = i;
            previous = section;
        }
        // Trims the spare slots so getCount matches the built rows.
        cursorPositions = Arrays.copyOf(positions, count);
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds before the observers are told, so they read the new count and positions.
        buildSections();
        super.notifyDataSetChanged();
    }

    /** The cursor may be closed by now, so the rows are dropped without reading it. */
    @Override
    public void notifyDataSetInvalidated() {
        sections.clear();
        cursorPositions = new int[0];
        super.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return cursorPositions.length;
    }

    /**
     * The section object for a header row, else the cursor moved to that row.
     */
    @Override
    public Object getItem(int position) {
        // super.getItem moves the cursor to the mapped row and returns it, so the caller gets the
        // cursor itself.
        return isSection(position) ? sections.get(position) : super.getItem(cursorPositions[position]);
    }

    @Override
    public long getItemId(int position) {
        // Every header row shares the id 0.
        return isSection(position) ? 0 : super.getItemId(cursorPositions[position]);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Separate view types keep the list from handing a header view to an item row as
        // convertView, and the other way round.
        return isSection(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSection(position)) {
            Object section = sections.get(position);
            // A reused view is rebound as it is; only a missing one is built.
            View view = convertView != null ? convertView : newSectionView(mContext, section, parent);
            bindSectionView(view, mContext, position, section);
            return view;
        }
        // getItem has moved the cursor to this row before it is bound.
        Cursor cursor = (Cursor) getItem(position);
        View view = convertView != null ? convertView : newItemView(mContext, cursor, parent);
        bindItemView(view, mContext, cursor);
        return view;
    }

    /**
     * getView above never calls these; they keep CursorAdapter's own view path on the item views.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return newItemView(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindItemView(view, context, cursor);
    }
}
