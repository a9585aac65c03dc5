package com.gardatra.mobile9yin.app;

import java.security.Permission;

import static org.junit.Assert.fail;

/** Runs code that ends the process with System.exit, and stops it there instead. */
@SuppressWarnings("removal")
class ExitTrap extends SecurityManager {
    static class ExitCalled extends SecurityException {
    }

    @Override
    public void checkExit(int status) {
        throw new ExitCalled();
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    static void expectExit(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        try {
            action.run();
            fail("the app did not exit");
        } catch (ExitCalled expected) {
            // the app asked to exit
        } finally {
            System.setSecurityManager(before);
        }
    }
}
