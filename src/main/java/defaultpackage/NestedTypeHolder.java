/*
 * Groups TypeBase subclasses as static nested classes. Each has a no-arg constructor and no state
 * of its own, except ContainerType, which holds an ElementType2.
 */
package defaultpackage;

class NestedTypeHolder {
    static class PlainType extends TypeBase {
        PlainType() {
        }
    }

    static class ObjectType extends TypeBase {
        ObjectType() {
        }
    }

    static class ArrayType extends TypeBase {
        ArrayType() {
        }
    }

    static class NullType extends TypeBase {
        NullType() {
        }
    }

    static class NumberType extends TypeBase {
        NumberType() {
        }
    }

    static class StringType extends TypeBase {
        StringType() {
        }
    }

    static class BooleanType extends TypeBase {
        BooleanType() {
        }
    }

    static class CharType extends TypeBase {
        CharType() {
        }
    }

    static class ContainerType extends TypeBase {
        /**
         * Set once in the constructor, so each container owns one element instance.
         */
        private final ElementType2 element;

        static class ElementType2 extends TypeBase {
            ElementType2() {
            }
        }

        ContainerType() {
            this.element = new ElementType2();
        }
    }
}
