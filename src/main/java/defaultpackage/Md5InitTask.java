/*
 * Runnable that stores an MD5 MessageDigest in Md5Holder.digest; the finally block counts down
 * Md5Holder.latch whether or not the digest was created.
 */
package defaultpackage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Md5InitTask
  implements Runnable
{
  @Override
  public final void run()
  {
    try
    {
      Md5Holder.digest = MessageDigest.getInstance("MD5");
      return;
    }
    catch (NoSuchAlgorithmException e) {}finally
    {
      Md5Holder.latch.countDown();
    }
  }
}
