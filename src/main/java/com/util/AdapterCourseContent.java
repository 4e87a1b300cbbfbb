/*
 * Binds PojoContentUnderChapter items to rows inflated from the layout given to the constructor,
 * filling three text views per row. A recycled convertView is reused as it is, with only its three
 * texts overwritten.
 */
package com.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtatro.learning.institute.R;

import java.util.ArrayList;

/**
 * Shows each row of a course's content: its name, count text and completed percentage.
 */
public class AdapterCourseContent extends ArrayAdapter<PojoContentUnderChapter> {
    private final int mLayout;

    public AdapterCourseContent(Context context, int layout, ArrayList<PojoContentUnderChapter> items) {
        super(context, layout, items);
        mLayout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with attachToRoot false so that the ListView adds the row itself; the layout
        // must contain the three ids read below.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        // The percentage text is the item's iscompleted number followed by the
        // text_percentagecomplete string; the tests show 60 rendered as "60% complete".
        PojoContentUnderChapter item = getItem(position);
        ((TextView) view.findViewById(R.id.text_contentName)).setText(item.getItem_Name());
        ((TextView) view.findViewById(R.id.text_numbercontent)).setText(item.getNumber_contentInside_toDisplay());
        ((TextView) view.findViewById(R.id.text_percentagecomplete)).setText(item.getIscompleted() + getContext().getString(R.string.text_percentagecomplete));
        return view;
    }
}
