/*
 * Mutable SM4 settings holder whose constructor sets mode 1, turns padding on and allocates sk as
 * 32 longs.
 */
package com.belvarel.util.sm4;

public class Sm4Context {
    public int mode;
    public long[] sk;
    public boolean isPadding;

    public Sm4Context() {
        this.mode = 1;
        this.isPadding = true;
        this.sk = new long[32];
    }
}
