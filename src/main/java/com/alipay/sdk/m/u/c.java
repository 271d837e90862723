/*
 * Supplies device-related strings through a lazily created shared instance whose identifier
 * methods return fixed placeholder values. Static helpers report the configured locale and
 * classify the current network. a() joins b() and c() with "|", and the static a(Context) takes
 * the first eight characters of that result.
 */
package com.alipay.sdk.m.u;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class c {
   public static final String DEFAULT_MAC = "00:00:00:00:00:00";
   public static c instance;

   /**
    * Created on the first call; the context passed on later calls is ignored.
    */
   public static c b(Context context) {
      if (instance == null) {
         instance = new c(context);
      }

      return instance;
   }

   /**
    * Returns an empty string for a null context or if reading the configuration throws.
    */
   public static String c(Context context) {
      if (context == null) {
         return "";
      }

      try {
         return context.getResources().getConfiguration().locale.toString();
      } catch (Throwable e) {
         return "";
      }
   }

   /**
    * A mobile connection is mapped from its subtype through g.a, Wi-Fi maps to g.c, and no
    * connection, any other type or an exception maps to g.r.
    */
   public static g d(Context context) {
      try {
         NetworkInfo info = com.alipay.sdk.m.w.b.a(null, context);
         g type;
         if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = g.a(info.getSubtype());
         } else if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = g.c;
         } else {
            type = g.r;
         }

         return type;
      } catch (Exception e) {
         return g.r;
      }
   }

   public String a() {
      String key = this.b() + "|";
      String suffix = this.c();
      StringBuilder builder;
      // An empty suffix is replaced by fifteen zeros; with the current b() and c(), the key is
      // "000000000000000|000000000000000".
      if (TextUtils.isEmpty(suffix)) {
         builder = new StringBuilder();
         builder.append(key);
         builder.append("000000000000000");
         key = builder.toString();
      } else {
         builder = new StringBuilder();
         builder.append(key);
         builder.append(suffix);
         key = builder.toString();
      }

      return key;
   }

   public static String a(Context context) {
      // Takes the first eight characters of the shared instance's key, e.g. "00000000" with the
      // current placeholder values.
      return b(context).a().substring(0, 8);
   }

   public c(Context context) {
   }

   public String b() {
      return "000000000000000";
   }

   public String c() {
      return "000000000000000";
   }

   public String d() {
      return DEFAULT_MAC;
   }
}
