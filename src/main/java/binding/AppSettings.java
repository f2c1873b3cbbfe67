/*
 * Holds typed references to the child views of the fragment_user layout, so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, which both end in bind, or passes an already inflated root straight to bind. bind
 * looks up each child by resource id through ViewFinder and throws a NullPointerException naming
 * the first id it cannot find. Once every lookup has succeeded, it hands all the views to the
 * private constructor, which stores them in final fields. The root must be a FrameLayout, and
 * getRoot returns that same object.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.view.RootProvider;
import app.view.ViewFinder;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances exist only through bind, because the constructor is private; every field is final and
 * set once, so it keeps pointing at the view found at bind time even if the hierarchy changes
 * later.
 */
public final class AppSettings implements RootProvider {
  /**
   * The view given to bind, kept private and exposed only through getRoot.
   */
  private final FrameLayout root;
  /**
   * Each field below is filled from one fixed resource id in bind, and a field's name does not
   * always match its id: statusIcon comes from firstImage, cloudIcon from image_circle_buttons and
   * fogIcon from image_vip. Read bind before relying on what a field's name suggests.
   */
  public final ImageView backgroundImage;
  public final CircleImageView avatarImage;
  public final ImageView statusIcon, cloudIcon, sunIcon, rainIcon;
  public final ImageView windIcon, thunderIcon, pressureIcon;
  public final ImageView humidityIcon, visibilityIcon, uvIcon;
  public final ImageView moonIcon, snowIcon, fogIcon;

  public final LinearLayout headerLayout, dayLayout, nightLayout, hourlyLayout, dailyLayout;
  public final LinearLayout alertLayout, radarLayout, settingsLayout;
  public final LinearLayout locationLayout, forecastLayout, detailLayout, footerLayout;
  public final ThemeView themeView;

  public final FontTextView cityText, temperatureText, conditionText, highTempText;
  public final FontTextView lowTempText, dateText, timeText, windText;
  public final FontTextView humidityText, pressureText, visibilityText, uvText;
  public final FontTextView alertText, sunriseText, sunsetText, updatedText;

  /**
   * Arguments are positional and many share a type, so swapping two ImageView or FontTextView
   * arguments here or in the call at the end of bind still compiles but wires a field to the wrong
   * view. The parameter order also differs from the field order: uvText comes after sunsetText
   * here but after visibilityText in the fields.
   */
  private AppSettings(
      FrameLayout root,
      ImageView backgroundImage, CircleImageView avatarImage,
      ImageView statusIcon, ImageView cloudIcon, ImageView sunIcon, ImageView rainIcon,
      ImageView windIcon, ImageView thunderIcon, ImageView pressureIcon,
      ImageView humidityIcon, ImageView visibilityIcon, ImageView uvIcon,
      ImageView moonIcon, ImageView snowIcon, ImageView fogIcon,
      LinearLayout headerLayout, LinearLayout dayLayout, LinearLayout nightLayout,
      LinearLayout hourlyLayout, LinearLayout dailyLayout, LinearLayout alertLayout,
      LinearLayout radarLayout, LinearLayout settingsLayout, LinearLayout locationLayout,
      LinearLayout forecastLayout, LinearLayout detailLayout, LinearLayout footerLayout,
      ThemeView themeView, FontTextView cityText, FontTextView temperatureText,
      FontTextView conditionText, FontTextView highTempText, FontTextView lowTempText,
      FontTextView dateText, FontTextView timeText, FontTextView windText,
      FontTextView humidityText, FontTextView pressureText, FontTextView visibilityText,
      FontTextView alertText, FontTextView sunriseText, FontTextView sunsetText,
      FontTextView uvText, FontTextView updatedText) {
    // Plain assignment only; no argument is checked here, because bind has already rejected every
    // null before calling.
    this.root = root;
    this.backgroundImage = backgroundImage;
    this.avatarImage = avatarImage;
    this.statusIcon = statusIcon;
    this.cloudIcon = cloudIcon;
    this.sunIcon = sunIcon;
    this.rainIcon = rainIcon;
    this.windIcon = windIcon;
    this.thunderIcon = thunderIcon;
    this.pressureIcon = pressureIcon;
    this.humidityIcon = humidityIcon;
    this.visibilityIcon = visibilityIcon;
    this.uvIcon = uvIcon;
    this.moonIcon = moonIcon;
    this.snowIcon = snowIcon;
    this.fogIcon = fogIcon;
    this.headerLayout = headerLayout;
    this.dayLayout = dayLayout;
    this.nightLayout = nightLayout;
    this.hourlyLayout = hourlyLayout;
    this.dailyLayout = dailyLayout;
    this.alertLayout = alertLayout;
    this.radarLayout = radarLayout;
    this.settingsLayout = settingsLayout;
    this.locationLayout = locationLayout;
    this.forecastLayout = forecastLayout;
    this.detailLayout = detailLayout;
    this.footerLayout = footerLayout;
    this.themeView = themeView;
    this.cityText = cityText;
    this.temperatureText = temperatureText;
    this.conditionText = conditionText;
    this.highTempText = highTempText;
    this.lowTempText = lowTempText;
    this.dateText = dateText;
    this.timeText = timeText;
    this.windText = windText;
    this.humidityText = humidityText;
    this.pressureText = pressureText;
    this.visibilityText = visibilityText;
    this.alertText = alertText;
    this.sunriseText = sunriseText;
    this.sunsetText = sunsetText;
    this.uvText = uvText;
    this.updatedText = updatedText;
  }

