package defaultpackage;

import freemarker.template.TemplateModelException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Wraps either a Method or a Constructor with its parameter types, so both can be used through
 * MethodModelBase.
 */
final class MemberMethodModel extends MethodModelBase {

    private final Member member;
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
    Adapter invoke(ClassIntrospectorUtils overloadedFacade, Object object, Object[] actualArguments) throws TemplateModelException, InvocationTargetException, IllegalAccessException {
        // Only valid for instances built from a Method; for a constructor-backed instance the cast
        // throws ClassCastException.
        return overloadedFacade.invokeMethod(object, (Method) this.member, actualArguments);
    }

    @Override
    String getName() {
        return MemberUtils.memberToString(this.member);
    }

    @Override
    boolean isConstructor() {
        return member instanceof Constructor;
    }

    @Override
    boolean isStatic() {
        return (this.member.getModifiers() & Modifier.STATIC) != 0;
    }

    @Override
    boolean isVarArgs() {
        return MemberUtils.isVarArgs(this.member);
    }

    @Override
    Class[] getParameterTypes() {
        // Returns the stored array itself, so a caller that writes to it changes this model.
        return this.parameterTypes;
    }
}
