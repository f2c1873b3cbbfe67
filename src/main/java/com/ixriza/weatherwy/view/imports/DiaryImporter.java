/*
 * Converts an exported plain-text diary file into Diary objects. parseDiaries reads the file,
 * splits it into entries on separator runs of blank lines, and reads each entry's date line and
 * optional tags line. The tags line maps to a category, found in or inserted into the database,
 * and the remaining body lines become image or text sections. Image lines are resolved against a
 * Photos folder under the cache directory, compressed, and copied into the files-dir image cache
 * by createImageSection. The summary, JSON content, counts and cover are all derived from the
 * finished section list, so they must be computed after every section is added.
 */
package com.ixriza.weatherwy.view.imports;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.TextSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.data.AppDatabase;

import app.diary.query.CategoryLoader;

import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.TimeUtils;
import app.util.CryptoUtils;
import app.util.ImageCompressor;

import app.api.JsonUtil;

final class DiaryImporter {

    private static Pattern hashtagPattern = Pattern.compile("#[^#]+#");

    /**
     * Captures a date and time written as a four-digit year followed by one- or two-digit month,
     * day, hour, minute and second.
     */
    private static Pattern dateTimePattern = Pattern.compile("([0-9]{4}-[0-9]{1,2}-[0-9]{1,2} [0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2})");

    /**
     * Returns null when the name escapes the Photos folder or compression fails. It copies the
     * first compressed output into image_cache under a name built from that output and the user's
     * uid. It then decodes only the bounds (inJustDecodeBounds reads no pixels) to record the
     * width and height.
     */
    private static ImageSection createImageSection(User user, String photo) {
        String path = WeatherApplication.getInstance().getCacheDir() + "/baixiang/Photos/";
        // Rejects a name that canonicalizes outside the Photos folder before any file is read.
        if (!isInsideDir(path, photo)) {
            return null;
        }
        String[] out = ImageCompressor.compressImages(new String[]{path + photo});
        if (out == null) {
            return null;
        } else {
            String loc = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
            String name = MediaCache.buildImageFileName(out[0], user.getUid());
            String toPath = loc + name;
            MediaFileUtils.copyFile(out[0], toPath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(toPath, opts);

            int width = opts.outWidth;
            int height = opts.outHeight;
            ImageSection section = new ImageSection();
            section.setFileName(name);
            section.setHeight(height);
            section.setWidth(width);
            return section;
        }
    }

    /**
     * Returns null for an empty or unreadable file, and otherwise a list that may be empty.
     * Diaries are not stored here, but new categories are inserted as a side effect.
     */
    static List<Diary> parseDiaries(User user, String file) {
        String baseImgDir = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
        String baseVideoDir = WeatherApplication.getInstance().getFilesDir() + "/video_cache/";

        // The cache folders must exist before createImageSection copies files into image_cache.
        File imgDir = new File(baseImgDir);
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        File videoDir = new File(baseVideoDir);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        String content = MediaFileUtils.readTextFile(file);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Both separator forms become one marker so that a single split handles them.
        content = content.replaceAll("\n\n\n\t", "##########");
        content = content.replaceAll("\n\n\n\n\n", "##########");

        String[] segments = content.split("##########");

        List<Diary> diaries = new ArrayList<>();
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            // Empty pieces appear when separators are adjacent or at the start of the text.
            if (TextUtils.isEmpty(segment)) {
                continue;
            }
            String[] lines = segment.split("\n");
            if (lines.length == 0) {
                continue;
            }

            Diary diary = new Diary();

            // The first line holds the date. Its "Date:" label is removed in its space and tab
            // forms, all tabs are stripped, and the result is trimmed.
            String first = lines[0];
            first = first.replace("Date: ", "");
            first = first.replace("Date:\t", "");
            first = first.replace("\tDate:\t", "");
            first = first.replaceAll("\t", "");
            first = first.replace("Date:\t", "");
            first = first.trim();
            // strip a leading byte order mark
            if (!first.isEmpty() && first.charAt(0) == 65279) {
                first = first.substring(1);
            }

            StringBuffer bu = new StringBuffer();
            char[] chs = content.toCharArray();
            for (int ii = 0; ii < chs.length; ii++) {
                if (ii != chs.length - 1) {
                    bu.append(chs[ii]);
                    bu.append(',');
                } else {
                    bu.append((int) chs[ii]);
                }
            }

            // An unparsable date gives the current time.
            diary.setShowAt(TimeUtils.parseIsoDateTime(first));

            Category category = null;
            // The second line is a tags line only if it starts with "Tags:", optionally after one
            // space or tab. Otherwise the body starts at index 1 and the entry gets no category.
            String line = lines.length > 1 ? lines[1] : "";
            int imgPos = 2;
            if (line.startsWith("Tags:") || line.startsWith(" Tags:") || line.startsWith("\tTags:")) {
                line = line.replaceAll(" Tags: ", "");
                line = line.replaceAll("\tTags:\t", "");
                line = line.replaceAll(" Tags:\t", "");
                line = line.replaceAll("\t", "");
                line = line.replaceAll(" Tags:", "");
                line = line.replaceAll("Tags:", "");
                // The whole remaining line becomes one category name; it is not split into several
                // tags.
                String name = line;

                QueryBuilder<Category> builder = new CategoryLoader();
                // Single quotes are doubled because the name sits inside a SQL string literal, so
                // Bob's becomes 'Bob''s'. The lookup matches uid and exact name, so a later entry
                // with the same tag reuses the row inserted for an earlier one.
                builder.setWhereClause(String.format("uid='%s' and name='%s'", user.getUid(), name.replace("'", "''")));
                category = AppDatabase.getInstance().queryOneWithBuilder(builder);
                if (category == null) {
                    // A missing category is inserted at once, using the current time as both its
                    // sort key and its update time.
                    category = new Category();
                    category.setLocalId(CryptoUtils.randomUuid());
                    category.setUid(user.getUid());
                    category.setName(name);
                    category.setSort(System.currentTimeMillis());
                    category.setSyncStatus(1);
                    category.setUpdateAt(System.currentTimeMillis());
                    category.setColor("FE4365");
                    AppDatabase.getInstance().insert(category);
                }
            } else {
                imgPos = 1;
            }
            List<ImageSection> imgSections = new ArrayList<>();
            diary.setSections(new ArrayList<Section>());
            for (int j = imgPos; j < lines.length; j++) {
                String l = lines[j];
                // Only a blank line directly after the header is skipped. Later blank lines become
                // empty text sections, each still adding a newline in countText.
                if (j == imgPos && "".equals(l)) {
                    continue;
                }
                if (isImageLine(l)) {
                    // A line like "![](Photos/a.jpg)" loses its prefix and every ")" and yields
                    // "a.jpg".
                    String imgName = extractImageName(l);
                    ImageSection img = createImageSection(user, imgName);
                    // imgSections holds only successful images, so imageCount leaves out failed
                    // ones.
                    if (img != null) {
                        imgSections.add(img);
                    }
                    diary.getSections().add(img);
                    continue;
                }

                TextSection textSection = new TextSection();
                // Text is stored HTML-escaped, and spaces become &nbsp;. parseSummary reverses
                // these three escapes.
                l = l.replaceAll("<", "&lt;");
                l = l.replaceAll(">", "&gt;");
                l = l.replaceAll(" ", "&nbsp;");
                textSection.setText(l);
                diary.getSections().add(textSection);
            }

            // These derivations read the complete section list; parseCover also sets the cover
            // type.
            diary.setSummary(parseSummary(diary.getSections()));
            diary.setContent(JsonUtil.newExposeGson().toJson(diary.getSections()));
            diary.setTextCount(countText(diary.getSections()));
            diary.setImageCount(imgSections.size());
            // Replaces a zero showAt with the current time.
            if (diary.getShowAt() == 0) {
                diary.setShowAt(TimeUtils.currentTimeMillis());
            }
            diary.setCreateAt(TimeUtils.currentTimeMillis());
            diary.setUpdateAt(TimeUtils.currentTimeMillis());
            if (category != null) {
                diary.setLocalCategoryId(category.getLocalId());
            }
            diary.setSyncStatus(1);
            diary.setUid(user.getUid());
            // An entry without a tags line gets an empty category id instead of null.
            if (category == null) {
                diary.setLocalCategoryId("");
            }
            diary.setLocalId(CryptoUtils.randomUuid());
            diary.setCoverId(parseCover(diary, diary.getSections()));
            diaries.add(diary);
        }

        return diaries;
    }

