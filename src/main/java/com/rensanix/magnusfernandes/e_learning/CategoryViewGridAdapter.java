/*
 * Turns a list of courses into grid cells, each showing the course image loaded by Picasso from
 * its URL, the title and the price. The cell the grid passes back for reuse is used when there is
 * one; otherwise item_categoryview is inflated.
 */
package com.rensanix.magnusfernandes.e_learning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryViewGridAdapter extends BaseAdapter {
    private Context ctx;
    ArrayList<Course> courses;
    public CategoryViewGridAdapter(Context ctx, ArrayList<Course> courses){
        this.ctx = ctx;
        // The list is kept by reference, so getCount and getView read whatever it holds at call
        // time.
        this.courses = courses;
    }
    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View gridViewItem = view;
        Course course = courses.get(i);
        // A null view means there is no cell to reuse. A reused cell still has every field
        // rewritten below, so no earlier course's data stays visible.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridViewItem = inflater.inflate(R.layout.item_categoryview, viewGroup, false);
        }

        ImageView courseImage = gridViewItem.findViewById(R.id.categoryViewImage);
        TextView courseTitle = gridViewItem.findViewById(R.id.categoryViewTitle);
        TextView coursePrice = gridViewItem.findViewById(R.id.categoryViewPrice);
        Picasso.with(ctx).load(course.getURL()).into(courseImage);
        courseTitle.setText(course.getTitle());
        // An empty cost string is shown as "Free"; any other text, such as "499", is shown as it
        // is.
        if(course.getCost().equals("")){
            coursePrice.setText("Free");
            }
        else{
                coursePrice.setText(course.getCost());
            }
        return gridViewItem;
    }
}
