/*
 * Advances a reader past its current value: one reader subclass handles this itself, otherwise the
 * cached state code is rewritten to a follow-on code, and unsupported codes raise an error.
 */
package com.google.gson.jpush.c;

import com.google.gson.jpush.a.a.h;
import com.google.gson.jpush.a.u;

final class SkipValueAdapter extends u {

   @Override
   public final void a(a in) {
      if(in instanceof h) {
         ((h)in).o();
      } else {
         int p = in.i;
         if(p == 0) {
            // A zero cached code means none is stored yet, so it is computed first.
            p = a.access$6400(in);
         }

         if(p == 13) {
            in.i = 9;
         } else if(p == 12) {
            in.i = 8;
         } else {
            if(p != 14) {
               // Any code other than 12, 13 or 14 is rejected; the message joins the decoded
               // fragments with values read from the reader.
               throw new IllegalStateException(new StringBuilder(messages[3]).append(in.f()).append(messages[0]).append(a.access$6500(in)).append(messages[2]).append(in.u()).append(messages[1]).append(in.q()).toString());
            }

            in.i = 10;
         }

      }
   }

   private static final String[] messages;

   static {
      String[] encoded = {"", "", "", ""};
      messages = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
         messages[i] = decode(encoded[i]);
      }
   }

   // XORs each character with a repeating five-value key
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 5;
            break;
         case 1:
            key = 87;
            break;
         case 2:
            key = 32;
            break;
         case 3:
            key = 97;
            break;
         default:
            key = 89;
         }
         chars[i] = (char) (key ^ chars[i]);
      }
      // The result is interned, so equal decoded strings share one pooled instance.
      return new String(chars).intern();
   }
}
