// Stand-in for a class of the Gson copy shaded (obfuscated) inside the JPush jar, only so that SkipValueAdapter compiles.
package com.google.gson.jpush.a.a;

public class h extends com.google.gson.jpush.c.a {

    public void o() {
    }
}
