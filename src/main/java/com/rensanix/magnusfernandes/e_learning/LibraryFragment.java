package com.rensanix.magnusfernandes.e_learning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A simple {@link Fragment} subclass.
 */
public class LibraryFragment extends Fragment {
    GridView libraryGrid;

    /**
     * This array runs parallel to categories, so index i pairs icon i with label i. Both must keep
     * the same length and order, 13 each.
     */
    public Integer[] libraryThumbs = {
            R.drawable.animation,
            R.drawable.audio,
            R.drawable.business,
            R.drawable.cad,
            R.drawable.cooking,
            R.drawable.design,
            R.drawable.developer,
            R.drawable.education,
            R.drawable.it,
            R.drawable.marketing,
            R.drawable.photography,
            R.drawable.video,
            R.drawable.web
    };
    /**
     * These labels are sent as the "type" extra and compared exactly against stored course
     * categories. Changing the text changes which courses match.
     */
    private String[] categories = {
            "3d + Animation",
            "Audio + Music",
            "Business",
            "CAD",
            "Cooking",
            "Design",
            "Developer",
            "Education + Elearning",
            "IT",
            "Marketing",
            "Photography",
            "Video",
            "Web"
    };
    public LibraryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View libraryView =  inflater.inflate(R.layout.fragment_library, container, false);
        libraryGrid = libraryView.findViewById(R.id.libraryGrid);
        // The adapter receives these arrays as is and indexes both by position.
        libraryGrid.setAdapter(new LibraryGridAdapter(getActivity(),libraryThumbs,categories));
        return libraryView;
    }
}
