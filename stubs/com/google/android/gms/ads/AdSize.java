/*
 * Stand-in for the ads SDK's banner size, which is not served here: only the size Help uses.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
