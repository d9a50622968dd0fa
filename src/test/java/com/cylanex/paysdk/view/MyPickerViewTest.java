/*
 * Drags a three-entry picker with synthetic touch events and records each entry its select
 * listener reports; entry a is selected at the start. The view is laid out 250 pixels tall, so
 * each drag begins at y = 125, the middle row. After each release the looper runs for 500 ms so
 * the snap finishes and the listener fires once.
 */
package com.cylanex.paysdk.view;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPickerViewTest {
    private final List<String> picked = new ArrayList<>();

    private MyPickerView picker(boolean loop) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        MyPickerView picker = new MyPickerView(activity, null);
        parent.addView(picker);
        picker.setData(Arrays.asList("a", "b", "c"));
        picker.setIsLoop(loop);
        picker.setOnSelectListener(picked::add);
        picker.layout(0, 0, 100, 250); // five rows of 50
        return picker;
    }

    private void drag(MyPickerView picker, float dy) {
        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 125, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 125 + dy, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 125 + dy, 0));
        // Half a second of main-looper time lets the snap-back end and the listener report the
        // settled entry.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    @Test
    public void aDragOfMoreThanHalfARowPicksTheNextEntry() {
        MyPickerView picker = picker(true);
        // -30 is more than half of a 50-pixel row, so the selection moves up one to b; -20 is less
        // than half, so it snaps back and reports b again.
        drag(picker, -30);
        drag(picker, -20);
        assertEquals(Arrays.asList("b", "b"), picked);
    }

    @Test
    public void aLoopWrapsPastTheFirstEntryAndNoLoopStopsThere() {
        // A drag of +30 from a moves to the entry before it: with looping that wraps to c, and
        // without looping the picker stays on a and reports a. Both results go into the same
        // picked list, in call order.
        drag(picker(true), 30);
        drag(picker(false), 30);
        assertEquals(Arrays.asList("c", "a"), picked);
    }
}
