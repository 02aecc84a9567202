/*
 * A Gson deserializer that turns any JSON tree, in one recursive walk, into LinkedHashMap,
 * ArrayList, Long, Double, Boolean, String or null, keeping object keys in their JSON order.
 */
package app.payment;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into plain maps and lists for the key=value request body, keeping whole numbers whole
 * (1 stays "1", not "1.0" as Gson's default Double would print it).
 */
public class IabDefaultStyles implements JsonDeserializer<Object> {

  @Override
  public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    return read(json);
  }

  private Object read(JsonElement json) {
    if (json == null || json.isJsonNull()) {
      return null;
    }
    if (json.isJsonObject()) {
      Map<String, Object> map = new LinkedHashMap<>();
      for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
        map.put(entry.getKey(), read(entry.getValue()));
      }
      return map;
    }
    if (json.isJsonArray()) {
      List<Object> list = new ArrayList<>();
      for (JsonElement element : (JsonArray) json) {
        list.add(read(element));
      }
      return list;
    }
    JsonPrimitive primitive = json.getAsJsonPrimitive();
    if (primitive.isNumber()) {
      BigDecimal number = primitive.getAsBigDecimal();
      // A number becomes a Long when it has no fractional part. For example, 5 has scale 0 and
      // gives 5L, and 3.00 strips to 3 with scale 0 and also gives a Long. By contrast, 2.50
      // strips to 2.5 with scale 1 and stays a Double.
      if (number.scale() <= 0 || number.stripTrailingZeros().scale() <= 0) {
        return number.longValue();
      }
      return number.doubleValue();
    }
    if (primitive.isBoolean()) {
      return primitive.getAsBoolean();
    }
    // Any other primitive is a JSON string and is returned as its text.
    return primitive.getAsString();
  }
}
