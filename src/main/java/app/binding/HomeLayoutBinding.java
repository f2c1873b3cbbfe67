/*
 * Keeps direct references to the 47 views of an already inflated home screen layout, so callers
 * read fields instead of searching the view tree again. The static bind method is the only way to
 * get an instance. It looks up every view by its R.id through ViewFinder.findChildViewById in one
 * fixed order and passes them all to the private constructor. If any lookup fails, it throws a
 * NullPointerException naming the first id it could not find. The object never changes after that:
 * every field is final, and getRoot returns the view bind started from, which satisfies
 * RootProvider. There is no inflate method here, so callers must inflate the layout themselves and
 * hand its root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.view.RootProvider;
import app.view.ViewFinder;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.add.classics.LineLinearLayout;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * The class is final and its constructor is private, so it cannot be subclassed and the only
 * instances are those bind returns. Each instance belongs to the root view it was bound from. If
 * that layout is inflated again, a new bind call is needed, because these fields still point at
 * the old view objects.
 */
public final class HomeLayoutBinding implements RootProvider {

    /**
     * Kept as a plain View because bind never casts the root. getRoot returns this same reference,
     * so callers get back exactly what they passed to bind.
     */
    private final View rootView;

    /**
     * contentLayout is the first view bind looks up. A root without content_layout therefore fails
     * before any other lookup runs, and the exception names content_layout even if later ids are
     * missing too.
     */
    public final LinearLayout contentLayout;
    /**
     * cityList, dayList and hourlyList are the three RecyclerView fields. This class only stores
     * them and sets no adapter or layout manager on any of them, so callers must attach those
     * before the lists show data.
     */
    public final RecyclerView cityList;
    /**
     * brightnessBar and windSeekBar are the two SeekBar fields. bind stores them without
     * registering listeners, so progress changes reach the app only through listeners that callers
     * attach.
     */
    public final SeekBar brightnessBar;
    public final RecyclerView dayList;
    /**
     * The eleven ImageView fields iconFirst through iconEleventh all share one type, so the
     * compiler cannot catch a swap between two of them in the constructor call. Their order must
     * keep following icon_first through icon_eleventh, or the wrong image slot ends up in a field.
     */
    public final ImageView iconFirst;
    public final ImageView iconSecond;
    public final ImageView iconThird;
    public final ImageView iconFourth;
    public final ImageView iconFifth;
    public final ImageView iconSixth;
    public final ImageView iconSeventh;
    public final ImageView iconEighth;
    public final ImageView iconNinth;
    public final ImageView iconTenth;
    public final ImageView iconEleventh;
    /**
     * hourlyList is the sixteenth lookup, after contentLayout, cityList, brightnessBar, dayList
     * and the eleven icons. A missing hourly_list is therefore reported only when all fifteen
     * earlier ids resolved.
     */
    public final RecyclerView hourlyList;
    /**
     * This field pairs with R.id.wind_bar, whose spelling differs from the field name. Renaming
     * either the id or the field must keep the pairing inside bind intact.
     */
    public final SeekBar windSeekBar;
    /**
     * The eight LineLinearLayout fields use an app-specific layout type, and bind casts to it. If
     * the view found for line_first through line_eighth is of another class, that cast throws
     * ClassCastException, not the NullPointerException used for missing ids.
     */
    public final LineLinearLayout lineFirst;
    public final LineLinearLayout lineSecond;
    public final LineLinearLayout lineThird;
    public final LineLinearLayout lineFourth;
    public final LineLinearLayout lineFifth;
    public final LineLinearLayout lineSixth;
    public final LineLinearLayout lineSeventh;
    public final LineLinearLayout lineEighth;
    /**
     * The three panel fields map to layout_summary, layout_detail and layout_footer. Those ids put
     * the words in the opposite order from the field names, so a search by field name will not
     * find them.
     */
    public final LinearLayout summaryPanel;
    public final LinearLayout detailPanel;
    public final LinearLayout footerPanel;
    /**
     * Nineteen FontTextView fields follow. The weather readouts map to ids without the Text
     * suffix, such as R.id.title, R.id.temperature and R.id.feels_like.
     */
    public final FontTextView titleText;
    public final FontTextView temperatureText;
    public final FontTextView conditionText;
    public final FontTextView humidityText;
    public final FontTextView windText;
    public final FontTextView pressureText;
    public final FontTextView visibilityText;
    public final FontTextView uvText;
    public final FontTextView feelsLikeText;
    public final FontTextView sunriseText;
    public final FontTextView sunsetText;
    public final FontTextView dateText;
    public final FontTextView timeText;
    /**
     * hourFirstText through hourSixthText are the last six lookups, hour_first to hour_sixth.
     * hourSixthText is the forty-seventh and final view bind resolves before it builds the object.
     */
    public final FontTextView hourFirstText;
    public final FontTextView hourSecondText;
    public final FontTextView hourThirdText;
    public final FontTextView hourFourthText;
    public final FontTextView hourFifthText;
    public final FontTextView hourSixthText;

