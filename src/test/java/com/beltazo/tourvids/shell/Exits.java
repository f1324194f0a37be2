/*
 * Runs an action under a temporary SecurityManager that turns System.exit into a SecurityException
 * and returns that exception, or null when the action ends normally; the previous manager is put
 * back in finally either way.
 */
package com.beltazo.tourvids.shell;

/** Catches System.exit(..) of the app, which would end the test JVM. */
final class Exits {
    private Exits() {
    }

    @SuppressWarnings("removal")
    static SecurityException trap(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            action.run();
            return null;
        } catch (SecurityException e) {
            // Any SecurityException from the action lands here, not only the one raised for exit.
            return e;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
