/*
 * Generic holder for one result value whose concrete subclass fixes the Result type;
 * getResponseClassType reads that type back through reflection.
 */
package fusion.mj.communal.baseBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@Deprecated
public abstract class ServerResult<Result> {

    Result value;

    public Result getValue() {
        return value;
    }

    public void setValue(Result value) {
        this.value = value;
    }


    // Resolves the Result type argument declared by the concrete subclass
    public Class getResponseClassType() {
        Type genericSuperclass = getClass().getGenericSuperclass();
        // The cast holds only when the direct superclass is parameterized, as in class X extends
        // ServerResult<Foo>. A deeper subclass throws ClassCastException here, and so does a type
        // argument that is itself generic, at the Class cast.
        ParameterizedType p = (ParameterizedType) genericSuperclass;
        return (Class) p.getActualTypeArguments()[0];
    }

}
