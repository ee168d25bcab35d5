/*
 * Attaches one throwable to another as suppressed by invoking the method reflected in
 * SuppressedAccess, and does nothing when that lookup found none.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public class ThrowableSuppressor {

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method addSuppressedMethod = SuppressedAccess.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Failures, including the null-argument checks and reflection errors, are rethrown as
            // they are, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    public h2.e_2 createPlatform() {
        return new h2.c_2();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
