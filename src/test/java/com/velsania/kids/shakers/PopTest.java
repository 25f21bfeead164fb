/*
 * Opens the Pop activity under Robolectric on the default portrait screen and in landscape. It
 * checks the window size the activity sets, the empty pass-code field, the banner request, and
 * that either button finishes it. The last test checks the text that the MD5 helper produces.
 */
package com.velsania.kids.shakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PopTest {
    private Pop open() {
        return Robolectric.buildActivity(Pop.class).setup().get();
    }

    @Test
    public void thePopupOpensEmptyWithABannerAndNoClosesIt() {
        Pop pop = open();
        WindowManager.LayoutParams size = pop.getWindow().getAttributes();
        // Portrait expects 80% of the 320-wide default screen, truncated to 256, and a fixed
        // height of 450.
        assertEquals((int) (0.8d * 320), size.width);
        assertEquals(450, size.height);
        assertEquals("", ((EditText) pop.findViewById(R.id.passCodeText)).getText().toString());
        // The banner stub keeps the request it is given, so a non-null request means loadAd ran.
        assertNotNull(((AdView) pop.findViewById(R.id.adView)).request);
        assertFalse(pop.isFinishing());
        pop.findViewById(R.id.no).performClick();
        assertTrue(pop.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeThePopupIsWiderAndLowerAndYesCloses() {
        Pop pop = open();
        WindowManager.LayoutParams size = pop.getWindow().getAttributes();
        // Landscape swaps the default screen to 470 wide, so 0.9 × 470 gives 423.
        assertEquals((int) (0.9d * 470), size.width);
        assertEquals(355, size.height);
        pop.findViewById(R.id.yes).performClick();
        assertTrue(pop.isFinishing());
    }

    @Test
    public void md5KeepsTheLeadingZeroOfEachByte() {
        // The digest of empty input has the bytes 00, 04 and 09, so hex that dropped each byte's
        // leading zero would be shorter than 32 characters.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", new Pop().MD5(""));
    }
}
