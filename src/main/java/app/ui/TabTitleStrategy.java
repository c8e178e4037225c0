/*
 * Gives each tab of the device screen its title from a fixed three-entry array.
 */
package app.ui;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quavelia.R;

/**
 * The device screen's tab titles: 0 colour, 1 breath, 2 music.
 */
public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public static final TabTitleStrategy INSTANCE = new TabTitleStrategy();

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // Any position past 2 throws, so the pager must have exactly three pages.
        tab.setText(new int[]{R.string.tab_color, R.string.tab_breath, R.string.tab_music}[position]);
    }
}
