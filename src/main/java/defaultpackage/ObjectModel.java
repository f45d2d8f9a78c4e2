package defaultpackage;

import freemarker.ext.beans.BeanModel;
import freemarker.ext.beans.BeansWrapper;

/**
 * A BeanModel built through the three-argument form its subclasses call; FreeMarker's own form
 * is not public, so the object is introspected at once.
 */
public class ObjectModel extends BeanModel {
    ObjectModel(Object object, BeansWrapper wrapper, boolean introspectNow) {
        super(object, wrapper);
    }
}
