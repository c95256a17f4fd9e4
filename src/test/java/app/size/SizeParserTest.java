package app.size;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Size;

import androidx.test.core.app.ApplicationProvider;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeParserTest {

    @Test
    public void firstSizeInTextIsParsed() {
        assertEquals(new Size(1280, 720), SizeParser.parseSize("clip 1280X720 hd 640x360"));
        assertNull(SizeParser.parseSize("x720"));
        assertNull(SizeParser.parseSize(null));
    }

    @Test
    public void appResourcesAreLinked() {
        assertEquals("Assemble", ApplicationProvider.getApplicationContext().getString(R.string.app_name));
    }
}
