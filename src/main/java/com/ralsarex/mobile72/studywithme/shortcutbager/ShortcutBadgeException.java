package com.ralsarex.mobile72.studywithme.shortcutbager;

/**
 * Exception that is thrown when working with the ShortcutBadger.
 * 
 */
@Deprecated
public class ShortcutBadgeException extends Exception {
    /**
     * Carries only a message; no cause is chained.
     */
    public ShortcutBadgeException(String message) {
        super(message);
    }

}
