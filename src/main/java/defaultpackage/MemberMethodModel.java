/*
 * Adapts a reflected Method or Constructor for FreeMarker's method-model base. The member supplies
 * the name, the static and varargs flags and the constructor test, while parameter types come from
 * the array given at construction. invoke calls the member as a Method on the target object and
 * wraps the result with the supplied BeansWrapper.
 */
package defaultpackage;

import freemarker.template.TemplateModelException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.beans._MethodUtil;
import freemarker.template.TemplateModel;

final class MemberMethodModel extends MethodModelBase {

    private final Member member;
    /**
     * Returned as-is by getParameterTypes, so callers share this array.
     */
    final Class[] parameterTypes;

    MemberMethodModel(Method method, Class[] parameterTypes) {
        this.member = method;
        this.parameterTypes = parameterTypes;
    }

    MemberMethodModel(Constructor constructor, Class[] parameterTypes) {
        this.member = constructor;
        this.parameterTypes = parameterTypes;
    }

    @Override
    TemplateModel invoke(BeansWrapper overloadedFacade, Object object, Object[] actualArguments) throws TemplateModelException, InvocationTargetException, IllegalAccessException {
        return overloadedFacade.wrap(((Method) this.member).invoke(object, actualArguments));
    }

    @Override
    String getName() {
        return _MethodUtil.toString(this.member);
    }

    @Override
    boolean isConstructor() {
        return member instanceof Constructor;
    }

    @Override
    boolean isStatic() {
        // True when the STATIC bit is set in the member's modifier mask.
        return (this.member.getModifiers() & Modifier.STATIC) != 0;
    }

    @Override
    boolean isVarArgs() {
        return _MethodUtil.isVarargs(this.member);
    }

    @Override
    Class[] getParameterTypes() {
        return this.parameterTypes;
    }
}
