// Stand-in for the uuch ad-dialog library's AdInfo bean (com.uuch.adlibrary.bean, not served), with the obfuscated
// accessor names the code uses: a = the page the ad links to, b = the ad picture.
package com.uuch.adlibrary.bean;

public class AdInfo {
    private String url;
    private String image;

    public String a() {
        return url;
    }

    public void a(String url) {
        this.url = url;
    }

    public String b() {
        return image;
    }

    public void b(String image) {
        this.image = image;
    }
}
