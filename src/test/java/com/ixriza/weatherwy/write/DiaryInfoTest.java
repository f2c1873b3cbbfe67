/*
 * Exercises the editor's info dialog and the address picker under Robolectric: picking a weather
 * type, locating through the device, refusing the permission, and typing or deleting places by
 * hand. A shadow replaces Geocoder so every instance the app creates answers from the static
 * PLACES list, which noPlaceYet empties before each test. atTheBridge then plants a GPS fix, one
 * geocoded place and the location permissions. The helpers open the editor through Screens and
 * open the info dialog from its more button. They save by playing the page's input and save
 * callbacks, then read the stored row back from ResDiary by title.
 */
package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.info.AddressActivity;
import com.ixriza.weatherwy.view.info.DiaryInfoDialog;
import com.ixriza.weatherwy.widget.rich.EditorJsBridge;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The weather and the address picked in the editor's info bar (DiaryInfoDialog) are saved with the diary; the editor locates by itself unless that is turned off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiaryInfoTest.Geocoding.class)
public class DiaryInfoTest {

    /**
     * The device's geocoding service. Robolectric's ShadowGeocoder answers only the Geocoder instance it was given,
     * and the app makes a new Geocoder for each lookup, so this one answers every instance with PLACES.
     */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Static, so it is shared by every Geocoder instance and every test; noPlaceYet clears it
         * so one test's place cannot appear in the next.
         */
        static final List<android.location.Address> PLACES = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present on every call.
            return true;
        }

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            // Returns at most max places as a new list, so the caller cannot change PLACES: with
            // one place and max 1 that place, with PLACES empty an empty list.
            return new ArrayList<>(PLACES.subList(0, Math.min(max, PLACES.size())));
        }
    }

    /**
     * Both location permissions, granted together by atTheBridge and by the permission tests.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void noPlaceYet() {
        Geocoding.PLACES.clear();
    }

    /** The device has a fix at the Broken Bridge, the geocoder names it, and the app may locate. */
    private static void atTheBridge() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        // Planted as the last known GPS location of the app's LocationManager; the saved diary's
        // latitude 30.25 and longitude 120.16 are later compared with this fix to 1e-9.
        shadowOf((LocationManager) Screens.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Its address line is the text the picker and the info dialog are expected to show and the
        // diary to store.
        android.location.Address place = new android.location.Address(Locale.CHINA);
        place.setAdminArea("浙江省");
        place.setLocality("杭州市");
        place.setAddressLine(0, "浙江省杭州市西湖区断桥");
        Geocoding.PLACES.add(place);
        shadowOf(Screens.app()).grantPermissions(LOCATION);
    }

    private static String addressShown(DiaryInfoDialog info) {
        return ((TextView) info.findViewById(R.id.address_text)).getText().toString();
    }

    private static ClassicsEditActivity openEditor() throws InterruptedException {
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        return Screens.startNext(ClassicsEditActivity.class);
    }

    private static DiaryInfoDialog openInfo(ClassicsEditActivity editor) throws InterruptedException {
        // The more button opens the info dialog; settle lets it show before it is taken as the
        // latest dialog.
        editor.findViewById(R.id.image_more).performClick();
        Stage.settle();
        DiaryInfoDialog info = (DiaryInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        return info;
    }

    /** The user typed (the page reports its input), then the save button hands the info to the presenter and asks the page for its content. */
    private static Diary save(ClassicsEditActivity editor, String title) throws InterruptedException {
        EditorJsBridge page = ((MEditorWebView) editor.findViewById(R.id.web_view)).getInterface();
        // Input is reported before the save button so the editor holds typed content when save is
        // pressed.
        page.onInputDataChange(true, title, "<p>" + title + "</p>", title, title, "", 4);
        editor.findViewById(R.id.image9).performClick();
        page.onSave(true, false, false, title, "<p>" + title + "</p>", title, title, "");
        Stage.settle();
        // Reads the saved row back by title, so each test saves under a title no other row uses.
        return Screens.rows("ResDiary", "title='" + title + "'").get(0);
    }

    @Test
    public void weatherFromTheInfoBarIsSavedWithTheDiary() throws Exception {
        ClassicsEditActivity editor = openEditor();
        DiaryInfoDialog info = openInfo(editor);
        // Picks position 2 in the dialog's list; the test does not depend on which weather that
        // is, only on a type above 0 being set.
        info.onItemClick(null, 2, 2);
        int picked = info.getDiaryInfo().getWeatherType();
        info.dismiss();

        Diary saved = save(editor, "Rainy");
        assertTrue(picked > 0);
        assertEquals(picked, saved.getWeatherType());
    }

    @Test
    public void addressLocatedInTheAddressScreenIsSavedWithTheDiary() throws Exception {
        ClassicsEditActivity editor = openEditor();
        // The fix is planted after the editor opened, so the located place comes from the address
        // screen and not from the editor's own locating.
        atTheBridge();

        openInfo(editor).findViewById(R.id.dialog_diary_info_location_layout).performClick();
        AddressActivity picker = Screens.startNext(AddressActivity.class);
        RecyclerView rows = picker.findViewById(R.id.listView);
        assertEquals(2, rows.getChildCount()); // "不使用地理位置", then the located place
        // Row 1 is the located place; choosing it finishes the picker and hands the place back to
        // the editor.
        rows.getChildAt(1).performClick();
        Stage.settle();
        assertTrue(picker.isFinishing());

        Diary saved = save(editor, "Here");
        assertEquals("浙江省杭州市西湖区断桥", saved.getAddress());
        assertEquals(30.25, saved.getLatitude(), 1e-9);
        assertEquals(120.16, saved.getLongitude(), 1e-9);
    }

    @Test
    public void theEditorLocatesByItselfUntilThatIsTurnedOff() throws Exception {
        // Here the fix exists before the editor opens, so the editor locates by itself and the
        // dialog already shows the address.
        atTheBridge();
        DiaryInfoDialog info = openInfo(openEditor());
        assertEquals("浙江省杭州市西湖区断桥", addressShown(info));

        info.findViewById(R.id.dialog_diary_info_location_layout).performClick();
        AddressActivity picker = Screens.startNext(AddressActivity.class);
        // leftLayout turns automatic locating off, which the toast confirms.
        picker.findViewById(R.id.leftLayout).performClick();
        assertEquals("下次写日记将不会自动定位", ShadowToast.getTextOfLatestToast());
        picker.onBackPressed();
        // A newly opened editor no longer locates: its info dialog shows the hint text instead of
        // an address.
        assertEquals("点击可进行定位", addressShown(openInfo(openEditor())));
    }

    @Test
    public void refusedPermissionOrNoFixLeavesTypedPlacesOrNoLocation() throws Exception {
        ClassicsEditActivity editor = openEditor();
        DiaryInfoDialog info = openInfo(editor);
        info.findViewById(R.id.dialog_diary_info_location_layout).performClick();
        AddressActivity picker = Screens.startNext(AddressActivity.class);

        // Without the permission the screen asks for it; refused, it says where to grant it.
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // Robolectric records the request but does not answer it, so the result is fed back by
        // hand under the picker's request code 20.
        assertEquals(20, asked.requestCode);
        picker.onRequestPermissionsResult(20, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Stage.settle();
        assertEquals("没有获取定位权限", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());

        // Granted, but the device has no fix: the user is told, and only "不使用地理位置" is offered.
        shadowOf(Screens.app()).grantPermissions(LOCATION);
        picker.onRequestPermissionsResult(20, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // No fix was planted, so locating fails: a toast is shown and the list holds only the
        // no-location row.
        Stage.settle();
        assertEquals("当前无法定位，请使用自定义位置功能", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = picker.findViewById(R.id.listView);
        assertEquals(1, rows.getChildCount());

        // A place typed by hand (添加定位) is kept in the saved-address list; then the user settles for no location.
        picker.findViewById(R.id.add_location).performClick();
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.dialog_edit_address_label_input_text)).setText("Home");
        typed.findViewById(R.id.dialog_edit_address_save_text).performClick();
        Stage.settle();
        // The typed place becomes a second row, and AppSettings stores it first in the
        // saved-address list.
        assertEquals(2, rows.getChildCount());
        assertEquals("Home", AppSettings.getInstance().getAddressList().get(0).getAddress());
        // Row 0 is the no-location choice; choosing it clears the dialog's address, and the diary
        // is then saved with an empty address.
        rows.getChildAt(0).performClick();
        Stage.settle();
        assertEquals("点击可进行定位", addressShown(info));
        assertEquals("", save(editor, "Nowhere").getAddress());
    }

    @Test
    public void theNewestTypedPlaceHasTheCopyDeleteEditMenu() throws Exception {
        shadowOf(Screens.app()).grantPermissions(LOCATION);  // granted, but the device has no fix
        openInfo(openEditor()).findViewById(R.id.dialog_diary_info_location_layout).performClick();
        AddressActivity picker = Screens.startNext(AddressActivity.class);
        // Adds Home, then Work, through the same typing dialog; the newer place is listed above
        // the older one.
        for (String place : new String[]{"Home", "Work"}) {
            picker.findViewById(R.id.add_location).performClick();
            Dialog typed = ShadowDialog.getLatestDialog();
            ((EditText) typed.findViewById(R.id.dialog_edit_address_label_input_text)).setText(place);
            typed.findViewById(R.id.dialog_edit_address_save_text).performClick();
            Stage.settle();
        }
        RecyclerView rows = picker.findViewById(R.id.listView);
        rows.getChildAt(1).performLongClick();  // "Work", the newest, just under "不使用地理位置"
        Stage.settle();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        menu.getChildAt(1).performClick();  // 删除
        Stage.settle();
        // Three rows drop to two, and the stored list keeps only Home.
        assertEquals(2, rows.getChildCount());
        assertEquals(1, AppSettings.getInstance().getAddressList().size());
        assertEquals("Home", AppSettings.getInstance().getAddressList().get(0).getAddress());
    }
}
