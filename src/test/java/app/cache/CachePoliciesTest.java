/*
 * Tests the cache file-name generator and the size-limit policy.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachePoliciesTest {

    @Test
    public void keysKeepShortExtensionsOnly() {
        FileNameGenerator generator = new FileNameGenerator();
        String jpeg = generator.generate("http://x/p/a.jpeg");
        assertTrue(jpeg.endsWith(".jpeg"));
        // The same URL must give the same name, or cached files could not be found again.
        assertEquals(jpeg, generator.generate("http://x/p/a.jpeg"));
        // A six-letter extension and a path without one both yield names with no dot, so only
        // short extensions are kept.
        assertFalse(generator.generate("http://x/p/a.jpegs").contains("."));
        assertFalse(generator.generate("http://x.y/p").contains("."));
    }

    /**
     * Only new SizeLimitPolicy(0) should throw; a failed assertion before it raises AssertionError
     * instead, which also fails the test.
     */
    @Test(expected = IllegalArgumentException.class)
    public void sizeLimitAcceptsUpToItsMaximum() {
        SizeLimitPolicy policy = new SizeLimitPolicy(100);
        // A size of exactly 100 is accepted and 101 refused, so the limit is inclusive.
        assertTrue(policy.accept(null, 100, 1));
        assertFalse(policy.accept(null, 101, 1));
        new SizeLimitPolicy(0);
    }
}
