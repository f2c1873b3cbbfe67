/*
 * Key whose identity is its text form. equals and hashCode both compare toString output, which is
 * the name, a comma, then the JSON of values and/or props. Two keys built from equal inputs are
 * therefore equal even when they are separate objects.
 */
package app.request;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestKey {
    public String name;
    public JSONArray values;
    public JSONObject props;

    public RequestKey() {
        props = null;
    }

    /**
     * Fills exactly one payload. Properties take precedence over locationNames, and when both are
     * null an empty props object is used, so ("t", null, null) prints as t,{}.
     */
    public RequestKey(String typeName, String[] locationNames, Properties properties) {
        this.name = typeName;
        if(properties != null) {
            props = new JSONObject(properties);
        }
        else if (locationNames != null) {
            this.values = new JSONArray();
            for(String value : locationNames)
                this.values.put(value);
        }
        else
            props = new JSONObject();
    }


    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (this == o)
            return true;
        if (o instanceof RequestKey) {
            RequestKey otherKey = (RequestKey) o;
            String thisKeyStr = this.toString();
            String otherKeyStr = otherKey.toString();
            return thisKeyStr.equals(otherKeyStr);
        }
        return false;
    }

    /**
     * Matches equals because both go through toString. The fields are public, so mutating a key
     * after putting it in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        String keyStr = this.toString();
        return keyStr.hashCode();
    }

    @Override
    public String toString() {
        // Example: name "a", values ["x","y"] and props null give a,["x","y"]; a null name appends
        // "null".
        StringBuilder str = new StringBuilder(32);
        str.append(name);
        str.append(",");
        if (values != null)
            str.append(values.toString());
        if (props != null)
            str.append(props.toString());
        return str.toString();
    }
}
