/*
 * Contract for creating an ActionModeBase from its callback and attaching or detaching it.
 */
package defaultpackage;

public interface NodeProcessor {
    void attach(ActionModeBase actionModeBase);

    ActionModeBase create(ActionModeBase.ActionModeCallback actionModeCallback);

    void detach(ActionModeBase actionModeBase);

}