    /**
     * Compares canonical paths, so "x/../b.jpg" resolves and is accepted if it still lands inside
     * the folder. Requiring a separator after the base stops a sibling folder such as "Photos2"
     * from matching "Photos". An IOException gives false.
     */
    private static boolean isInsideDir(String dir, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isImageLine(String line) {
        if (TextUtils.isEmpty(line)) {
            return false;
        }
        return line.startsWith("![](Photos/");
    }

    /**
     * Scans the sections in order and stops at the first image or video section. An image gives
     * cover type 1 and its file name, and a video gives type 2 and its cover name. If neither
     * appears, the type is 0 and the cover is null.
     */
    private static String parseCover(Diary diary, List<Section> sections) {
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                diary.setCoverType(1);
                return imageSection.getFileName();
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                diary.setCoverType(2);
                return videoSection.getCoverName();
            }
        }

        diary.setCoverType(0);
        return null;
    }

    /**
     * Joins text sections with newlines and keeps at most 70 characters, counted on the escaped
     * text. A cut can therefore split an entity such as "&nbsp;", which then stays undecoded.
     */
    private static String parseSummary(List<Section> sections) {
        if (sections == null || sections.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (Section section : sections) {
            if (section instanceof TextSection) {
                TextSection textSection = (TextSection) section;
                sb.append(textSection.getText());
                sb.append("\n");
            }
        }

        // cut content
        int length = sb.length();
        // For example, 100 escaped characters keep only the first 70, which are then decoded.
        if (length >= 70) {
            length = 70;
        }
        String summary = sb.substring(0, length);
        summary = summary.replaceAll("&lt;", "<");
        summary = summary.replaceAll("&gt;", ">");
        summary = summary.replaceAll("&nbsp;", " ");

        return summary;
    }

    private static String extractImageName(String line) {
        if (TextUtils.isEmpty(line)) {
            return "";
        }
        // The brackets and parenthesis are escaped because replaceAll takes a regular expression.
        line = line.replaceAll("!\\[]\\(Photos/", "");
        line = line.replaceAll("\\)", "");
        return line;
    }

    /**
     * Counts escaped characters plus one newline per text section, so "a b" counts as 9 (a, &nbsp;
     * as 6, b, newline).
     */
    private static int countText(List<Section> sections) {
        if (sections == null || sections.size() == 0) {
            return 0;
        }

        StringBuilder sb = new StringBuilder();
        for (Section section : sections) {
            if (section instanceof TextSection) {
                TextSection textSection = (TextSection) section;
                sb.append(textSection.getText());
                sb.append("\n");
            }
        }

        return sb.length();
    }
}
