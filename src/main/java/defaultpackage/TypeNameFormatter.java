/*
 * Names each parameter type by its short class name. As an inner ElementFormatter of
 * TypeListFormatter it binds to its owner through owner.super. Non-null types must be Class
 * objects.
 */
package defaultpackage;

import freemarker.template.utility.ClassUtil;

class TypeNameFormatter extends TypeListFormatter.ElementFormatter {
    private final TypeListFormatter owner;

    TypeNameFormatter(TypeListFormatter owner, Object[] parameterTypes) {
        owner.super(parameterTypes);
        this.owner = owner;
    }

    @Override
    String typeName(Object type) {
        return type != null
                ? ClassUtil.getShortClassName((Class) type)
                : ClassUtil.getShortClassNameOfObject((Object) null);
    }


}
