/*
 * Resolves font descriptions to Typefaces synchronously, with caching. buildCacheKey derives a key
 * from font identifiers and style. getFontSync returns a cached Typeface under that key, or
 * queries the font provider, maps its status to a result code, builds the Typeface and stores it.
 * All callers share the static state: an LRU cache created with 16, a single-thread executor whose
 * idle thread times out after 10 seconds, a lock object and a fallback holder.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Trace;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
   public static final LruCache cache = new LruCache(16);
   public static final ThreadPoolExecutor executor;
   public static final Object lock;
   public static final FallbackHolder fallbackTypeface;

   static {
      ThreadFactoryImpl threadFactory = new ThreadFactoryImpl(1);
      LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
      ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, queue, threadFactory);
      pool.allowCoreThreadTimeOut(true);
      executor = pool;
      lock = new Object();
      fallbackTypeface = new FallbackHolder(0);
   }

   public static String buildCacheKey(int style, List fonts) {
      StringBuilder builder = new StringBuilder();
      // Example: identifiers a and b with style 1 give a-1;b-1, and an empty list gives an empty
      // string.
      for (int index = 0; index < fonts.size(); index++) {
         builder.append(((FontInfo)fonts.get(index)).identifier);
         builder.append("-");
         builder.append(style);
         if (index < fonts.size() - 1) {
            builder.append(";");
         }
      }

      return builder.toString();
   }

   public static FontResult getFontSync(String key, Context context, List fonts, int style) {
      LruCache cache = FontLoader.cache;
      // Each beginSection is closed by an endSection in a finally block, so trace sections stay
      // balanced on every return path.
      TraceCompat.beginSection("getFontSync");

      try {
         Typeface cached = (Typeface)cache.get(key);
         if (cached != null) {
            return new FontResult(cached);
         }

         PostedTask task;
         try {
            task = FontProvider.query(context, fonts);
         } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package becomes result -1.
            return new FontResult(-1);
         }

         List fontList = (List)task.payload;
         int status;
         // Status mapping: provider code 0 inspects the first file array, 1 gives -2, and anything
         // else gives -3; only status 0 continues.
         switch (task.statusCode) {
            case 0:
               FontFileInfo[] files = (FontFileInfo[])fontList.get(0);
               if (files != null && files.length != 0) {
                  // The first non-zero result code decides; negative codes map to -3.
                  status = 0;
                  for (FontFileInfo file : files) {
                     int code = file.code;
                     if (code != 0) {
                        status = code < 0 ? -3 : code;
                        break;
                     }
                  }
               } else {
                  // A null or empty file array counts as status 1.
                  status = 1;
               }
               break;
            case 1:
               status = -2;
               break;
            default:
               status = -3;
         }

         if (status != 0) {
            return new FontResult(status);
         }

         Typeface typeface;
         // More than one font list uses the fallback builder; a single list builds from its first
         // file array.
         if (fontList.size() > 1) {
            TraceCompat.beginSection("TypefaceCompat.createFromFontInfoWithFallback");

            try {
               typeface = TypefaceCompat.INSTANCE.createFromFontInfoWithFallback(context, fontList, style);
            } finally {
               Trace.endSection();
            }
         } else {
            typeface = TypefaceCompat.createFromFontInfo(context, (FontFileInfo[])fontList.get(0), style);
         }

         if (typeface != null) {
            cache.put(key, typeface);
            return new FontResult(typeface);
         }

         // A provider success that still yields no Typeface is reported as -3 and is not cached.
         return new FontResult(-3);
      } finally {
         Trace.endSection();
      }
   }
}
