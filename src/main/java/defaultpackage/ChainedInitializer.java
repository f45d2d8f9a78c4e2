/*
 * One link of an initializer chain: it stores the settings, sets up AppContext with the given
 * context, then passes both on to the next initializer.
 */
package defaultpackage;

import android.content.Context;

public class ChainedInitializer
  extends Initializer.Chain
{
  private ServiceSettings config;
  
  public ChainedInitializer(Initializer paramInitializer)
  {
    nextInitializer = paramInitializer;
  }
  
  @Override
  public void initialize(Context context, ServiceSettings config)
  {
    this.config = config;
    AppContext.init(context);
    Initializer next = getNext();
    if (next != null) {
      next.initialize(context, config);
    } else if (config.callback != null) {
      config.callback.onStart();
    }
  }
  
  @Override
  public void release() {}
  
  @Override
  public boolean shouldInitialize(Context context)
  {
    return true;
  }
  
  @Override
  public void attach(Context context, ServiceSettings config)
  {
    this.config = config;
  }
}
