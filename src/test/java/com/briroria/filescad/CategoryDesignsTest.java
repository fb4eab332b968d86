package com.briroria.filescad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.briroria.filescad.activities.RecyclerViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoryDesignsTest {

    static String designs(int n) {
        StringBuilder s = new StringBuilder("{'files':{'Gates':{");
        for (int i = 1; i <= n; i++) {
            String id = String.format("d%02d", i);
            s.append(i > 1 ? "," : "").append("'").append(id).append("':{'id':'").append(id)
                    .append("','name':'Gate ").append(i).append("','category':'Gates','likes':").append(i % 5)
                    .append(",'downloads':").append(20 - i).append("}");
        }
        return s.append("}},'limit':{'Gates':").append(n).append("}}").toString();
    }

    static ActivityController<RecyclerViewActivity> open(String category, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecyclerViewActivity.class)
                .putExtra("category", category).putExtra("path", path);
        ActivityController<RecyclerViewActivity> c = Robolectric.buildActivity(RecyclerViewActivity.class, intent).setup();
        Server.idle();
        return c;
    }

    /** A user's upward swipe over the list. */
    static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.9f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * v.getHeight() * 0.08f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - v.getHeight() * 0.8f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            ((RecyclerView.Adapter) adapter).bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.itemText)).getText().toString());
        }
        return names;
    }

    @Test
    public void freeTabPagesThroughEveryDesignOnce() {
        Server.database(designs(14));
        try (ActivityController<RecyclerViewActivity> c = open("Gates", "autocad")) {
            RecyclerView list = c.get().findViewById(R.id.home_recyclerview);
            assertEquals(6, list.getAdapter().getItemCount());
            for (int i = 0; i < 6; i++) {
                swipeUp(list);
            }
            List<String> expected = new ArrayList<>();
            for (int i = 1; i <= 14; i++) {
                expected.add("Gate " + i);
            }
            assertEquals(expected, names(list));
        }
    }
}
