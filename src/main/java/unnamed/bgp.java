package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type: new bgp&lt;ArrayList&lt;AppItem&gt;&gt;(){}.b() is that full type, for bet.
 */
public abstract class bgp<T> {
    public Type b() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
