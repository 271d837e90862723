/*
 * Exercises the rename dialog's filter on et_rename. Replacing the whole text with "sun set!"
 * leaves "sunset", so the space and "!" are dropped. Appending 13 characters to those 6 keeps only
 * 9 of them, which stops the name at 15 characters.
 */
package com.mitebex.gifexp.ui.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.mitebex.gifexp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GifRenameDialogTest {

    @Test
    public void theNameFilterDropsOtherCharactersAndCountsTheReplacedTextOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GifRenameDialog dialog = new GifRenameDialog(activity);
        dialog.show();
        EditText name = dialog.findViewById(R.id.et_rename);

        // Typing over the whole default name keeps every new character.
        name.getText().replace(0, name.length(), "sun set!");
        assertEquals("sunset", name.getText().toString());

        // Appending stops at 15 characters.
        name.getText().append("0123456789abc");
        assertEquals("sunset012345678", name.getText().toString());
    }
}
