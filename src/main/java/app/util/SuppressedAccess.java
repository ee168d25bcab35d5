/*
 * Looks up, once at class initialization, the public Throwable method named addSuppressed that
 * takes exactly one Throwable parameter, and publishes it in a static field. The field holds null
 * when no such method is found, so callers must check it before invoking.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class SuppressedAccess {
    public static final Method addSuppressedMethod;

    static {
        Method[] throwableMethods = Throwable.class.getMethods();
        Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
        int length = throwableMethods.length;
        int i = 0;
        int index = 0;
        Method method;
        // Find addSuppressed(Throwable); stays null if there is none
        while (true) {
            // method is reset to null on every pass, so running off the end of the array leaves
            // null rather than the last method examined.
            method = null;
            if (index >= length) {
                break;
            }
            method = throwableMethods[index];
            boolean matches;
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                Object singleType = null;
                // Any other parameter count leaves singleType null, which never equals
                // Throwable.class, so overloads with a different signature are skipped.
                if (parameterTypes.length == 1) {
                    singleType = parameterTypes[0];
                }
                matches = Intrinsics.areEqual(singleType, Throwable.class);
            } else {
                matches = false;
            }
            if (matches) {
                break;
            }
            index++;
        }
        addSuppressedMethod = method;

        // getSuppressed is searched for, but the result is not kept
        for (; i < length && !Intrinsics.areEqual(throwableMethods[i].getName(), "getSuppressed"); i++) {
        }
    }
}
