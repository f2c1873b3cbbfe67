/*
 * Declares static native methods, each returning a String, whose bodies come from the "native-lib"
 * library that the static initializer loads when this class is first initialized.
 */
package com.ixriza.weatherwy.application;

public final class ExceptionHandle {
    static {
        // The library loads once per class initialization; if it cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError, class initialization fails and none of
        // these methods can be called.
        System.loadLibrary("native-lib");
    }

    public static native String handleFilePre();

    public static native String handleFileEdit();

    public static native String handleD();

    public static native String handleL();

    public static native String handleK();

    public static native String handleA();

    public static native String handleM();

    public static native String handleIB();

    public static native String handleHP();

    public static native String handleC();

    public static native String handleIP();

    public static native String handleT();

    public static native String handleI();

    public static native String handleR();

    public static native String handleHN();

    public static native String handlePD();

    public static native String handleMS();

    public static native String handleDK();

    public static native String handlePT();

    public static native String handleAI();

    public static native String handleDI();

    public static native String handleIF();

}
