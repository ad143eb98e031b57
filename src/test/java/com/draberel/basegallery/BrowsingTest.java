/*
 * Robolectric tests of the browsing screens: the main screen's category types and rows, opening a
 * category's pictures on a phone, and the two-pane layout on large screens across selection and
 * recreation. They also cover the description screen behind a row's info button. Each test reaches
 * the next activity by reading the intent the previous one started and building it with that
 * intent. Held background work runs only inside runTasks, so fragments show loading until then.
 */
package com.draberel.basegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draberel.amazongallery.impressionismhd.MainActivity;
import com.draberel.basegallery.entries.Image;
import com.draberel.basegallery.ui.CategoriesPreviewFragment;
import com.draberel.basegallery.ui.LoadingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest extends AppTestBase {

    /**
     * Keeps a null for each row without a category_name view, so list indexes match adapter
     * positions.
     */
    static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.category_name);
            names.add(name == null ? null : name.getText().toString());
        }
        return names;
    }

    @Test
    public void mainScreenShowsTypesAndReloadsOnAnotherType() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup types = activity.findViewById(R.id.categories_type_selector);
        assertEquals(2, types.getChildCount());
        assertEquals("Movements", ((RadioButton) types.getChildAt(1)).getText().toString());

        ListView list = activity.findViewById(R.id.categories_sectionsList);
        // Positions 2 and 4 are the Monet and Renoir rows: the info button shows for the first and
        // is gone for the second, while both show a category image.
        View monet = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, monet.findViewById(R.id.catInfoButton).getVisibility());
        assertEquals(View.VISIBLE, monet.findViewById(R.id.category_image).getVisibility());
        View renoir = list.getAdapter().getView(4, null, list);
        assertEquals(View.GONE, renoir.findViewById(R.id.catInfoButton).getVisibility());
        assertEquals(View.VISIBLE, renoir.findViewById(R.id.category_image).getVisibility());

        ((RadioButton) types.getChildAt(1)).setChecked(true);
        // Checking the second button reloads the list at once, with no runTasks, and movement rows
        // hide the category image.
        List<String> names = rowNames(list);
        assertEquals(List.of("Plein air", "Impressionism", "Ballet"), names.subList(2, names.size()));
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list)
                .findViewById(R.id.category_image).getVisibility());
    }

    @Test
    public void phoneOpensCategoryPicturesAsGridAndList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.categories_sectionsList);
        // On a phone, clicking the Degas row at position 3 starts CategoryImagesPreviewActivity
        // instead of filling a pane.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryImagesPreviewActivity.class.getName(), intent.getComponent().getClassName());

        Activity preview = Robolectric.buildActivity(CategoryImagesPreviewActivity.class, intent).setup().get();
        // Until the held loading work runs, the container shows LoadingFragment; runTasks swaps in
        // the preview fragment.
        assertTrue(preview.getFragmentManager().findFragmentById(R.id.images_preview_container) instanceof LoadingFragment);
        runTasks();
        assertTrue(preview.getFragmentManager().findFragmentById(R.id.images_preview_container) instanceof CategoriesPreviewFragment);
        assertEquals("Edgar Degas", preview.getActionBar().getSubtitle());
        GridView grid = preview.findViewById(R.id.thumb_preview);
        assertEquals(2, grid.getAdapter().getCount());

        RadioGroup style = preview.findViewById(R.id.categories_view_type_selector);
        ((RadioButton) style.getChildAt(1)).setChecked(true);
        // The second view-type button switches from the thumbnail grid to rows of author and
        // title.
        ListView rows = preview.findViewById(R.id.list_preview);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Edgar Degas", ((TextView) first.findViewById(R.id.image_author)).getText().toString());
        assertEquals("Blue Dancers", ((TextView) first.findViewById(R.id.image_name)).getText().toString());
    }

    /**
     * The large qualifier selects the two-pane layout, where the main activity itself hosts
     * item_detail_container.
     */
    @Test
    @Config(qualifiers = "large")
    public void twoPaneLoadsFirstCategoryAndFollowsSelection() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // runTasks finishes loading the first category, Monet, into the detail pane.
        runTasks();
        assertEquals("Claude Monet", main.getActionBar().getSubtitle());
        GridView grid = main.findViewById(R.id.thumb_preview);
        assertEquals(2, grid.getAdapter().getCount());

        ListView list = main.findViewById(R.id.categories_sectionsList);
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertEquals("Pierre-Auguste Renoir", main.getActionBar().getSubtitle());
        // Idling lets the list apply the new selection before the backgrounds of the old row 2 and
        // the new row 4 are compared through their current drawable states.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(list.getChildAt(2).getBackground().getCurrent().getConstantState(),
                list.getChildAt(4).getBackground().getCurrent().getConstantState());
        // Commits the pending fragment replacement so that findFragmentById sees the new
        // LoadingFragment.
        main.getFragmentManager().executePendingTransactions();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.item_detail_container) instanceof LoadingFragment);

        // Recreation must restore the Renoir selection; runTasks then completes its reload into a
        // CategoriesPreviewFragment.
        controller.recreate();
        runTasks();
        MainActivity recreated = controller.get();
        assertEquals("Pierre-Auguste Renoir", recreated.getActionBar().getSubtitle());
        assertTrue(recreated.getFragmentManager().findFragmentById(R.id.item_detail_container) instanceof CategoriesPreviewFragment);
        GridView renoirs = recreated.findViewById(R.id.thumb_preview);
        assertEquals("The Swing", ((Image) renoirs.getAdapter().getItem(1)).getName("en"));

        ListView categories = recreated.findViewById(R.id.categories_sectionsList);
        // Position 0 is the favorites row, and with no favorites stored its grid is empty.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        runTasks();
        assertEquals("Favorites", recreated.getActionBar().getSubtitle());
        GridView favorites = recreated.findViewById(R.id.thumb_preview);
        assertEquals(0, favorites.getAdapter().getCount());
    }

    @Test
    public void infoButtonOpensDescription() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.categories_sectionsList);
        // The click goes to the button inside a freshly built row view, not through the list.
        list.getAdapter().getView(2, null, list).findViewById(R.id.catInfoButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity description = Robolectric.buildActivity(DescriptionActivity.class, intent).setup().get();
        assertEquals("Claude Monet", ((TextView) description.findViewById(R.id.infoTitle)).getText().toString());
        WebView body = description.findViewById(R.id.infoWebview);
        // The description reaches the WebView as HTML through loadDataWithBaseURL.
        assertEquals("<p>Founder of <b>Impressionism</b>.</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
    }
}
