package defaultpackage;

import com.google.android.gms.internal.zzffu;

/**
 * Builds a static int table that maps zzffu.zzg constants to ordinals from 1 to 10, in the same
 * order as ResultTypeMap.
 */
public final class ShapeTypeMap
{
  /**
   * There is one slot per value from the zzg values method, and constant c goes to index c - 1.
   * Unassigned slots keep 0.
   */
  public static final int[] shapeTypeMap = new int[zzffu.zzg.values$50KLMJ33DTMIUPRFDTJMOP9FE1P6UT3FC9QMCBQ7CLN6ASJ1EHIM8JB5EDPM2PR59HKN8P949LIN8Q3FCHA6UIBEEPNMMP9R0().length];
  
  static
  {
    // Each assignment has its own try, so a NoSuchFieldError for one constant leaves only that
    // slot at 0 and the rest are still filled.
    try
    {
      shapeTypeMap[(zzffu.zzg.zzphi - 1)] = 1;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      shapeTypeMap[(zzffu.zzg.zzphc - 1)] = 2;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      shapeTypeMap[(zzffu.zzg.zzphh - 1)] = 3;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      shapeTypeMap[(zzffu.zzg.zzphj - 1)] = 4;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      shapeTypeMap[(zzffu.zzg.zzphd - 1)] = 5;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      shapeTypeMap[(zzffu.zzg.zzphg - 1)] = 6;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      shapeTypeMap[(zzffu.zzg.zzphk - 1)] = 7;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      shapeTypeMap[(zzffu.zzg.zzphl - 1)] = 8;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      shapeTypeMap[(zzffu.zzg.zzphe - 1)] = 9;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      shapeTypeMap[(zzffu.zzg.zzphf - 1)] = 10;
    }
    catch (NoSuchFieldError ignored) {}
  }
}
