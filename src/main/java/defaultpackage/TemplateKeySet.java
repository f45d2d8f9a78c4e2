/*
 * Presents the keys of a FreeMarker hash model as a java.util.Set. Size and iteration are read
 * from the model on every call, so the set follows the model's current keys. Checked
 * TemplateModelException is rethrown inside UndeclaredThrowableException because Set methods
 * cannot declare it.
 */
package defaultpackage;

import freemarker.template.TemplateModelException;
import freemarker.template.utility.UndeclaredThrowableException;

import java.util.AbstractSet;
import java.util.Iterator;
import freemarker.template.TemplateModelIterator;

class TemplateKeySet extends AbstractSet {
  private final TemplateHashAdapter model;

  TemplateKeySet(TemplateHashAdapter model) {
    this.model = model;
  }

  // Accessor for the adapter backing this key set
  static TemplateHashAdapter getAdapter(TemplateKeySet keySet) {
    return keySet.model;
  }

  @Override
  public Iterator iterator() {
    try {
      TemplateModelIterator keyIterator = TemplateHashAdapter.getHashModel(model).keys().iterator();
      // The key iterator is wrapped together with this set.
      return new MapSource(this, keyIterator);
    } catch (TemplateModelException e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public int size() {
    try {
      return TemplateHashAdapter.getHashModel(model).size();
    } catch (TemplateModelException e) {
      throw new UndeclaredThrowableException(e);
    }
  }
}
