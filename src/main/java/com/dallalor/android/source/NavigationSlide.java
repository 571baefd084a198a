package com.dallalor.android.source;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

// Builds the navigation drawer's content for a container.
public class NavigationSlide {

    private final Activity activity;

    public NavigationSlide(Activity activity) {
        this.activity = activity;
    }

    // The drawer's view, showing the container id; it takes the drawer's theme for its text.
    public LinearLayout getView(String containerId) {
        LinearLayout drawer = activity.findViewById(R.id.left_drawer);
        LinearLayout view = new LinearLayout(drawer.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        TextView containerText = new TextView(drawer.getContext());
        containerText.setText(containerId);
        containerText.setTextSize(20);
        containerText.setPadding(32, 32, 32, 32);
        view.addView(containerText);
        return view;
    }
}
