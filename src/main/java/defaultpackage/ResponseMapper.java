/*
 * Maps a zzp response to a decoded object by wrapping its data byte array in a
 * ByteArrayInputStream and handing that to the zzajb decoder's zze.
 */
package defaultpackage;

import com.google.android.gms.internal.zzaiv;
import com.google.android.gms.internal.zzajb;
import com.google.android.gms.internal.zzakh;
import com.google.android.gms.internal.zzp;

import java.io.ByteArrayInputStream;

/**
 * Decodes the data of a response with a {@link zzajb}.
 */
public final class ResponseMapper implements zzakh {

  private zzajb decoder;

  /**
   * The first argument is accepted but not kept.
   */
  public ResponseMapper(zzaiv unused, zzajb decoder) {
    this.decoder = decoder;
  }

  @Override
  public final Object apply(Object arg1) {
    byte[] data = ((zzp) arg1).data;
    ByteArrayInputStream stream = new ByteArrayInputStream(data);
    return decoder.zze(stream);
  }
}
