/*
 * Formats dates and elapsed periods for display. The static block builds shared SimpleDateFormat
 * instances once from the app's date pattern and locale, and fixes the ISO format to UTC.
 * Companion supplies the current time, corrected against a server clock where needed, and builds
 * DateTimePeriod values, which split a millisecond difference into units from years down to
 * seconds. formatPeriod and format turn a period into text using plural and string resources.
 * Their ids must first be stored through setResourceIds, and every id is 0 until then.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import kt.base.BaseApplication;
import kt.util.GLocale;

public class DateTimeUtil {
   /**
    * Resource ids read by the formatting methods. All of them are written together by
    * Companion.setResourceIds.
    */
   public static int yearPluralRes;
   public static int monthPluralRes;
   public static int dayPluralRes;
   public static int hourPluralRes;
   public static int minutePluralRes;
   public static int afterFormatRes;
   public static int beforeFormatRes;
   public static int beforeNowRes;
   public static int justNowRes;
   public static int dayShortPluralRes;
   public static int hourShortPluralRes;
   public static int minuteShortPluralRes;
   public static final DateTimeUtil.Companion Companion = new DateTimeUtil.Companion(null);
   /**
    * Date-only format built from the app component's date pattern and the GLocale locale; its time
    * zone is set in the static block.
    */
   public static final SimpleDateFormat defaultDateFormat = new SimpleDateFormat(BaseApplication.getInstance().createAppComponent().getDatePattern(), GLocale.getLocale());
   public static final SimpleDateFormat dateTimeFormat;
   public static final SimpleDateFormat isoDateFormat;

   static {
      // The two stored display formats use the GLocale zone, while the ISO format below uses
      // GMT+00:00.
      GLocale locale = GLocale.INSTANCE;
      TimeZone timeZone = locale.getTimeZone();
      defaultDateFormat.setTimeZone(timeZone);
      // Uses the same pattern with hours and minutes appended, so a pattern dd/MM/yyyy becomes
      // dd/MM/yyyy HH:mm.
      dateTimeFormat = new SimpleDateFormat(BaseApplication.getInstance().createAppComponent().getDatePattern() + " HH:mm", GLocale.getLocale());
      timeZone = locale.getTimeZone();
      dateTimeFormat.setTimeZone(timeZone);
      new SimpleDateFormat(BaseApplication.getInstance().createAppComponent().getDatePattern() + " HH:mm:ss", GLocale.getLocale()).setTimeZone(locale.getTimeZone());
      // The US locale keeps digits and layout independent of the device locale. UTC is set just
      // below so that the literal Z in the output is accurate.
      isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
      Objects.requireNonNull(Companion);
      timeZone = TimeZone.getTimeZone("GMT+00:00");
      NullChecks.checkNotNullExpressionValue(timeZone, "TimeZone.getTimeZone(\"GMT+00:00\")");
      isoDateFormat.setTimeZone(timeZone);
   }

   /**
    * Static entry point to Companion.utcNow.
    */
   public static Date now() {
      return Companion.utcNow();
   }

   public static final class Companion {
      public Companion(ConstructorMarker marker) {
      }

      /**
       * A Date holds only epoch milliseconds, so the result is the current instant in any zone.
       * The UTC calendar would affect only calendar fields, and none are read here.
       */
      public final Date utcNow() {
         TimeZone timeZone = TimeZone.getTimeZone("GMT+00:00");
         NullChecks.checkNotNullExpressionValue(timeZone, "TimeZone.getTimeZone(\"GMT+00:00\")");
         Calendar calendar = Calendar.getInstance(timeZone);
         NullChecks.checkNotNullExpressionValue(calendar, "Calendar.getInstance(timeZoneUTC)");
         Date time = calendar.getTime();
         NullChecks.checkNotNullExpressionValue(time, "Calendar.getInstance(timeZoneUTC).time");
         return time;
      }

      /**
       * Returns a fixed three-letter English code for today, such as MON, whatever the app locale
       * is.
       */
      public final String dayOfWeek() {
         // Read in the device default zone.
         int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
         String name;
         switch(dayOfWeek) {
         case Calendar.SUNDAY:
            name = "SUN";
            break;
         case Calendar.MONDAY:
            name = "MON";
            break;
         case Calendar.TUESDAY:
            name = "TUE";
            break;
         case Calendar.WEDNESDAY:
            name = "WED";
            break;
         case Calendar.THURSDAY:
            name = "THU";
            break;
         case Calendar.FRIDAY:
            name = "FRI";
            break;
         case Calendar.SATURDAY:
            name = "SAT";
            break;
         default:
            name = "";
         }

         return name;
      }

      /**
       * A null date gives an empty string. Otherwise the date is formatted with defaultDateFormat
       * in the GLocale zone, and every "Agt" in the result is replaced with "Agu".
       */
      public final String formatDefaultDate(Date date) {
         String formatted;
         if (date != null) {
            formatted = defaultDateFormat.format(date);
            NullChecks.checkNotNullExpressionValue(formatted, "defaultDateFormat.format(date)");
            formatted = formatted.replace("Agt", "Agu");
         } else {
            formatted = "";
         }

         return formatted;
      }

      /**
       * Gives the instant in UTC as yyyy-MM-dd'T'HH:mm:ss'Z'.
       */
      public final String formatIso(Date date) {
         NullChecks.checkNotNullParameter(date, "date");
         String formatted = isoDateFormat.format(date);
         NullChecks.checkNotNullExpressionValue(formatted, "date.let {\n             \u2026.format(it)\n            }");
         return formatted;
      }

      /**
       * Measures from now to date, so the after flag of the period is true when date lies ahead.
       */
      public final DateTimeUtil.DateTimePeriod periodSince(Date date) {
         NullChecks.checkNotNullParameter(date, "date");
         long now = System.currentTimeMillis();
         // A serverTime above 0 means a server time is known. The current server time is then that
         // value plus the elapsedRealtime that has passed since elapsedBase.
         long serverTime = ServerClock.serverTime;
         if (serverTime > 0L) {
            long serverNow = SystemClock.elapsedRealtime() - ServerClock.elapsedBase + serverTime;
            // For example, a drift of 500 ms with automatic time on keeps the device clock. A
            // drift of 0, -500 ms or 100000 ms or more, or automatic time being off, switches to
            // serverNow.
            long drift = now - serverNow;
            // keep the device clock only while it is set automatically and slightly ahead of the server clock
            if (1L > drift || 100000L <= drift || Settings.Global.getInt(BaseApplication.getInstance().getContentResolver(), "auto_time", 0) == 0) {
               now = serverNow;
            }
         } else {
            // With no server time, now is never allowed below the long stored under the banila
            // preference, which defaults to 0.
            now = Math.max(now, PrefsUtil.getLong(BaseApplication.getInstance(), "banila", 0L));
         }

         return new DateTimeUtil.DateTimePeriod(now, date.getTime());
      }

      /**
       * Period from the current instant to time in epoch milliseconds; after is true when time is
       * later than now.
       */
      public final DateTimeUtil.DateTimePeriod periodUntil(long time) {
         return new DateTimeUtil.DateTimePeriod(this.utcNow().getTime(), time);
      }

      /**
       * Must run before any formatting call, because every formatter reads these ids and they are
       * 0 until set.
       */
      public final void setResourceIds(int yearPlural, int monthPlural, int dayPlural, int hourPlural, int minutePlural, int afterFormat, int beforeFormat, int beforeNow, int justNow, int dayShortPlural, int hourShortPlural, int minuteShortPlural) {
         DateTimeUtil.yearPluralRes = yearPlural;
         DateTimeUtil.monthPluralRes = monthPlural;
         DateTimeUtil.dayPluralRes = dayPlural;
         DateTimeUtil.hourPluralRes = hourPlural;
         DateTimeUtil.minutePluralRes = minutePlural;
         DateTimeUtil.afterFormatRes = afterFormat;
         DateTimeUtil.beforeFormatRes = beforeFormat;
         DateTimeUtil.beforeNowRes = beforeNow;
         DateTimeUtil.justNowRes = justNow;
         DateTimeUtil.dayShortPluralRes = dayShortPlural;
         DateTimeUtil.hourShortPluralRes = hourShortPlural;
         DateTimeUtil.minuteShortPluralRes = minuteShortPlural;
      }
   }

   /**
    * Holds the signed difference time2 - time1 and its breakdown into fixed units, where a year is
    * 365 days and a month is 30 days. The unit fields are public and mutable, and formatPeriod,
    * format and normalize change them, so the breakdown after formatting can differ from the one
    * the constructor computed.
    */
   public static final class DateTimePeriod {
      public final boolean after;
      public int days;
      public int hours;
      public int minutes;
      public int months;
      public final long period;
      public int seconds;
      public final long time1;
      public final long time2;
      public int years;

      public DateTimePeriod(long time1, long time2) {
         this.time1 = time1;
         this.time2 = time2;
         this.period = time2 - time1;
         double remaining = (double)Math.abs(this.period);
         // A zero period is not after, so the formatters treat it as lying in the past.
         this.after = this.period > 0L;
         // A unit is taken from the remainder only when the remainder is strictly greater than one
         // unit, so an exact multiple is left to the next smaller unit. For example, 90061000 ms
         // gives 1 day, 1 hour and 1 minute with exactly 1000 left, so seconds stays 0. Exactly
         // 86400000 gives 0 days and 24 hours.
         double year = 31536000000L;
         if (remaining > year) {
            this.years = (int)(remaining / year);
            remaining %= year;
         }

         double month = 2592000000L;
         if (remaining > month) {
            this.months = (int)(remaining / month);
            remaining %= month;
         }

         double day = 86400000L;
         if (remaining > day) {
            this.days = (int)(remaining / day);
            remaining %= day;
         }

         double hour = 3600000L;
         if (remaining > hour) {
            this.hours = (int)(remaining / hour);
            remaining %= hour;
         }

         double minute = 60000L;
         if (remaining > minute) {
            this.minutes = (int)(remaining / minute);
            remaining %= minute;
         }

         // Seconds are truncated, so a remainder of 2500 ms gives 2.
         if (remaining > 1000L) {
            double second = 1000;
            this.seconds = (int)(remaining / second);
         }
      }

      // bit 2 of the mask defaults withSuffix to true, bit 4 defaults roundUp to true
      public static String formatPeriod(DateTimeUtil.DateTimePeriod timePeriod, Context context, boolean withSuffix, boolean roundUp, int mask) {
         // Future periods use the short plural resources, with units that depend on the size band.
         // Past or zero periods use one long plural resource for the largest unit whose threshold
         // is exceeded.
         if ((mask & 2) != 0) {
            withSuffix = true;
         }

         if ((mask & 4) != 0) {
            roundUp = true;
         }

         NullChecks.checkNotNullParameter(context, "context");
         double absPeriod = (double)Math.abs(timePeriod.period);
         Resources resources = context.getResources();
         boolean after = timePeriod.after;
         String text;
         boolean isNow;
         if (after) {
            if (absPeriod > 259200000L) {
               // beyond three days only whole days are shown
               if (timePeriod.hours > 0 && roundUp) {
                  timePeriod.hours = 0;
                  timePeriod.days++;
               }

               // Years and months are folded back into days at 365 and 30 days each. For example,
               // 1 month 4 days 2 hours with roundUp becomes 5 days and then 35 days.
               int years = timePeriod.years;
               if (years > 0) {
                  timePeriod.days = years * 365 + timePeriod.days;
                  timePeriod.years = 0;
               }

               int months = timePeriod.months;
               if (months > 0) {
                  timePeriod.days = months * 30 + timePeriod.days;
                  timePeriod.months = 0;
               }

               Logger.debug("DateTimeUtil", StringUtils.builder("abs : ").append(timePeriod.days).append(" day ").append(timePeriod.hours).append(" hr ").append(timePeriod.minutes).append(" min").toString());
               Logger.debug("DateTimeUtil", "Day: " + timePeriod.days);
               StringBuilder builder = new StringBuilder();
               int days = timePeriod.days;
               if (days > 0) {
                  builder.append(resources.getQuantityString(DateTimeUtil.dayShortPluralRes, days, Integer.valueOf(days)));
               }

               text = builder.toString();
               isNow = false;
            } else if (absPeriod > 86400000L) {
               // Between one and three days, leftover minutes round up to an hour, and normalize
               // then carries 24 hours into a day. For example, 1 day 23 hours 10 minutes becomes
               // 2 days with no hour part.
               if (timePeriod.minutes > 0 && roundUp) {
                  timePeriod.minutes = 0;
                  timePeriod.hours++;
               }

               timePeriod.normalize();
               StringBuilder builder = new StringBuilder();
               int days = timePeriod.days;
               if (days > 0) {
                  builder.append(resources.getQuantityString(DateTimeUtil.dayShortPluralRes, days, Integer.valueOf(days)));
               }

               if (timePeriod.hours > 0) {
                  int hours = timePeriod.hours;
                  builder.append(StringUtils.builder(" ").append(resources.getQuantityString(DateTimeUtil.hourShortPluralRes, hours, Integer.valueOf(hours))).toString());
               }

               text = builder.toString();
               isNow = false;
            } else if (absPeriod > 3600000L) {
               // Between one hour and one day, leftover seconds round up to a minute, and
               // normalize can cascade. For example, 23 hours 59 minutes 30 seconds becomes 24
               // hours and then 1 day, which is why this band can still show days.
               if (timePeriod.seconds > 0 && roundUp) {
                  timePeriod.seconds = 0;
                  timePeriod.minutes++;
               }

               timePeriod.normalize();
               StringBuilder builder = new StringBuilder();
               int days = timePeriod.days;
               if (days > 0) {
                  builder.append(resources.getQuantityString(DateTimeUtil.dayShortPluralRes, days, Integer.valueOf(days)));
                  NullChecks.checkNotNullExpressionValue(builder, "append(getQuantityString\u2026ayStringShort, day, day))");
               } else {
                  // Otherwise the hours and minutes are each shown when non-zero, separated by a
                  // space.
                  int hours = timePeriod.hours;
                  if (hours > 0) {
                     builder.append(resources.getQuantityString(DateTimeUtil.hourShortPluralRes, hours, Integer.valueOf(hours)));
                  }

                  if (timePeriod.minutes > 0) {
                     int minutes = timePeriod.minutes;
                     builder.append(StringUtils.builder(" ").append(resources.getQuantityString(DateTimeUtil.minuteShortPluralRes, minutes, Integer.valueOf(minutes))).toString());
                  }
               }

               text = builder.toString();
               isNow = false;
            } else if (absPeriod > 60000L) {
               // Between one minute and one hour the same rounding applies. For example, 59
               // minutes 20 seconds becomes 60 minutes and then 1 hour, shown as hours alone.
               if (timePeriod.seconds > 0 && roundUp) {
                  timePeriod.seconds = 0;
                  timePeriod.minutes++;
               }

               timePeriod.normalize();
               StringBuilder builder = new StringBuilder();
               int hours = timePeriod.hours;
               if (hours > 0) {
                  builder.append(resources.getQuantityString(DateTimeUtil.hourShortPluralRes, hours, Integer.valueOf(hours)));
                  NullChecks.checkNotNullExpressionValue(builder, "append(getQuantityString\u2026StringShort, hour, hour))");
               } else {
                  int minutes = timePeriod.minutes;
                  if (minutes > 0) {
                     builder.append(resources.getQuantityString(DateTimeUtil.minuteShortPluralRes, minutes, Integer.valueOf(minutes)));
                  }
               }

               text = builder.toString();
               isNow = false;
            } else if (!(absPeriod > 0)) {
               text = "";
               isNow = true;
            } else {
               // A future period above zero but at most one minute is shown as one minute.
               text = "" + resources.getQuantityString(DateTimeUtil.minuteShortPluralRes, 1, 1);
               isNow = false;
            }
         } else if (absPeriod > 31536000000L) {
            int years = timePeriod.years;
            text = resources.getQuantityString(DateTimeUtil.yearPluralRes, years, Integer.valueOf(years));
            isNow = false;
         } else if (absPeriod > 2592000000L) {
            int months = timePeriod.months;
            text = resources.getQuantityString(DateTimeUtil.monthPluralRes, months, Integer.valueOf(months));
            isNow = false;
         } else if (absPeriod > 86400000L) {
            int days = timePeriod.days;
            text = resources.getQuantityString(DateTimeUtil.dayPluralRes, days, Integer.valueOf(days));
            isNow = false;
         } else if (absPeriod > 3600000L) {
            int hours = timePeriod.hours;
            text = resources.getQuantityString(DateTimeUtil.hourPluralRes, hours, Integer.valueOf(hours));
            isNow = false;
         } else if (absPeriod > 60000L) {
            int minutes = timePeriod.minutes;
            text = resources.getQuantityString(DateTimeUtil.minutePluralRes, minutes, Integer.valueOf(minutes));
            isNow = false;
         } else if (!(absPeriod > 0)) {
            text = "";
            isNow = true;
         } else {
            // A past period of at most one minute still reads as one minute.
            text = resources.getQuantityString(DateTimeUtil.minutePluralRes, 1, 1);
            isNow = false;
         }

         NullChecks.checkNotNullExpressionValue(text, "if (after) {\n           \u2026                        }");
         // With a suffix, the text is passed as the format argument of afterFormatRes or
         // beforeFormatRes. When isNow is set, it is replaced by the justNowRes or beforeNowRes
         // string instead.
         if (withSuffix) {
            if (timePeriod.after) {
               if (isNow) {
                  text = resources.getString(DateTimeUtil.justNowRes);
               } else {
                  text = resources.getString(DateTimeUtil.afterFormatRes, text);
               }

               NullChecks.checkNotNullExpressionValue(text, "if (isNow) {\n           \u2026                        }");
            } else {
               if (isNow) {
                  text = resources.getString(DateTimeUtil.beforeNowRes);
               } else {
                  text = resources.getString(DateTimeUtil.beforeFormatRes, text);
               }

               NullChecks.checkNotNullExpressionValue(text, "if (isNow) {\n           \u2026                        }");
            }
         }

         return text;
      }

      /**
       * Each unit is carried only at its exact limit and only once, in order from seconds up, so
       * one carry can trigger the next. For example, 59 minutes and 60 seconds becomes 60 minutes
       * and then 1 hour. Values above the limit, such as 61 minutes, are left as they are.
       */
      public final void normalize() {
         if (this.seconds == 60) {
            this.seconds = 0;
            this.minutes++;
         }

         if (this.minutes == 60) {
            this.minutes = 0;
            this.hours++;
         }

         if (this.hours == 24) {
            this.hours = 0;
            this.days++;
         }
      }

      public final long getAbsPeriod() {
         return Math.abs(this.period);
      }

      /**
       * Integer division truncates, so 1999 ms gives 1.
       */
      public final long getAbsSeconds() {
         return Math.abs(this.period) / 1000;
      }

      /**
       * True for any period that is not after, or when days, hours, minutes and seconds are all
       * zero; years and months are not checked.
       */
      public final boolean isEmpty() {
         return !this.after || this.days == 0 && this.hours == 0 && this.minutes == 0 && this.seconds == 0;
      }

      /**
       * A period that does not lie ahead always gives the justNowRes string. Non-countdown periods
       * and countdowns under one day go to formatPeriod, where mask 4 forces roundUp on. Longer
       * countdowns show only days and hours.
       */
      public final String format(Context context, boolean withSuffix, boolean countdown) {
         NullChecks.checkNotNullParameter(context, "context");
         if (!this.after) {
            Resources resources = context.getResources();
            String text = resources.getString(DateTimeUtil.justNowRes);
            NullChecks.checkNotNullExpressionValue(text, "context.resources.getString(availableString)");
            return text;
         } else if (countdown) {
            double absPeriod = (double)Math.abs(this.period);
            Resources resources = context.getResources();
            if (absPeriod < 86400000L) {
               return formatPeriod(this, context, withSuffix, false, 4);
            }

            // whole years and months go back into days, as in formatPeriod
            this.days += this.years * 365 + this.months * 30;
            this.years = 0;
            this.months = 0;

            // leftover minutes count as a full hour
            if (this.minutes > 0) {
               this.minutes = 0;
               this.hours++;
            }

            // normalize carries the 24 hours produced by minute rounding into another day. For
            // example, 2 days 23 hours 5 minutes becomes 3 days.
            this.normalize();
            StringBuilder builder = new StringBuilder();
            int days = this.days;
            if (days > 0) {
               builder.append(resources.getQuantityString(DateTimeUtil.dayShortPluralRes, days, Integer.valueOf(days)));
            }

            if (this.hours > 0) {
               int hours = this.hours;
               builder.append(StringUtils.builder(" ").append(resources.getQuantityString(DateTimeUtil.hourShortPluralRes, hours, Integer.valueOf(hours))).toString());
            }

            String text = builder.toString();
            NullChecks.checkNotNullExpressionValue(text, "if (absPeriod < ONE_DAY)\u2026                        }");
            Logger.debug("DateTimeUtil", this.days + " " + this.hours + " remaining");
            // Without a suffix the bare days-and-hours text is returned. With one, the text is
            // wrapped in afterFormatRes, since after is true on this path.
            if (!withSuffix) {
               return text;
            }

            String result;
            if (this.after) {
               result = resources.getString(DateTimeUtil.afterFormatRes, text);
               NullChecks.checkNotNullExpressionValue(result, "if (isNow) {\n           \u2026                        }");
            } else {
               result = resources.getString(DateTimeUtil.beforeFormatRes, text);
               NullChecks.checkNotNullExpressionValue(result, "if (isNow) {\n           \u2026                        }");
            }

            return result;
         } else {
            return formatPeriod(this, context, withSuffix, false, 4);
         }
      }

      @Override
      public String toString() {
         // Shows the stored times, the signed period, the current unit fields and after. After
         // formatting it therefore shows the adjusted units.
         StringBuilder builder = new StringBuilder();
         builder.append("DateTimePeriod(");
         builder.append("time1=");
         builder.append(this.time1);
         builder.append(", ");
         builder.append("time2=");
         builder.append(this.time2);
         builder.append(", ");
         builder.append("period=");
         builder.append(this.period);
         builder.append(", ");
         builder.append("year=");
         builder.append(this.years);
         builder.append(", ");
         builder.append("month=");
         builder.append(this.months);
         builder.append(", ");
         builder.append("day=");
         builder.append(this.days);
         builder.append(", ");
         builder.append("hour=");
         builder.append(this.hours);
         builder.append(", ");
         builder.append("minute=");
         builder.append(this.minutes);
         builder.append(", ");
         builder.append("second=");
         builder.append(this.seconds);
         builder.append(", ");
         builder.append("after=");
         builder.append(this.after);
         builder.append(')');
         return builder.toString();
      }
   }
}
