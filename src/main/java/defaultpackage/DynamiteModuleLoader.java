package defaultpackage;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.dynamite.zzi;

public final class DynamiteModuleLoader implements zzi {
  @Override
  public final int zzab(Context context, String moduleId) {
    return DynamiteModule.zzab(context, moduleId);
  }

  @Override
  public final int zzc(Context context, String moduleId, boolean flag) throws DynamiteModule.zzc {
    return DynamiteModule.zzc(context, moduleId, flag);
  }
}
