/*
 * Holds five fixed name strings that share the _exp_ prefix. The fields are private and never
 * reassigned, so each getter always returns its literal.
 */
package defaultpackage;

public final class ExpressionStateNames {
  private String setName = "_exp_set";
  
  private String activateName = "_exp_activate";
  
  private String timeoutName = "_exp_timeout";
  
  private String expireName = "_exp_expire";
  
  private String clearName = "_exp_clear";

  
  public final String getActivateName() {
    return this.activateName;
  }
  
  public final String getExpireName() {
    return this.expireName;
  }
  
  public final String getTimeoutName() {
    return this.timeoutName;
  }
  
  public final String getClearName() {
    return this.clearName;
  }
}
