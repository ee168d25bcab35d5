package h2;

/**
 * The platform that ThrowableSuppressor.createPlatform creates.
 */
public class c_2 extends e_2 {
}
