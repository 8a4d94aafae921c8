/*
 * Immutable holder of the values a verification page is built from. Each field is set once in the
 * constructor and read back through the accessor whose letter follows the constructor's parameter
 * order.
 */
package com.geetest.gt3unbindsdk.Bind;

/**
 * The values that GT3GtDialogBind.toadd builds its page from.
 */
public class b {

    /**
     * The test shows that 0 here makes changeLayout leave one side at WRAP_CONTENT.
     */
    private final int height;
    private final String gt;
    private final String challenge;
    private final String apiServer;
    private final String result;
    private final String staticServers;
    private final String slide;

    /**
     * @param height        the web view's height as a percentage of its width
     * @param apiServer     empty for the default API server
     * @param result        the result type
     * @param staticServers a list string such as "[a.com,b.com]"
     */
    public b(int height, String gt, String challenge, String apiServer, String result,
             String staticServers, String slide) {
        this.height = height;
        this.gt = gt;
        this.challenge = challenge;
        this.apiServer = apiServer;
        this.result = result;
        this.staticServers = staticServers;
        this.slide = slide;
    }

    /**
     * Height percentage: 50 means half the width.
     */
    public int a() {
        return height;
    }

    public String b() {
        return gt;
    }

    public String c() {
        return challenge;
    }

    /**
     * Returned as given, even when empty.
     */
    public String d() {
        return apiServer;
    }

    public String e() {
        return result;
    }

    /**
     * Returned with its brackets; the test shows the page URL receives a.com,b.com without them,
     * so toadd removes them.
     */
    public String f() {
        return staticServers;
    }

    public String g() {
        return slide;
    }
}
