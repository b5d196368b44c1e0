// Stand-in for a class of the Gson copy shaded (obfuscated) inside the JPush jar, only so that SkipValueAdapter compiles.
package com.google.gson.jpush.a;

public abstract class u {

    public abstract void a(com.google.gson.jpush.c.a in);
}
