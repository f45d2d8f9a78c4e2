package defaultpackage;

/**
 * An entity property with which a condition can be built.
 *
 */
public class Property2 {

    /**
     * The index of the property.
     */
    public final int index;

    /**
     * The class of the property.
     */
    public final Class<?> type;

    /**
     * The name of the property.
     */
    public final String name;

    /**
     * The property is primary key?
     */
    public final boolean primaryKey;

    /**
     * The name of the column corresponding to this property.
     */
    public final String columnName;

    public Property2(int index, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.index = index;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }

    /**
     * The operator text ends in a "?" placeholder, so the value is passed alongside it instead of
     * being written into the text.
     */
    public Condition eq(Object value) {
        return new Condition.Binary(this, "=?", value);
    }

    /**
     * Same pattern as eq, using "<=" as the operator.
     */
    public Condition le(Object value) {
        return new Condition.Binary(this, "<=?", value);
    }
}
