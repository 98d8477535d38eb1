/*
 * Builds byte arrays by placing a stored header in front of caller-supplied data. setPlteType
 * fetches that header from Resource, the header is shared statically, and the constructor selects
 * PLTE_128.
 */
package com.dalretra.map.decoder;

public class PngDecoder {

    public static final int PLTE_64 = 0x40;
    public static final int PLTE_128 = 0x80;
    public static final int PLTE_256 = 0x100;

    public static final PngDecoder INSTANCE = new PngDecoder();

    /**
     * This field has no initializer, so the value set while INSTANCE is built during class
     * initialization is kept, and the static decoder method can rely on it.
     */
    private static byte[] headData;

    private PngDecoder() {
        setPlteType(PLTE_128);
    }

    public void setPlteType(int plte) {
        headData = new Resource().getIHDR(plte);
    }

    public static byte[] decoder(byte[] idatData) {
        
        byte[] pngData = new byte[headData.length + idatData.length];
        System.arraycopy(headData, 0, pngData, 0, headData.length);
        System.arraycopy(idatData, 0, pngData, headData.length, idatData.length);

        return pngData;
        
    }
    
    static void log(String log) {
    }

}
