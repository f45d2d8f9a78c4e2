package defaultpackage;

import java.util.Map;

final class MapAdapterFactory implements AdapterFactory {
  /**
   * root must be a Map and env a ClassIntrospectorUtils, else ClassCastException.
   */
  @Override public Adapter createAdapter(Object root, Environment2 env) {
    return new MapAdapter((Map<?, ?>) root, (ClassIntrospectorUtils) env);
  }
}
