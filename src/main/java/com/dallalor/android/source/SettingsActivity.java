package com.dallalor.android.source;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

// Lets the user pick the theme that BaseActivity reads from the GDM preferences.
public class SettingsActivity extends BaseActivity {

    // "black" and "gray" use the default layout, "dark" the dark one; the buttons take the layout's theme.
    static final String[] THEMES = {"black", "gray", "dark"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadioGroup themeGroup = new RadioGroup(frameLayout.getContext());
        for (final String theme : THEMES) {
            RadioButton themeButton = new RadioButton(frameLayout.getContext());
            themeButton.setText(theme);
            themeButton.setChecked(theme.equals(sharedPrefs.getString("theme", "black")));
            themeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sharedPrefs.edit().putString("theme", theme).apply();
                }
            });
            themeGroup.addView(themeButton);
        }
        frameLayout.addView(themeGroup);
    }
}
