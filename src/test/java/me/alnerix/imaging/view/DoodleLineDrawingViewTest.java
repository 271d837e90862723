/*
 * Checks under Robolectric that DoodleLineDrawingView lays out its first child at its own origin
 * and at its full measured size, whatever offset the view itself has.
 */
package me.alnerix.imaging.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoodleLineDrawingViewTest {

    @Test
    public void theImageFillsTheViewWhereverTheViewIsLaidOut() {
        DoodleLineDrawingView view = new DoodleLineDrawingView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Left 50 and top 30 only move the view within its parent; the child's bounds are relative
        // to the view, so they stay at 0, 0 and 200 by 100.
        view.layout(50, 30, 250, 130);
        View image = view.getChildAt(0);
        assertEquals(new Rect(0, 0, 200, 100), new Rect(image.getLeft(), image.getTop(), image.getRight(), image.getBottom()));
    }
}
