/*
 * Checks that a throwable suppressed directly and one suppressed through the platform from
 * createPlatform both land on the same cause, in call order.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ThrowableSuppressorTest {

    @Test
    public void addSuppressedAttachesTheExceptionAlsoThroughThePlatform() {
        Throwable cause = new IllegalStateException("cause");
        Throwable first = new RuntimeException("first"), second = new RuntimeException("second");
        new ThrowableSuppressor().addSuppressed(cause, first);
        new ThrowableSuppressor().createPlatform().addSuppressed(cause, second);
        assertArrayEquals(new Throwable[]{first, second}, cause.getSuppressed());
    }
}
