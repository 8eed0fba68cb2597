/*
 * Binds a list of courses to RecyclerView rows built from item_course, each showing the image,
 * title, category and price. MyViewHolder looks up the four views once per inflated row, so
 * onBindViewHolder only has to set values. Each image load reports back through a Picasso callback
 * that closes the static progress dialog in Courses, which ties this adapter to that fragment.
 */
package com.rensanix.magnusfernandes.e_learning;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CourseViewAdapter extends RecyclerView.Adapter<CourseViewAdapter.MyViewHolder>{
    Context ctx;
    ArrayList<Course> courses;

    public CourseViewAdapter(Context ctx, ArrayList<Course> courses) {
        this.ctx = ctx;
        this.courses = courses;
    }

    /**
     * Keeps a row's views so that findViewById runs only when the row is created, not on every
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView description;
        TextView price;
        ImageView courseImage;
        public MyViewHolder(View itemView) {
            super(itemView);
            courseImage = itemView.findViewById(R.id.courseImage);
            title = itemView.findViewById(R.id.courseTitle);
            price = itemView.findViewById(R.id.coursePrice);
            description = itemView.findViewById(R.id.courseDescription);
        }
    }


    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Course course = courses.get(position);
        holder.title.setText(course.getTitle());
        // The description view is filled with the course category.
        holder.description.setText(course.getCategory());
        // The price is set first and then replaced by "Free" when the cost is the empty string.
        holder.price.setText(course.getCost());
        if(course.getCost().equals("")){
            holder.price.setText("Free");
        }
        // Courses.progressDialog must be set before any row binds. An image load, done or failed,
        // closes it, so each binding row calls dismiss again on the same dialog.
        Picasso.with(ctx).load(course.getURL()).into(holder.courseImage, new Callback() {
            @Override
            public void onSuccess() {
                Courses.progressDialog.dismiss();
            }

            @Override
            public void onError() {
                Log.d("Operations","Error loading image");
                Courses.progressDialog.dismiss();
            }
        });

    }
}
