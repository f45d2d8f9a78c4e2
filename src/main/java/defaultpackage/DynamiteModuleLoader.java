/*
 * Version policy that forwards both queries, the local module version and zza, directly to
 * DynamiteModule's static methods of the same names.
 */
package defaultpackage;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteModuleLoader implements DynamiteModule.VersionPolicy.zza {
  @Override
  public final int getLocalVersion(Context context, String moduleId) {
    return DynamiteModule.getLocalVersion(context, moduleId);
  }

  @Override
  public final int zza(Context context, String moduleId, boolean flag) throws DynamiteModule.LoadingException {
    return DynamiteModule.zza(context, moduleId, flag);
  }
}
