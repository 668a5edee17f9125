package com.ralrelin.studyah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.home.NewsDetailActivity;
import com.ralrelin.studyah.home.NewsTopicActivity;
import com.ralrelin.studyah.pickphoto.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        StandIn.server();
    }

    private ListView eventsPage() {
        main = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.main_bar_activity).performClick();
        StandIn.until(() -> list() != null && list().getChildCount() > 0);
        return list();
    }

    private ListView list() {
        return main.findViewById(R.id.activity_home_list);
    }

    private Intent click(View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eventsPageListsEventsAndOpensTheirScreens() {
        ListView list = eventsPage();
        assertEquals(3, list.getCount());
        View row = list.getChildAt(0);
        Intent detail = click(row, R.id.item_activity_detail);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(401L, detail.getLongExtra("news_id", 0));
        assertEquals(NewsTopicActivity.class.getName(), click(row, R.id.item_activity_share).getComponent().getClassName());
        Activity join = StandIn.launch(click(list.getChildAt(1), R.id.item_activity_join));
        assertTrue(StandIn.texts(join.getWindow().getDecorView()).contains("亲子自然观察营即将开营"));
    }
}
