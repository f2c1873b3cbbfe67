/*
 * Gson helpers: wrappers that print and swallow failures, factories for Gson that reads only
 * @Expose fields, and a shared adapter that picks a Section subclass by its "P" field.
 */
package app.api;

import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.LineSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.TextSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonUtil {

    /**
     * Any parse error is printed and turned into null, so a null result cannot tell bad JSON apart
     * from a JSON null.
     */
    public static <T> T fromJson2(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String toJson2(Object src) {
        try {
            return new Gson().toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Gson newExposeGsonInstance() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public static Gson newExposeGson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * The value of "P" selects the subclass: "0" text, "1" image, "2" video, "4" line. Any other
     * value, including "3", deserializes to null.
     */
    public static final PolymorphicAdapter<Section> sectionAdapter = new PolymorphicAdapter.Builder<Section>()
            .setTypeField("P")
            .setBaseType(Section.class)
            .registerSubtype("1", ImageSection.class)
            .registerSubtype("0", TextSection.class)
            .registerSubtype("2", VideoSection.class)
            .registerSubtype("4", LineSection.class)
            .create();

}
