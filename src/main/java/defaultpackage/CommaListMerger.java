package defaultpackage;

import android.text.TextUtils;

import com.google.android.gms.internal.zzno;

public final class CommaListMerger extends zzno
{
  // 去掉首尾的逗号
  private static String trimCommas(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return paramString;
    }
    int i = 0;
    int k = paramString.length();
    for (; (i < paramString.length()) && (paramString.charAt(i) == ','); i++) {}
    for (; (k > i) && (paramString.charAt(k - 1) == ','); k--) {}
    if ((i == 0) && (k == paramString.length())) {
      return paramString;
    }
    return paramString.substring(i, k);
  }
  
  /**
   * Joins the two trimmed lists with one comma. If either is empty, the other is returned alone;
   * for example ",a" and "b," give "a,b".
   */
  @Override
  public final String zze(String paramString1, String paramString2)
  {
    String str1 = trimCommas(paramString1);
    String str2 = trimCommas(paramString2);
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
