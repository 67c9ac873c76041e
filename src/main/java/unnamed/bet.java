package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON for saved lists, handed on to Gson.
 */
public class bet {
    private final Gson gson = new Gson();

    public String a(Object value) {
        return gson.toJson(value);
    }

    public Object a(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
