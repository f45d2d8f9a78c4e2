/*
 * Joins two comma-separated lists after stripping commas from both ends of each, so ",a,b," and
 * "c," give "a,b,c".
 */
package defaultpackage;

import android.text.TextUtils;

import com.google.android.gms.internal.zzno;

public final class CommaListMerger extends zzno
{
  // 去掉首尾的逗号
  private static String trimCommas(String list)
  {
    if (TextUtils.isEmpty(list)) {
      return list;
    }
    int i = 0;
    int k = list.length();
    for (; (i < list.length()) && (list.charAt(i) == ','); i++) {}
    // Stopping at i keeps the two scans from crossing, so ",,," gives i = k = 3 and an empty
    // string.
    for (; (k > i) && (list.charAt(k - 1) == ','); k--) {}
    if ((i == 0) && (k == list.length())) {
      return list;
    }
    return list.substring(i, k);
  }
  
  @Override
  public final String zze(String first, String second)
  {
    String str1 = trimCommas(first);
    String str2 = trimCommas(second);
    // When one side is null or empty, the other is returned as trimmed, with no separator added.
    if (TextUtils.isEmpty(str1)) {
      return str2;
    }
    if (TextUtils.isEmpty(str2)) {
      return str1;
    }
    int i = String.valueOf(str1).length() + 1 + String.valueOf(str2).length();
    return new StringBuilder(i).append(str1).append(",").append(str2).toString();
  }
}
