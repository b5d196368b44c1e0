// Stand-in for a class of the Gson copy shaded (obfuscated) inside the JPush jar, only so that SkipValueAdapter compiles.
package com.google.gson.jpush.c;

public class a {

    int i;

    static int access$6400(a in) {
        return in.i;
    }

    static int access$6500(a in) {
        return 0;
    }

    String f() {
        return "";
    }

    int u() {
        return 0;
    }

    String q() {
        return "";
    }
}
