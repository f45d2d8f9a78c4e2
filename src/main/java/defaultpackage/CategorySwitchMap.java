/*
 * Fills a static table indexed by each of ten zzffu.zzg int constants minus one, giving them the
 * numbers 1 through 10 in a fixed order for use as switch keys; every other slot holds 0.
 */
package defaultpackage;

import com.google.android.gms.internal.zzffu;

public final class CategorySwitchMap
{
  /**
   * The length comes from the values method, so each constant minus one must fall below it or
   * class initialization fails.
   */
  public static final int[] categoryOrdinals = new int[zzffu.zzg.values$50KLMJ33DTMIUPRFDTJMOP9FE1P6UT3FC9QMCBQ7CLN6ASJ1EHIM8JB5EDPM2PR59HKN8P949LIN8Q3FCHA6UIBEEPNMMP9R0().length];
  
  static
  {
    try
    {
      // Each store has its own try, so a NoSuchFieldError for an absent constant leaves only that
      // slot at 0. For example, if zzphi were 3, slot 2 would get 1.
      categoryOrdinals[zzffu.zzg.zzphi - 1] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      categoryOrdinals[zzffu.zzg.zzphc - 1] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      categoryOrdinals[zzffu.zzg.zzphh - 1] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      categoryOrdinals[zzffu.zzg.zzphj - 1] = 4;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      categoryOrdinals[zzffu.zzg.zzphd - 1] = 5;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      categoryOrdinals[zzffu.zzg.zzphg - 1] = 6;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      categoryOrdinals[zzffu.zzg.zzphk - 1] = 7;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      categoryOrdinals[zzffu.zzg.zzphl - 1] = 8;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      categoryOrdinals[zzffu.zzg.zzphe - 1] = 9;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      categoryOrdinals[zzffu.zzg.zzphf - 1] = 10;
    }
    catch (NoSuchFieldError e) {}
  }
}
