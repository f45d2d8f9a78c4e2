/*
 * Builds a static int table that maps zzffu.zzg constants to ordinals from 1 to 10, so a constant
 * can be looked up by index.
 */
package defaultpackage;

import com.google.android.gms.internal.zzffu;

public final class ResultTypeMap
{
  /**
   * There is one slot per value from the zzg values method, and constant c lands at index c - 1,
   * so the constants are read as 1-based. Slots never assigned stay 0.
   */
  public static final int[] resultTypeMap = new int[zzffu.zzg.values$50KLMJ33DTMIUPRFDTJMOP9FE1P6UT3FC9QMCBQ7CLN6ASJ1EHIM8JB5EDPM2PR59HKN8P949LIN8Q3FCHA6UIBEEPNMMP9R0().length];
  
  static
  {
    // Each assignment has its own try, so a NoSuchFieldError for one constant leaves only that
    // slot at 0.
    try
    {
      resultTypeMap[(zzffu.zzg.zzphi - 1)] = 1;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      resultTypeMap[(zzffu.zzg.zzphc - 1)] = 2;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      resultTypeMap[(zzffu.zzg.zzphh - 1)] = 3;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      resultTypeMap[(zzffu.zzg.zzphj - 1)] = 4;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      resultTypeMap[(zzffu.zzg.zzphd - 1)] = 5;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      resultTypeMap[(zzffu.zzg.zzphg - 1)] = 6;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      resultTypeMap[(zzffu.zzg.zzphk - 1)] = 7;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      resultTypeMap[(zzffu.zzg.zzphl - 1)] = 8;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      resultTypeMap[(zzffu.zzg.zzphe - 1)] = 9;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      resultTypeMap[(zzffu.zzg.zzphf - 1)] = 10;
    }
    catch (NoSuchFieldError ignored) {}
  }
}
