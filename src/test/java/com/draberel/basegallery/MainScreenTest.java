/*
 * Opens MainActivity without held background work and checks the categories list as it is set up:
 * a FavoriteView at position 0, a separator with height after it, and the three sample authors in
 * order from position 2.
 */
package com.draberel.basegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.draberel.amazongallery.impressionismhd.MainActivity;
import com.draberel.basegallery.ui.CategoryView;
import com.draberel.basegallery.ui.FavoriteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void opensWithSampleAuthorsAndFavoritesRow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.categories_sectionsList);
        assertTrue(list.getAdapter().getView(0, null, list) instanceof FavoriteView);
        // getChildAt reads the laid-out row rather than a fresh view, so a height above zero means
        // the separator takes space on screen.
        assertTrue(list.getChildAt(1).getHeight() > 0);
        List<String> names = new ArrayList<>();
        // Starts after the favorites row and the separator; the cast fails if any later row is not
        // a CategoryView.
        for (int i = 2; i < list.getAdapter().getCount(); i++) {
            CategoryView row = (CategoryView) list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.category_name)).getText().toString());
        }
        assertEquals(List.of("Claude Monet", "Edgar Degas", "Pierre-Auguste Renoir"), names);
    }
}