    /**
     * Private so every instance comes from bind, which only calls it once all 47 view arguments
     * are non-null. The constructor itself checks nothing and would accept nulls. Its parameter
     * order matches the field order and must match the argument list in bind exactly, because a
     * swap between parameters of the same type still compiles.
     */
    private HomeLayoutBinding(
            View rootView,
            LinearLayout contentLayout,
            RecyclerView cityList,
            SeekBar brightnessBar,
            RecyclerView dayList,
            ImageView iconFirst,
            ImageView iconSecond,
            ImageView iconThird,
            ImageView iconFourth,
            ImageView iconFifth,
            ImageView iconSixth,
            ImageView iconSeventh,
            ImageView iconEighth,
            ImageView iconNinth,
            ImageView iconTenth,
            ImageView iconEleventh,
            RecyclerView hourlyList,
            SeekBar windSeekBar,
            LineLinearLayout lineFirst,
            LineLinearLayout lineSecond,
            LineLinearLayout lineThird,
            LineLinearLayout lineFourth,
            LineLinearLayout lineFifth,
            LineLinearLayout lineSixth,
            LineLinearLayout lineSeventh,
            LineLinearLayout lineEighth,
            LinearLayout summaryPanel,
            LinearLayout detailPanel,
            LinearLayout footerPanel,
            FontTextView titleText,
            FontTextView temperatureText,
            FontTextView conditionText,
            FontTextView humidityText,
            FontTextView windText,
            FontTextView pressureText,
            FontTextView visibilityText,
            FontTextView uvText,
            FontTextView feelsLikeText,
            FontTextView sunriseText,
            FontTextView sunsetText,
            FontTextView dateText,
            FontTextView timeText,
            FontTextView hourFirstText,
            FontTextView hourSecondText,
            FontTextView hourThirdText,
            FontTextView hourFourthText,
            FontTextView hourFifthText,
            FontTextView hourSixthText
    ) {
        // rootView is the one argument bind never looks up: it is the view bind was given, passed
        // through unchanged.
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.cityList = cityList;
        this.brightnessBar = brightnessBar;
        this.dayList = dayList;
        // Each assignment copies only the reference. The binding and the layout therefore share
        // the same view objects, and changes made through a field act on the on-screen view
        // itself.
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.iconFourth = iconFourth;
        this.iconFifth = iconFifth;
        this.iconSixth = iconSixth;
        this.iconSeventh = iconSeventh;
        this.iconEighth = iconEighth;
        this.iconNinth = iconNinth;
        this.iconTenth = iconTenth;
        this.iconEleventh = iconEleventh;
        this.hourlyList = hourlyList;
        this.windSeekBar = windSeekBar;
        this.lineFirst = lineFirst;
        this.lineSecond = lineSecond;
        this.lineThird = lineThird;
        this.lineFourth = lineFourth;
        this.lineFifth = lineFifth;
        this.lineSixth = lineSixth;
        this.lineSeventh = lineSeventh;
        this.lineEighth = lineEighth;
        // The panels are assigned after the line layouts, which keeps assignment order equal to
        // lookup order in bind and makes a mismatch between the two lists easier to spot.
        this.summaryPanel = summaryPanel;
        this.detailPanel = detailPanel;
        this.footerPanel = footerPanel;
        this.titleText = titleText;
        this.temperatureText = temperatureText;
        this.conditionText = conditionText;
        this.humidityText = humidityText;
        this.windText = windText;
        this.pressureText = pressureText;
        this.visibilityText = visibilityText;
        this.uvText = uvText;
        this.feelsLikeText = feelsLikeText;
        this.sunriseText = sunriseText;
        this.sunsetText = sunsetText;
        this.dateText = dateText;
        this.timeText = timeText;
        // The hour texts come last here, as in the parameter list and in bind. All three sequences
        // must grow together if a view is added to the layout.
        this.hourFirstText = hourFirstText;
        this.hourSecondText = hourSecondText;
        this.hourThirdText = hourThirdText;
        this.hourFourthText = hourFourthText;
        this.hourFifthText = hourFifthText;
        this.hourSixthText = hourSixthText;
    }