  /**
   * Looks up each required child in a fixed sequence and stops at the first one ViewFinder returns
   * null for. With two ids missing, only the one earlier in this sequence appears in the
   * exception. Nothing is stored and no instance is created unless every lookup succeeds.
   */
  public static AppSettings bind(View view) {
    // One variable is reused for every lookup so that each null check passes the id just searched
    // to missingId; the assignment must stay in front of its lookup, or the message would name the
    // previous id.
    int id;
    id = R.id.image_views;
    ImageView backgroundImage =
        ViewFinder.findChildViewById(view, id);
    // A null result means the id is absent under view, and the same check-and-throw pattern
    // follows every lookup below.
    if (backgroundImage == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.circle_image;
    CircleImageView avatarImage =
        ViewFinder.findChildViewById(view, id);
    if (avatarImage == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.firstImage;
    ImageView statusIcon =
        ViewFinder.findChildViewById(view, id);
    if (statusIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.image_circle_buttons;
    ImageView cloudIcon =
        ViewFinder.findChildViewById(view, id);
    if (cloudIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.image_category;
    ImageView sunIcon =
        ViewFinder.findChildViewById(view, id);
    if (sunIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.image_circle_buttons_2;
    ImageView rainIcon =
        ViewFinder.findChildViewById(view, id);
    if (rainIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.image_views_2;
    ImageView windIcon =
        ViewFinder.findChildViewById(view, id);
    if (windIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.image_language;
    ImageView pressureIcon =
        ViewFinder.findChildViewById(view, id);
    if (pressureIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.image_views_3;
    ImageView humidityIcon =
        ViewFinder.findChildViewById(view, id);
    if (humidityIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.image_logout;
    ImageView visibilityIcon =
        ViewFinder.findChildViewById(view, id);
    if (visibilityIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.image_views_4;
    ImageView uvIcon =
        ViewFinder.findChildViewById(view, id);
    if (uvIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.image_circle_buttons_3;
    ImageView moonIcon =
        ViewFinder.findChildViewById(view, id);
    if (moonIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.image_views_5;
    ImageView snowIcon =
        ViewFinder.findChildViewById(view, id);
    if (snowIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.image_vip;
    ImageView fogIcon =
        ViewFinder.findChildViewById(view, id);
    if (fogIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    // thunderIcon is looked up after fogIcon, later than its place in the constructor, so a
    // missing image_about is reported only once all the other image ids have been found.
    id = R.id.image_about;
    ImageView thunderIcon =
        ViewFinder.findChildViewById(view, id);
    if (thunderIcon == null) {
      throw new NullPointerException(missingId(view, id));
    }

    // The LinearLayout lookups start here; each click_view id maps to a field whose name does not
    // follow the id's number, for example click_view9 fills headerLayout and click_view4 fills
    // dayLayout.
    id = R.id.click_view9;
    LinearLayout headerLayout =
        ViewFinder.findChildViewById(view, id);
    if (headerLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.click_view4;
    LinearLayout dayLayout =
        ViewFinder.findChildViewById(view, id);
    if (dayLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.click_view5;
    LinearLayout nightLayout =
        ViewFinder.findChildViewById(view, id);
    if (nightLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.click_view6;
    LinearLayout hourlyLayout =
        ViewFinder.findChildViewById(view, id);
    if (hourlyLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.click_view10;
    LinearLayout dailyLayout =
        ViewFinder.findChildViewById(view, id);
    if (dailyLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.click_view12_2;
    LinearLayout alertLayout =
        ViewFinder.findChildViewById(view, id);
    if (alertLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.click_view11_2;
    LinearLayout radarLayout =
        ViewFinder.findChildViewById(view, id);
    if (radarLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.click_view8;
    LinearLayout settingsLayout =
        ViewFinder.findChildViewById(view, id);
    if (settingsLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.click_view3_2;
    LinearLayout locationLayout =
        ViewFinder.findChildViewById(view, id);
    if (locationLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.linear_root;
    LinearLayout forecastLayout =
        ViewFinder.findChildViewById(view, id);
    if (forecastLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.click_view2_2;
    LinearLayout detailLayout =
        ViewFinder.findChildViewById(view, id);
    if (detailLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.click_view7_2;
    LinearLayout footerLayout =
        ViewFinder.findChildViewById(view, id);
    if (footerLayout == null) {
      throw new NullPointerException(missingId(view, id));
    }

    // GsonHolder also looks up habit_theme_view and firstImage; the ids are the same, but each
    // binding searches under the view it is given.
    id = R.id.habit_theme_view;
    ThemeView themeView =
        ViewFinder.findChildViewById(view, id);
    if (themeView == null) {
      throw new NullPointerException(missingId(view, id));
    }

    // The FontTextView lookups start here; as with the images, ids such as text_account_type and
    // signature fill fields named temperatureText and sunsetText.
    id = R.id.text_views;
    FontTextView cityText =
        ViewFinder.findChildViewById(view, id);
    if (cityText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_account_type;
    FontTextView temperatureText =
        ViewFinder.findChildViewById(view, id);
    if (temperatureText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_views_2;
    FontTextView conditionText =
        ViewFinder.findChildViewById(view, id);
    if (conditionText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_views_3;
    FontTextView highTempText =
        ViewFinder.findChildViewById(view, id);
    if (highTempText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_views_4;
    FontTextView lowTempText =
        ViewFinder.findChildViewById(view, id);
    if (lowTempText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_views_5;
    FontTextView dateText =
        ViewFinder.findChildViewById(view, id);
    if (dateText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_check;
    FontTextView timeText =
        ViewFinder.findChildViewById(view, id);
    if (timeText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_views_6;
    FontTextView windText =
        ViewFinder.findChildViewById(view, id);
    if (windText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_views_7;
    FontTextView humidityText =
        ViewFinder.findChildViewById(view, id);
    if (humidityText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_message_count;
    FontTextView pressureText =
        ViewFinder.findChildViewById(view, id);
    if (pressureText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_nickname;
    FontTextView visibilityText =
        ViewFinder.findChildViewById(view, id);
    if (visibilityText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_views_8;
    FontTextView alertText =
        ViewFinder.findChildViewById(view, id);
    if (alertText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_views_9;
    FontTextView sunriseText =
        ViewFinder.findChildViewById(view, id);
    if (sunriseText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.signature;
    FontTextView sunsetText =
        ViewFinder.findChildViewById(view, id);
    if (sunsetText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_fingerprint;
    FontTextView uvText =
        ViewFinder.findChildViewById(view, id);
    if (uvText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.text_vip_type;
    FontTextView updatedText =
        ViewFinder.findChildViewById(view, id);
    if (updatedText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    // The cast of view to FrameLayout is not checked until here, so a root of another type fails
    // with ClassCastException only after every id has been found.
    return new AppSettings(
          (FrameLayout) view, backgroundImage, avatarImage,
          statusIcon, cloudIcon, sunIcon, rainIcon,
          windIcon, thunderIcon, pressureIcon,
          humidityIcon, visibilityIcon, uvIcon,
          moonIcon, snowIcon, fogIcon,
          headerLayout, dayLayout, nightLayout,
          hourlyLayout, dailyLayout, alertLayout,
          radarLayout, settingsLayout, locationLayout,
          forecastLayout, detailLayout, footerLayout,
          themeView, cityText, temperatureText,
          conditionText, highTempText, lowTempText,
          dateText, timeText, windText,
          humidityText, pressureText, visibilityText,
          alertText, sunriseText, sunsetText,
          uvText, updatedText);
  }

  /**
   * Builds the message from the full resource name of id as returned by Resources.getResourceName.
   * That call throws Resources.NotFoundException if view's resources do not know the id, and that
   * exception would then replace the intended NullPointerException.
   */
  private static String missingId(View view, int id) {
    String name = view.getResources().getResourceName(id);
    return "Missing required view with ID: ".concat(name);
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add getRoot() to a hierarchy itself.
   */
  public static AppSettings inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView
   * on it.
   */
  public static AppSettings inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false while still handing over parent lets the parent supply layout params for the
    // root without the inflater attaching it. The inflater then returns the layout root rather
    // than parent, which bind needs as its starting view.
    View view = inflater.inflate(R.layout.fragment_user, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }

    // bind runs after any attach, so if an id is missing, the exception is thrown while the
    // inflated view is already a child of parent.
    return bind(view);
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

}
