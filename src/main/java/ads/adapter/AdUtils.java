/*
 * Turns a Google Mobile Ads paid-event value into an AdEvent, and hashes strings to lowercase MD5
 * hex. buildRevenue logs the raw value, remaps its precision code, scales the micros and tags the
 * event with a platform name looked up by a fixed id, passing -1 as the last argument.
 */
package ads.adapter;

import com.google.android.gms.ads.AdValue;
import com.optimobi.ads.admanager.log.AdLog;
import com.optimobi.ads.optAdApi.bean.OptAdPlatform;

import event.AdEvent;

import java.math.BigDecimal;
import java.security.MessageDigest;

public final class AdUtils {
   public static String cachedValue;

   public static AdEvent buildRevenue(int format, AdValue value) {
      int precisionType = value.getPrecisionType();
      long valueMicros = value.getValueMicros();
      String currencyCode = value.getCurrencyCode();
      AdLog.e("AdSDKLog", "precisionType:" + precisionType + "|valueMicros:" + valueMicros + "|currencyCode:" + currencyCode);
      // 0: precision_unknown
      // 1: precision_estimated
      // 2: precision_publisher_provided
      // 3: precision_precise
      switch(precisionType) {
         // Remaps the SDK code: 1 becomes 2, 2 becomes 3, 3 becomes 1, and 0 or any unknown code
         // becomes 0.
         case 1:
            precisionType = 2;
            break;
         case 2:
            precisionType = 3;
            break;
         case 3:
            precisionType = 1;
            break;
         default:
            precisionType = 0;
      }

      // Divides by 1000 to three decimals with mode 4 (ROUND_HALF_UP), so 1234567 micros gives
      // 1234.567.
      BigDecimal decimal = (new BigDecimal(valueMicros)).divide(new BigDecimal(1000), 3, 4);
      double revenue = decimal.doubleValue();
      String platformName = OptAdPlatform.getPlatFormName(28);
      return new AdEvent(revenue, currencyCode, precisionType, platformName, -1);
   }

   public static String md5(String string) {
      MessageDigest digest;
      try {
         digest = MessageDigest.getInstance("MD5");
      } catch (Exception exception) {
         System.out.println(exception.getMessage());
         return "";
      }

      byte[] bytes = digest.digest(string.getBytes());
      StringBuilder builder = new StringBuilder(40);
      int length = bytes.length;

      for(int index = 0; index < length; ++index) {
         byte b = bytes[index];
         int unsigned = b & 255;
         // A zero high nibble makes toHexString return one digit, so a 0 is prepended to keep two
         // characters per byte, e.g. 0x0A gives 0a.
         if (unsigned >> 4 == 0) {
            builder.append("0").append(Integer.toHexString(unsigned));
         } else {
            builder.append(Integer.toHexString(unsigned));
         }
      }

      return builder.toString();
   }
}
