package defaultpackage;

import java.util.Map;
import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.beans.MapModel;
import freemarker.ext.util.ModelFactory;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateModel;

final class MapAdapterFactory implements ModelFactory {
  /**
   * root must be a Map and env a BeansWrapper, else ClassCastException.
   */
  @Override public TemplateModel create(Object root, ObjectWrapper env) {
    return new MapModel((Map<?, ?>) root, (BeansWrapper) env);
  }
}
