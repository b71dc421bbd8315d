/*
 * Fills each drawer row from the platform's activity_list_item layout, with the title in text1 and
 * the icon from imageId at the same position. imageId must therefore be at least as long as
 * titles, or getView throws for the later rows.
 */
package com.rallatix.free.fast.proxy.vpn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class DrawerAdapter extends ArrayAdapter<String> {
    private final Integer[] imageId;

    public DrawerAdapter(Context context, String[] titles, Integer[] imageId) {
        super(context, android.R.layout.activity_list_item, android.R.id.text1, titles);
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((ImageView) row.findViewById(android.R.id.icon)).setImageResource(imageId[position]);
        return row;
    }
}
