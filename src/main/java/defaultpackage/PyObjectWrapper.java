/*
 * Wraps Java values as FreeMarker models backed by Jython objects. createWrapper first tries to
 * unwrap the value: a TemplateModel comes back unchanged, a Date becomes a DateModel, and a map or
 * collection replaces the value. Anything that is not already a PyObject is converted with
 * Py.java2py, and its Python type then picks a hash, sequence, number or generic model, with None
 * giving null. shouldCache returns true for every object.
 */
package defaultpackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.python.core.Py;
import org.python.core.PyDictionary;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyLong;
import org.python.core.PyNone;
import org.python.core.PyObject;
import org.python.core.PySequence;
import org.python.core.PyStringMap;
import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.beans.DateModel;
import freemarker.ext.jython.JythonHashModel;
import freemarker.ext.jython.JythonModel;
import freemarker.ext.jython.JythonNumberModel;
import freemarker.ext.jython.JythonSequenceModel;
import freemarker.ext.jython.JythonWrapper;
import freemarker.template.TemplateModel;

class PyObjectWrapper extends ObjectWrapperCache {
    private final JythonWrapper registry;

    PyObjectWrapper(JythonWrapper js) {
        this.registry = js;
    }

    @Override
    protected TemplateModel createWrapper(Object obj) {
        boolean isMap = false;
        boolean isCollection = false;

        if (Unwrappers.instance.canUnwrap(obj)) {
            Object unwrapped = Unwrappers.instance.unwrap(obj);
            // A value that is already a TemplateModel is returned as is.
            if (unwrapped instanceof TemplateModel)
                return ((TemplateModel) unwrapped);

            // These flags come from the unwrapped Java value, and they later choose the hash or
            // sequence model even if Py.java2py produces some other Python type.
            isMap = unwrapped instanceof Map;
            isCollection = unwrapped instanceof Collection;

            if (unwrapped instanceof Date) {
                // Dates use the default BeansWrapper, not the Jython wrapper held in registry.
                return new DateModel(((Date) unwrapped), BeansWrapper.getDefaultInstance());
            } else if (unwrapped instanceof Collection) {
                // Non-List collections replace obj with an ArrayList copy; Lists replace obj
                // directly.
                if (!(unwrapped instanceof List))
                    obj = new ArrayList<>((Collection) unwrapped);
                else
                    obj = unwrapped;
            } else if (unwrapped instanceof Map) {
                obj = unwrapped;
            }
        }

        if (!(obj instanceof PyObject)) {
            obj = Py.java2py(obj);
        }

        // The checks run in order (map, then sequence, then number, then None); anything else gets
        // a plain JythonModel.
        if (isMap || obj instanceof PyDictionary || obj instanceof PyStringMap) {
            return new JythonHashModel((PyObject) obj, registry);
        } else if (isCollection || obj instanceof PySequence) {
            return new JythonSequenceModel((PyObject) obj, registry);
        } else if (obj instanceof PyInteger || obj instanceof PyLong || obj instanceof PyFloat) {
            return new JythonNumberModel((PyObject) obj, registry);
        } else if (obj instanceof PyNone) {
            // Python None maps to a null model.
            return null;
        }
        return new JythonModel((PyObject) obj, registry);
    }

    @Override
    protected boolean shouldCache(Object o) {
        return true;
    }
}
