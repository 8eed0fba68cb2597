/*
 * Fills the library grid with categories. Cell i shows icon i from libraryThumbs and label i from
 * categories. Tapping a cell's card opens CategoryView with that label as the "type" extra, and
 * CategoryView matches courses on it. Both arrays are read with the same index, so they must keep
 * the same length and order.
 */
package com.rensanix.magnusfernandes.e_learning;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class LibraryGridAdapter extends BaseAdapter {
    public Integer[] libraryThumbs;
    private String[] categories;
    private Context ctx;
    public LibraryGridAdapter(Context ctx, Integer[] libraryThumbs, String[] categories){
        this.ctx=ctx;
        this.libraryThumbs=libraryThumbs;
        this.categories = categories;
    }
    @Override
    public int getCount() {
        // The count comes from the thumbnail array. If categories were shorter, getView would throw
        // an out-of-bounds error.
        return libraryThumbs.length;
    }

    @Override
    public Object getItem(int i) {
        return libraryThumbs[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View gridViewItem = view;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridViewItem = inflater.inflate(R.layout.item_library, viewGroup, false);
        }

        ImageView icon = gridViewItem.findViewById(R.id.libraryItemIcon);
        TextView title = gridViewItem.findViewById(R.id.libraryItemTitle);
        icon.setImageResource(libraryThumbs[i]);
        title.setText(categories[i]);
        CardView item = gridViewItem.findViewById(R.id.libraryItemCard);
        // A listener is set on every getView call, so a reused cell's card is rebound to its
        // current position. With LibraryFragment's arrays, for example, cell 4 sends "Cooking".
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ctx is the host activity passed in by LibraryFragment, so startActivity can
                // launch CategoryView from it directly.
                Intent intent = new Intent(ctx, CategoryView.class);
                intent.putExtra("type",categories[i]);
                ctx.startActivity(intent);
            }
        });
        return gridViewItem;

    }
}
