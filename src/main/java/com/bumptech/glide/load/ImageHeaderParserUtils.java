/*
 * Finds an image's orientation or type by asking each parser in list order and returning the first
 * answer that is not the "unknown" value (-1 or UNKNOWN). The two stream methods wrap a stream
 * that cannot mark in a buffered stream backed by the array pool. They then mark it once and reset
 * it after every parser, so each parser reads from the same start; the reset also runs before a
 * parser's exception is rethrown. The buffer method hands the same ByteBuffer to each parser and
 * does not rewind it between calls.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class ImageHeaderParserUtils {
   /**
    * A null stream returns -1 at once, without consulting any parser.
    */
   public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
      if(is == null) {
         return -1;
      } else {
         InputStream toRestore = is;
         if(!is.markSupported()) {
            toRestore = new RecyclableBufferedInputStream(is, byteArrayPool);
         }

         // The mark limit is 5 MiB (5242880 bytes); the later resets rely on no parser reading
         // further than this from the mark.
         toRestore.mark(5242880);
         int size = parsers.size();

         for(int i = 0; i < size; ++i) {
            ImageHeaderParser parser = parsers.get(i);
            int orientation;
            try {
               orientation = parser.getOrientation(toRestore, byteArrayPool);
            } catch (Throwable e) {
               toRestore.reset();
               throw e;
            }

            // -1 means this parser could not tell, so the next one is tried; for example, parsers
            // answering -1 and then 6 give 6.
            if(orientation != -1) {
               toRestore.reset();
               return orientation;
            }

            toRestore.reset();
         }

         return -1;
      }
   }

   public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
      if(is == null) {
         return ImageHeaderParser.ImageType.UNKNOWN;
      } else {
         InputStream toRestore = is;
         if(!is.markSupported()) {
            toRestore = new RecyclableBufferedInputStream(is, byteArrayPool);
         }

         toRestore.mark(5242880);
         int size = parsers.size();

         for(int i = 0; i < size; ++i) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type;
            try {
               type = parser.getType(toRestore);
            } catch (Throwable e) {
               toRestore.reset();
               throw e;
            }

            if(type != ImageHeaderParser.ImageType.UNKNOWN) {
               toRestore.reset();
               return type;
            }

            toRestore.reset();
         }

         return ImageHeaderParser.ImageType.UNKNOWN;
      }
   }

   /**
    * A null buffer gives UNKNOWN; an empty parser list also falls through to UNKNOWN.
    */
   public static ImageHeaderParser.ImageType getImageTypeFromBuffer(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
      if(buffer == null) {
         return ImageHeaderParser.ImageType.UNKNOWN;
      } else {
         int size = parsers.size();

         for(int i = 0; i < size; ++i) {
            ImageHeaderParser.ImageType type = parsers.get(i).getType(buffer);
            if(type != ImageHeaderParser.ImageType.UNKNOWN) {
               return type;
            }
         }

         return ImageHeaderParser.ImageType.UNKNOWN;
      }
   }
}
