/*
 * Drives the discovery screen under Robolectric and checks its two server-filled lists and its
 * search box. setUp calls the server helper and then builds the activity through its full
 * lifecycle. rows() waits until a list has an adapter and unwraps it. tap() clicks one row, checks
 * its label, and returns the started intent once it has checked that the intent targets the
 * article list with the row text as title. Each started intent is taken from the activity's
 * shadow, which removes it, so every tap sees only its own intent.
 */
package com.landeza.baoxiao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleListViewActivity;
import com.landeza.baoxiao.activity.BXArticleSearchListActivity;
import com.landeza.baoxiao.discovery.DiscoveryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The discovery tab: types and tags from the server open their lists; Done on a key opens the search. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    private DiscoveryActivity activity;

    @Before
    public void setUp() {
        // The helper runs before the activity is built, so the requests made during setup() find
        // the server ready.
        AppTestSupport.server();
        activity = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
    }

    private ListAdapter rows(int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // The adapter only appears after the lists are filled, so this polls; a null adapter would
        // break the cast on the next line.
        AppTestSupport.waitFor("list " + listId, () -> list.getAdapter() != null);
        // The list has header views, so getAdapter gives a HeaderViewListAdapter; positions in the
        // wrapped adapter therefore do not count the headers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private Intent tap(ListAdapter rows, int position, String text) {
        // With no convertView and no parent the adapter builds a fresh row, and clicking it
        // reaches the listener the adapter set on that view.
        TextView row = (TextView) rows.getView(position, null, null);
        assertEquals(text, row.getText().toString());
        row.performClick();
        // A click that started nothing would leave this null and fail at getComponent below.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BXArticleListViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(text, next.getStringExtra("titleTextStr"));
        return next;
    }

    @Test
    public void typesAndTagsOpenTheirLists() {
        ListAdapter types = rows(R.id.discovery_type_list);
        ListAdapter tags = rows(R.id.discovery_tag_list);
        // Five types and six tags are the counts the server's data yields.
        assertEquals(5, types.getCount());
        assertEquals(6, tags.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.discovery_typs).getVisibility());
        // The background of type row 1 must be the same colour that its intent carries as
        // titleColor.
        assertEquals(Color.parseColor("#FF9800"), ((ColorDrawable) types.getView(1, null, null).getBackground()).getColor());

        Intent type = tap(types, 1, "萌宠");
        assertEquals("2", type.getStringExtra("typeId"));
        assertEquals("#FF9800", type.getStringExtra("titleColor"));
        // The last type row passes white as its title colour.
        assertEquals("#ffffff", tap(types, 4, "其他").getStringExtra("titleColor"));
        // Tag rows send tagId, not typeId; tag position 2 maps to id 3.
        assertEquals("3", tap(tags, 2, "神回复").getStringExtra("tagId"));
    }

    @Test
    public void doneOnAKeyOpensTheSearchAndABlankKeyDoesNothing() {
        TextView input = (TextView) activity.findViewById(R.id.discovery_search_input);
        // A key of only spaces is treated as blank, so Done must start nothing.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        input.setText(" 猫 ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BXArticleSearchListActivity.class.getName(), next.getComponent().getClassName());
        // The key is trimmed before it is sent, and the box is emptied once the search starts.
        assertEquals("猫", next.getStringExtra("searchKey"));
        assertEquals("", input.getText().toString());
    }
}
