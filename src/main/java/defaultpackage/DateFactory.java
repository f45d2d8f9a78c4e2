package defaultpackage;

import java.util.Date;

final class DateFactory implements AdapterFactory {
    @Override
    public Adapter create(Object value, Environment2 env) {
        // Casts throw ClassCastException unless value is a Date and env a ClassIntrospectorUtils.
        return new DateAdapter((Date) value, (ClassIntrospectorUtils) env);
    }
}
