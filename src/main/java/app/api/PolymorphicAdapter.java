/*
 * Builds a Gson that reads objects of one base class by looking up a type-name field in the JSON
 * and parsing the object as the subclass registered under that name. The Builder collects the
 * field name, the base class and the name-to-subclass map into a config, and create registers
 * RootDeserializer for the base class on it. The map stays live, so subtypes registered after
 * create are still found. When the field is absent, RootDeserializer falls back to typeKey, a name
 * that SubtypeDeserializer stores, so the two share that mutable state.
 */
package app.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class PolymorphicAdapter<T> {

    private PolymorphicAdapter() {
    }

    public static class Builder<T> {

        private PolymorphicAdapter<T> config;

        private RootDeserializer rootDeserializer;

        /**
         * The adapter and the builder point at each other: the deserializers read the config, and
         * the config reaches the builder's RootDeserializer through getBuilder.
         */
        public Builder() {
            this.config = new PolymorphicAdapter<>();
            this.config.builder = this;
        }

        private String readTypeName(JsonElement typeElement) {
            // A JSON null becomes "", which matches only if "" was registered. getAsString throws
            // on an object, or on an array that does not hold exactly one element.
            String typeName = typeElement.isJsonNull() ? "" : typeElement.getAsString();
            return typeName;
        }

        private boolean isRegistered(String typeName) {
            // A null name is looked up like any other key, so it matches only if null was
            // registered as a name.
            return this.config.subtypes.containsKey(typeName);
        }

        private RootDeserializer getDeserializer() {
            return rootDeserializer;
        }

        /**
         * Associates a type name with the subtype that is deserialized for it.
         *
         * @param typeName       Unique name for subtype.
         * @param fontWeightOfTimestamp Class of subtype.
         * @return {@link Builder} instance.
         */
        public Builder<T> registerSubtype(String typeName, Class<? extends T> fontWeightOfTimestamp) {
            // A repeated name replaces the earlier subtype.
            config.subtypes.put(typeName, fontWeightOfTimestamp);
            return this;
        }

        /**
         * Declare that naming key that indicates the object's subtype
         *
         * @param typeField Field that holds the polymorphic type.
         * @return {@link Builder} instance.
         */
        public Builder<T> setTypeField(String typeField) {
            this.config.typeField = typeField;
            return this;
        }

        public Builder<T> setBaseType(Class<T> clazz) {
            this.config.targetClass = clazz;
            return this;
        }

        /**
         * The base class must be set first, or create throws IllegalStateException. The other
         * setters can be called in any order. Each call rebuilds the Gson and returns the same
         * config object.
         */
        public PolymorphicAdapter<T> create() {
            // Creation of customized deserializer functions and polymorphic adapter.
            rootDeserializer = new RootDeserializer(config);

            GsonBuilder gb = new GsonBuilder();
            if (this.config.targetClass == null) {
                throw new IllegalStateException("targetClass can not be Null: ");
            }
            // Gson binds the deserializer to exactly this class. So parsing the chosen subtype
            // with the same Gson does not recurse, while nested fields declared as the base class
            // go through the lookup again.
            gb.registerTypeAdapter(this.config.targetClass, rootDeserializer);
            if (this.config.targetType != null) {
                gb.registerTypeAdapter(this.config.targetType, new SubtypeDeserializer(config));
            }
            this.config.gson = gb.create();
            return this.config;
        }

        /**
         * Callback called after object deserialization.
         *
         * @param deserialized Object of declared subtype.
         * @param typeName     Label of the deserializedSubtype according to its annotation.
         */
        protected void onAfterDeserialize(T deserialized, String typeName) {
        }

        protected void onSubtypeDeserialized(Object deserialized, String typeName) {
        }

        private class RootDeserializer implements JsonDeserializer<T> {

            private final PolymorphicAdapter<T> parent;

            @Override
            public T deserialize(JsonElement json,
                                 Type targetClass,
                                 JsonDeserializationContext context) {

                Gson gson = parent.gson;

                // The cast expects an object: an array or primitive in the base class's place
                // throws ClassCastException.
                JsonElement typeElement = ((JsonObject) json).get(parent.typeField);
                String typeName;
                if (typeElement != null) {
                    typeName = readTypeName(typeElement);
                } else {
                    // With no type field, the name falls back to typeKey, the last name
                    // SubtypeDeserializer recorded. If none was recorded, it is null, and the
                    // object is returned as null unless null was registered.
                    typeName = parent.getTypeKey();
                }
                // Unknown names give null rather than an exception, so a parsed list keeps a null
                // entry for each unrecognised element.
                if (!isRegistered(typeName)) {
                    return null;
                }
                Class<? extends T> subtype = parent.subtypes.get(typeName);
                T deserialized = gson.fromJson(json, subtype);
                // Runs once per successful parse with the matched name. The builder's default does
                // nothing, so a subclass of Builder must override it to react.
                onAfterDeserialize(deserialized, typeName);
                return deserialized;
            }

            private RootDeserializer(PolymorphicAdapter<T> parent) {
                this.parent = parent;
            }
        }

        private class SubtypeDeserializer implements JsonDeserializer<Object> {

            private final PolymorphicAdapter parent;

            @Override
            public Object deserialize(JsonElement json,
                                      Type targetType,
                                      JsonDeserializationContext context) {

                // Parses with a Gson that getGson builds lazily and that routes the base class
                // through RootDeserializer.
                Gson gson = parent.getGson();

                String typeName = null;
                if (((JsonObject) json).has(parent.typeField)) {
                    JsonElement element = ((JsonObject) json).get(parent.typeField);
                    typeName = readTypeName(element);
                    // Recording the name before parsing lets a nested base-class object without
                    // its own type field inherit this name.
                    parent.setTypeKey(typeName);
                }
                // With the field absent, typeName stays null, so the result is null unless null
                // was registered.
                if (!isRegistered(typeName)) {
                    return null;
                }
                Object deserialized = gson.fromJson(json, parent.targetType);
                onSubtypeDeserialized(deserialized, typeName);
                return deserialized;
            }

            private SubtypeDeserializer(PolymorphicAdapter parent) {
                this.parent = parent;
            }
        }
    }

    private Builder<T> builder;

    private Builder<T> getBuilder() {
        return builder;
    }

    /**
     * Assigned only by create; stays null until then.
     */
    private Gson gson;

    private String typeField;

    private HashMap<String, Class<? extends T>> subtypes = new HashMap<>();

    private Type targetType;

    private Class<T> targetClass;

    private Gson typeGson;

    private Gson getGson() {

        if (typeGson == null) {
            typeGson = new GsonBuilder()
                    .registerTypeAdapter(targetClass, getBuilder().getDeserializer())
                    .create();
        }

        return typeGson;
    }

    /**
     * Lives on the adapter, not on a single parse, so a later object that lacks the type field can
     * resolve to a name recorded during an earlier parse.
     */
    private String typeKey;

    private String getTypeKey() {
        return typeKey;
    }

    private void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    /**
     * Parses with the Gson built by create; calling this before create throws a
     * NullPointerException.
     */
    public <V> V fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
