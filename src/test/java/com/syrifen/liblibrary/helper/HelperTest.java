/*
 * Checks three small helpers under Robolectric. CoppyHelper puts text on the system clipboard once
 * the library is initialised. VibratorHelper drives the vibrator service, whose last duration the
 * shadow reports. SpannableStringHenler appends coloured, clickable text to a builder and turns on
 * link movement for a TextView.
 */
package com.syrifen.liblibrary.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.utils.LibUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CoppyHelper, VibratorHelper and SpannableStringHenler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void copiesTextToTheClipboard() throws Exception {
        // copyToClipboard takes no context, so the library is reset and initialised with the
        // application first.
        LibTest.reset();
        LibUtils.init(app);
        CoppyHelper.copyToClipboard("https://gif.example/1");

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://gif.example/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void vibratesShortOrForTheGivenTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        VibratorHelper.vibrateShort(activity);
        // vibrateShort is expected to use 120 ms and vibrate to pass its time through, so the
        // shadow's last duration follows each call in turn.
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
        VibratorHelper.vibrate(activity, 500);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void appendedTextIsColouredAndClickable() {
        List<String> clicks = new ArrayList<>();
        // The base text is two characters, so the six-character 《用户协议》 should span offsets 2 to 8.
        // The 和 appended afterwards must fall outside both spans.
        SpannableStringBuilder text = new SpannableStringBuilder("同意");
        SpannableStringHenler.appendClickableText(text, "《用户协议》", Color.BLUE, () -> clicks.add("agreement"));
        text.append("和");
        TextView view = new TextView(app);
        view.setText(text);
        SpannableStringHenler.enableLinkMovement(view);

        // Link movement is what lets a TextView pass taps on to a ClickableSpan, so it is checked
        // along with the spans.
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        Spanned shown = (Spanned) view.getText();
        ForegroundColorSpan colour = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.BLUE, colour.getForegroundColor());
        assertEquals(2, shown.getSpanStart(colour));
        assertEquals(8, shown.getSpanEnd(colour));
        ClickableSpan link = shown.getSpans(0, shown.length(), ClickableSpan.class)[0];
        assertEquals(2, shown.getSpanStart(link));
        // Calling onClick directly should run the callback given to appendClickableText exactly
        // once.
        link.onClick(view);
        assertEquals("[agreement]", clicks.toString());
    }
}
