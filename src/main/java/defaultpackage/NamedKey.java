package defaultpackage;

/**
 * klass is stored but none of the methods here read it.
 */
class NamedKey implements Key {
   Class klass;

   String name;

   int column;

   /**
    * Creates a new <code>NamedKey</code> instance.
    *
    * @param klass  the klass.
    * @param name   the name of the field.
    * @param column the index of the column.
    */
   NamedKey(Class klass, String name, int column) {
      super();

      this.klass = klass;
      this.name = name;
      this.column = column;
   }

   // Key implementation ---------------------------------------------

   public String getName() {
      return name;
   }

   public int getIndex() {
      return column;
   }

   // Object overrides ----------------------------------------------

   @Override
   public String toString() {
      // Prints name and column joined by a colon; for example, name "age" and column 3 print as
      // "age:3".
      StringBuffer buffer = new StringBuffer();

      buffer.append(getName()).append(":").append(getIndex());

      return buffer.toString();
   }
}