    /**
     * Takes the root of an inflated home layout and resolves all 47 views one after another
     * through nested ifs. Each lookup runs only if every earlier one returned non-null. If the
     * innermost check passes, the constructor call returns the binding. Any null instead leaves
     * the nesting and reaches the throw at the end, so no partially filled binding is ever
     * produced. In the worst case, with all views present, bind performs 47 lookups.
     */
    public static HomeLayoutBinding bind(View rootView) {
        // id works as a cursor. Each step overwrites it just before its lookup, so when a lookup
        // returns null, control leaves the nesting with id still holding the failed id, which the
        // final throw turns into a resource name.
        int id = R.id.content_layout;
        // A cast of null yields null in Java, so a missing id gets past this line and is caught by
        // the null check below. A present view of the wrong class instead throws
        // ClassCastException here, before any check.
        LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
        // This check guards the rest of the method. A failure here skips all 46 remaining lookups.
        if (contentLayout != null) {
            id = R.id.city_list;
            RecyclerView cityList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            // cityList resolves second. If content_layout exists but city_list does not, the
            // exception names city_list.
            if (cityList != null) {
                id = R.id.brightness_bar;
                SeekBar brightnessBar = (SeekBar) ViewFinder.findChildViewById(rootView, id);
                if (brightnessBar != null) {
                    id = R.id.day_list;
                    RecyclerView dayList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
                    if (dayList != null) {
                        // The icon lookups run in numeric order. If icon_first through icon_fourth
                        // resolve and icon_fifth is absent, id equals R.id.icon_fifth when the
                        // nesting unwinds, and the message names icon_fifth.
                        id = R.id.icon_first;
                        ImageView iconFirst = (ImageView) ViewFinder.findChildViewById(rootView, id);
                        if (iconFirst != null) {
                            id = R.id.icon_second;
                            ImageView iconSecond = (ImageView) ViewFinder.findChildViewById(rootView, id);
                            if (iconSecond != null) {
                                id = R.id.icon_third;
                                ImageView iconThird = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                if (iconThird != null) {
                                    id = R.id.icon_fourth;
                                    ImageView iconFourth = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                    if (iconFourth != null) {
                                        id = R.id.icon_fifth;
                                        ImageView iconFifth = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                        if (iconFifth != null) {
                                            id = R.id.icon_sixth;
                                            ImageView iconSixth = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                            if (iconSixth != null) {
                                                id = R.id.icon_seventh;
                                                ImageView iconSeventh = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                                if (iconSeventh != null) {
                                                    id = R.id.icon_eighth;
                                                    ImageView iconEighth = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                                    if (iconEighth != null) {
                                                        id = R.id.icon_ninth;
                                                        ImageView iconNinth = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                                        if (iconNinth != null) {
                                                            id = R.id.icon_tenth;
                                                            ImageView iconTenth = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                                            if (iconTenth != null) {
                                                                id = R.id.icon_eleventh;
                                                                // icon_eleventh is the last of the eleven ImageView
                                                                // lookups and the fifteenth lookup overall.
                                                                ImageView iconEleventh = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                                                if (iconEleventh != null) {
                                                                    id = R.id.hourly_list;
                                                                    RecyclerView hourlyList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
                                                                    if (hourlyList != null) {
                                                                        // The id here is wind_bar while the field is
                                                                        // windSeekBar. Keep this pairing if either side is
                                                                        // renamed.
                                                                        id = R.id.wind_bar;
                                                                        SeekBar windSeekBar = (SeekBar) ViewFinder.findChildViewById(rootView, id);
                                                                        if (windSeekBar != null) {
                                                                            // The eight line lookups begin here. Each one casts
                                                                            // to LineLinearLayout, so the layout must declare
                                                                            // that exact class, or a subclass of it, for these
                                                                            // ids.
                                                                            id = R.id.line_first;
                                                                            LineLinearLayout lineFirst = (LineLinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                            if (lineFirst != null) {
                                                                                id = R.id.line_second;
                                                                                LineLinearLayout lineSecond = (LineLinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                if (lineSecond != null) {
                                                                                    id = R.id.line_third;
                                                                                    LineLinearLayout lineThird = (LineLinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                    if (lineThird != null) {
                                                                                        id = R.id.line_fourth;
                                                                                        LineLinearLayout lineFourth = (LineLinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                        if (lineFourth != null) {
                                                                                            id = R.id.line_fifth;
                                                                                            LineLinearLayout lineFifth = (LineLinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                            if (lineFifth != null) {
                                                                                                id = R.id.line_sixth;
                                                                                                LineLinearLayout lineSixth = (LineLinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (lineSixth != null) {
                                                                                                    id = R.id.line_seventh;
                                                                                                    LineLinearLayout lineSeventh = (LineLinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                    if (lineSeventh != null) {
                                                                                                        id = R.id.line_eighth;
                                                                                                        LineLinearLayout lineEighth = (LineLinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                        // line_eighth is the twenty-fifth lookup. Only after
                                                                                                        // all eight lines resolve are the three panels
                                                                                                        // searched.
                                                                                                        if (lineEighth != null) {
                                                                                                            // The panel ids use a layout_ prefix while the
                                                                                                            // fields end in Panel. summaryPanel, detailPanel and
                                                                                                            // footerPanel correspond to layout_summary,
                                                                                                            // layout_detail and layout_footer in that order.
                                                                                                            id = R.id.layout_summary;
                                                                                                            LinearLayout summaryPanel = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                            if (summaryPanel != null) {
                                                                                                                id = R.id.layout_detail;
                                                                                                                LinearLayout detailPanel = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                                if (detailPanel != null) {
                                                                                                                    id = R.id.layout_footer;
                                                                                                                    LinearLayout footerPanel = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                                    if (footerPanel != null) {
                                                                                                                        // From here on all nineteen lookups cast to
                                                                                                                        // FontTextView, beginning with R.id.title for
                                                                                                                        // titleText.
                                                                                                                        id = R.id.title;
                                                                                                                        FontTextView titleText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                        if (titleText != null) {
                                                                                                                            id = R.id.temperature;
                                                                                                                            FontTextView temperatureText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                            if (temperatureText != null) {
                                                                                                                                id = R.id.condition;
                                                                                                                                FontTextView conditionText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                if (conditionText != null) {
                                                                                                                                    id = R.id.humidity;
                                                                                                                                    FontTextView humidityText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                    if (humidityText != null) {
                                                                                                                                        // R.id.wind is a FontTextView and is separate from
                                                                                                                                        // R.id.wind_bar, the SeekBar looked up earlier. The
                                                                                                                                        // two ids must not be confused when editing either
                                                                                                                                        // view.
                                                                                                                                        id = R.id.wind;
                                                                                                                                        FontTextView windText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                        if (windText != null) {
                                                                                                                                            id = R.id.pressure;
                                                                                                                                            FontTextView pressureText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                            if (pressureText != null) {
                                                                                                                                                id = R.id.visibility;
                                                                                                                                                FontTextView visibilityText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                if (visibilityText != null) {
                                                                                                                                                    id = R.id.uv;
                                                                                                                                                    FontTextView uvText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                    if (uvText != null) {
                                                                                                                                                        // feels_like is the only text id with an underscore
                                                                                                                                                        // between words. Its field is feelsLikeText.
                                                                                                                                                        id = R.id.feels_like;
                                                                                                                                                        FontTextView feelsLikeText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                        if (feelsLikeText != null) {
                                                                                                                                                            id = R.id.sunrise;
                                                                                                                                                            FontTextView sunriseText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                            if (sunriseText != null) {
                                                                                                                                                                id = R.id.sunset;
                                                                                                                                                                FontTextView sunsetText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                if (sunsetText != null) {
                                                                                                                                                                    id = R.id.date;
                                                                                                                                                                    FontTextView dateText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                    if (dateText != null) {
                                                                                                                                                                        id = R.id.time;
                                                                                                                                                                        FontTextView timeText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                        if (timeText != null) {
                                                                                                                                                                            // The six hour text lookups close the chain. They
                                                                                                                                                                            // run only when all forty-one earlier views exist.
                                                                                                                                                                            id = R.id.hour_first;
                                                                                                                                                                            FontTextView hourFirstText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                            if (hourFirstText != null) {
                                                                                                                                                                                id = R.id.hour_second;
                                                                                                                                                                                FontTextView hourSecondText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                                if (hourSecondText != null) {
                                                                                                                                                                                    id = R.id.hour_third;
                                                                                                                                                                                    FontTextView hourThirdText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                                    if (hourThirdText != null) {
                                                                                                                                                                                        id = R.id.hour_fourth;
                                                                                                                                                                                        FontTextView hourFourthText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                                        if (hourFourthText != null) {
                                                                                                                                                                                            id = R.id.hour_fifth;
                                                                                                                                                                                            FontTextView hourFifthText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                                            if (hourFifthText != null) {
                                                                                                                                                                                                id = R.id.hour_sixth;
                                                                                                                                                                                                FontTextView hourSixthText = (FontTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                                                // Reaching this check means forty-six views have
                                                                                                                                                                                                // resolved. A null here still discards them all and
                                                                                                                                                                                                // throws, naming hour_sixth.
                                                                                                                                                                                                if (hourSixthText != null) {
                                                                                                                                                                                                    // Arguments are listed in the same order as the
                                                                                                                                                                                                    // constructor parameters. Because many neighbours
                                                                                                                                                                                                    // share a type, such as consecutive ImageViews or
                                                                                                                                                                                                    // FontTextViews, reordering this list would still
                                                                                                                                                                                                    // compile but would bind views to the wrong fields.
                                                                                                                                                                                                    return new HomeLayoutBinding(
                                                                                                                                                                                                            rootView, contentLayout, cityList, brightnessBar, dayList, iconFirst, iconSecond, iconThird,
                                                                                                                                                                                                            iconFourth, iconFifth, iconSixth, iconSeventh, iconEighth, iconNinth, iconTenth, iconEleventh,
                                                                                                                                                                                                            hourlyList, windSeekBar, lineFirst, lineSecond, lineThird, lineFourth, lineFifth, lineSixth,
                                                                                                                                                                                                            lineSeventh, lineEighth, summaryPanel, detailPanel, footerPanel, titleText, temperatureText,
                                                                                                                                                                                                            conditionText, humidityText, windText, pressureText, visibilityText, uvText, feelsLikeText,
                                                                                                                                                                                                            sunriseText, sunsetText, dateText, timeText, hourFirstText, hourSecondText, hourThirdText,
                                                                                                                                                                                                            hourFourthText, hourFifthText, hourSixthText
                                                                                                                                                                                                    );
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. Example: if content_layout, city_list and
        // brightness_bar resolve but day_list does not, the dayList check fails, id still equals
        // R.id.day_list, and the message is "Missing required view with ID: " followed by the full
        // resource name from getResourceName, in package:id/name form. The exception type is
        // NullPointerException, so callers must catch that type or a supertype to recover.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Satisfies RootProvider by returning the root that bind received. It is never null for an
     * instance, because bind looked up views through it.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}
