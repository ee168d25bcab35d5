package h2;

import app.util.ThrowableSuppressor;

/**
 * The platform that ThrowableSuppressor.createPlatform hands out: it attaches suppressed
 * throwables through the inherited addSuppressed.
 */
public abstract class e_2 extends ThrowableSuppressor {
}
