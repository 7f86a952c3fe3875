/*
 * Exercises the job seeker's "me" tab and the screens it opens: the three-step profile completion,
 * field edits, tags, hometown picking, avatar and album uploads, and the resume preview. Most
 * helpers wait until UMAppConfig.userBean holds a different profile object, compared by reference,
 * as the sign that a server reply has arrived. Activity results are replayed through Robolectric
 * shadows as the system would deliver them. update and call write to the server through
 * UserAccountService directly, so a test can change data behind the UI and then check that a pull
 * refresh shows it. MediaProvider is registered under MediaStore's authority for the album test.
 */
package com.syretro.yingfeng4person.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.PEMainActivity;
import com.syretro.yingfeng4person.activity.PEModifyTagsActivity;
import com.syretro.yingfeng4person.activity.PEModifyUserInfoActivity;
import com.syretro.yingfeng4person.activity.PEModifyWorkTagActivity;
import com.syretro.yingfeng4person.activity.PEPerfectInfoActivity;
import com.syretro.yingfeng4person.activity.PEResumePreviewActivity;
import com.syretro.yingfeng4person.activity.PESelectStartWorkYearActivity;
import com.syretro.yingfeng4person.activity.PEUserAlbumActivity;
import com.syretro.yingfeng4person.activity.PEUserAlbumViewerActivity;
import com.syretro.yingfeng4person.activity.SelectCityActivity;
import com.syretro.yingfeng4person.activity.SelectProvinceActivity;
import com.syretro.yingfeng4person.activity.SelectTimeActivity;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ImageListBean;
import com.syretro.yingfeng4person.bean.SelectAreaBean;
import com.syretro.yingfeng4person.cache.ACache;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.widget.OccupationTagLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** “我”页 */
public class PEMainMeFragmentTest extends AppTestBase {
    /**
     * Current year as text. A year picker that is confirmed without changes is expected to give
     * this value.
     */
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    // ---------------------------------------------------------------- helpers

    /** 登录并打开“我”，等它从服务器读完资料 */
    private static Activity open(String mobile) throws Exception {
        Activity main = login(1, mobile);
        // The profile object is compared by reference, so any freshly loaded object ends the wait,
        // even if its fields are equal.
        Object before = UMAppConfig.userBean.getObject();
        click(main, R.id.btn_pager_me);
        waitFor(() -> UMAppConfig.userBean.getObject() != before);
        return main;
    }

    /** 新注册的人，经应用的服务填上姓名“孙七”，再登录打开“我” */
    private static Activity me() throws Exception {
        // The first login supplies the userId that update needs. open then logs in again, so the
        // me tab loads a profile that already has the name.
        String mobile = newPerson();
        login(1, mobile);
        update("realName", "孙七");
        return open(mobile);
    }

    private static void update(String key, Object value) throws Exception {
        Map<String, Object> p = new HashMap<>();
        // The payload is the user's id plus a one-entry kvs map, for example kvs {realName: 孙七}.
        p.put("userId", UMAppConfig.userBean.getUserId());
        p.put("kvs", Collections.singletonMap(key, value));
        call(l -> UserAccountService.getInstance().user_update_userInfo(p, l));
    }

    private static void call(Consumer<XPRequestListener<XPResultObject>> request) throws Exception {
        // A one-element array lets the anonymous listener set a flag that the waitFor lambda can
        // read.
        final boolean[] done = {false};
        request.accept(new XPRequestListener<XPResultObject>() {
            public void onSuccess(XPResultObject r) { done[0] = true; }
            // Data served from the local DB is ignored. Only a server success ends the wait.
            public void onGetDataFromDB(XPResultObject r) { }
            // Any error reply fails the test with the server's message instead of waiting until
            // waitFor gives up.
            public void onError(ErrorBean e) { throw new AssertionError(e.getErrorMsg()); }
        });
        waitFor(() -> done[0]);
    }

    /** 回到主界面：像系统一样先暂停再恢复它 */
    private static void back(Activity main) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // A pause followed by a resume runs the screen's resume path. Idling the main looper then
        // runs whatever that path posted.
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 在“我”页上手指下拉再松开，等服务器的资料回来 */
    private static void refresh(Activity main) throws Exception {
        refresh(main, R.id.rf_view);
    }

    private static void refresh(Activity main, int id) throws Exception {
        Object before = UMAppConfig.userBean.getObject();
        View v = main.findViewById(id);
        // All events share one timestamp. The finger goes down at y=10, moves in 50-pixel steps to
        // y=1000 and lifts there, a pull of 990 pixels.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        waitFor(() -> UMAppConfig.userBean.getObject() != before);
    }

    /** 设备的媒体库：把相机的 file:// 输出登记后交回（Robolectric 没有这个系统提供者） */
    public static class MediaProvider extends ContentProvider {
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Every other operation is a no-op that returns null, 0 or true.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** 下一个发出的 Intent（相册、相机、裁剪这类没有组件名的也算） */
    private static Intent started() throws Exception {
        final Intent[] it = new Intent[1];
        // The assignment inside the condition keeps the intent that ends the wait. Each
        // getNextStartedActivity call consumes one intent, so repeated calls walk through them in
        // order.
        waitFor(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return it[0];
    }

    /** 选择界面点“确定”，把它设的结果像系统一样交回打开它的界面 */
    private static void pick(Activity caller, Class<? extends Activity> picker) throws Exception {
        Activity p = next(picker);
        click(p, R.id.tv_ok);
        // Passes the picker's own intent, result code and result data back to the caller, as the
        // system does when the picker finishes.
        shadowOf(caller).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    private static Bitmap bitmap() {
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Filled with one opaque colour so the PNG has real pixel data.
        b.eraseColor(0xffcc3300);
        return b;
    }

    /** 写一张图片到文件（相册里的图或相机拍下的图） */
    private static File write(File f, Bitmap b) throws Exception {
        // Creates missing directories, for example the folder of the camera output path.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A null bitmap leaves an empty file. The album test uses this for a camera shot that
            // produced no image.
            if (b != null) b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static File albumPhoto(String name) throws Exception {
        return write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name), bitmap());
    }

    private static void chooseInDialog(int id) {
        // Fails unless the view in the latest dialog has a click listener.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void save(Activity edit, String toast) throws Exception {
        click(edit, R.id.header_btn_right);
        // Saving must finish the edit screen before its toast is checked.
        waitFor(edit::isFinishing);
        assertEquals(toast, toast());
    }

    /** 在“我”页点籍贯，选江苏省、苏州市；返回已收到城市结果的省份界面 */
    private static SelectProvinceActivity pickSuzhou(Activity main) throws Exception {
        click(main, R.id.user_hometown_layout);
        SelectProvinceActivity province = next(SelectProvinceActivity.class);
        ListView provinces = province.findViewById(R.id.area_list);
        waitFor(() -> provinces.getAdapter().getCount() == 3);                  // 全部、江苏省、浙江省
        // Position 1 skips the 全部 entry.
        provinces.performItemClick(null, 1, 1);                                           // 江苏省
        SelectCityActivity city = next(SelectCityActivity.class);
        ((ListView) city.findViewById(R.id.area_list)).performItemClick(null, 1, 1);      // 苏州市
        // The city's result goes to the province screen, which then finishes. Callers deliver the
        // province's result onward themselves.
        shadowOf(province).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        return province;
    }

    private static void tapTag(OccupationTagLayout occ, int i) {
        // Taps the checkbox inside tag child i, the same path a user's tap takes.
        occ.getChildAt(i).findViewById(R.id.cb_tag).performClick();
    }

    // ---------------------------------------------------------------- tests

    @Test // 含空姓名、未选性别
    public void newPersonCompletesTheProfileInThreeSteps() throws Exception {
        Activity main = login(1, newPerson());
        click(main, R.id.btn_pager_me);
        PEPerfectInfoActivity perfect = next(PEPerfectInfoActivity.class);

        // In step one, saving with an empty name and then without a gender each shows a toast.
        // With both filled in, the same button moves on.
        click(perfect, R.id.header_btn_right);
        assertEquals("请输入真实姓名", toast());
        type(perfect, R.id.et_name, "赵六");
        click(perfect, R.id.header_btn_right);
        assertEquals("请选择性别", toast());
        click(perfect, R.id.tv_select_men);
        click(perfect, R.id.header_btn_right);

        // Step two refuses to continue until a start year is picked. Both pickers are confirmed
        // with their defaults.
        click(perfect, R.id.header_btn_right);
        assertEquals("请选择初次工作年份", toast());
        click(perfect, R.id.select_first_work);
        pick(perfect, PESelectStartWorkYearActivity.class);
        click(perfect, R.id.select_birthDay);
        pick(perfect, SelectTimeActivity.class);
        click(perfect, R.id.header_btn_right);

        ListView industries = perfect.findViewById(R.id.industries);
        // Step three loads four industries. Opening the first one shows four occupation tags, and
        // two of them are ticked.
        waitFor(() -> industries.getAdapter().getCount() == 4);
        industries.getAdapter().getView(0, null, industries).findViewById(R.id.ll_industry).performClick();
        OccupationTagLayout occ = perfect.findViewById(R.id.occTags);
        waitFor(() -> occ.getChildCount() == 4);
        tapTag(occ, 0);
        tapTag(occ, 1);
        click(perfect, R.id.header_btn_right);
        waitFor(perfect::isFinishing);
        assertEquals("更新成功", toast());

        // 再点“我”：资料页打开，从服务器读回姓名、生日、年份、标签（9 项中的 4 项）
        click(main, R.id.btn_pager_me);
        waitFor(() -> text(main, R.id.tv_resume_percent).equals("44%"));
        assertEquals("赵六", text(main, R.id.pe_user_center_tv_user_name));
        assertEquals("男", text(main, R.id.pe_user_center_tv_user_gender));
        assertEquals(YEAR, text(main, R.id.pe_user_center_tv_user_start_work_time));
        assertEquals("已选2个标签", text(main, R.id.pe_user_center_tv_user_work_tag));
    }

    @Test
    public void meTabShowsTheProfileAndPullReloadsIt() throws Exception {
        Activity main = open("13800000001");
        assertEquals("张伟", text(main, R.id.pe_user_center_tv_user_name));
        assertEquals("男", text(main, R.id.pe_user_center_tv_user_gender));
        assertEquals("2015", text(main, R.id.pe_user_center_tv_user_start_work_time));
        // The expected birthday is formatted from the same milliseconds with the default time
        // zone, so the check does not depend on the zone the test runs in.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(794016000000L)),
                text(main, R.id.pe_user_center_tv_user_birthday));
        assertEquals("已选1个标签", text(main, R.id.pe_user_center_tv_user_work_tag));
        assertEquals("做事认真，有餐饮经验。", text(main, R.id.pe_user_center_tv_user_introduce));
        assertEquals("南京市", text(main, R.id.pe_user_center_tv_user_hometown));

        // The brief is changed on the server behind the screen, so only the pull refresh can bring
        // it in.
        update("brief", "周末可上班");
        refresh(main);
        assertEquals("周末可上班", text(main, R.id.pe_user_center_tv_user_introduce));
    }

    @Test // 资料还在加载时离开界面：晚到的回复不让应用崩溃
    public void aReplyAfterTheScreenWasLeftDoesNotCrash() throws Exception {
        login(1, "13800000002");
        // A controller of its own lets the test pause, stop and destroy the main activity on
        // demand.
        ActivityController<PEMainActivity> c = Robolectric.buildActivity(PEMainActivity.class).setup();
        synchronized (server) {                         // 替身服务器同步于自身作答：持住它，回复只能在离开后到
            c.get().findViewById(R.id.btn_pager_me).performClick();
            c.pause().stop().destroy();
        }
        // Lets the late reply be handled after destroy. The test passes as long as nothing throws.
        waitForNoRequest();
    }

    @Test // 选好籍贯、更新的回复到达前离开界面：晚到的回复不让应用崩溃，新籍贯仍记下
    public void aHometownReplyAfterTheScreenWasLeftDoesNotCrash() throws Exception {
        login(1, "13800000003");
        ActivityController<PEMainActivity> c = Robolectric.buildActivity(PEMainActivity.class).setup();
        // Captured before the me tab opens, so the wait below sees the profile that tab loads.
        Object before = UMAppConfig.userBean.getObject();
        click(c.get(), R.id.btn_pager_me);
        waitFor(() -> UMAppConfig.userBean.getObject() != before);
        SelectProvinceActivity province = pickSuzhou(c.get());
        synchronized (server) {                         // 替身服务器同步于自身作答：持住它，回复只能在离开后到
            shadowOf(c.get()).receiveResult(province.getIntent(), shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
            c.pause().stop().destroy();
        }
        // The picked city must still reach the user's cache under "cuser" although the screen that
        // asked for it is gone.
        ACache cache = CacheHelper.getUserACache(UMAppConfig.userBean);
        waitFor(() -> cache.getAsObject("cuser") != null && "苏州市".equals(((CUserInfoBean) cache.getAsObject("cuser")).getOriginCityName()));
    }

    @Test // 相册选图 → 裁剪 → 上传
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        Activity main = me();
        click(main, R.id.img_user_pic);
        chooseInDialog(R.id.select_photo);
        Intent album = started();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Answers the album request with a PNG file. The screen must then start a crop request.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(albumPhoto("a.png"))));
        Intent crop = started();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Object before = UMAppConfig.userBean.getObject();
        // The cropped image comes back as a bitmap in the "data" extra, and uploading it replaces
        // the profile object.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));
        waitFor(() -> UMAppConfig.userBean.getObject() != before);
        assertEquals("图片上传成功", toast());
        String url = ((CUserInfoBean) UMAppConfig.userBean.getObject()).getHeaderUrl();
        // The header URL must name a numbered .jpg under the server's files path. The URL is
        // passed as the assert message.
        assertTrue(url, url.matches("http://api\\.jobs\\.example:3000/files/\\d+\\.jpg"));
    }

    @Test // 含空姓名；姓名带进编辑框
    public void nameGenderIntroYearAndBirthdayAreEdited() throws Exception {
        Activity main = me();
        click(main, R.id.user_name_layout);
        PEModifyUserInfoActivity edit = next(PEModifyUserInfoActivity.class);
        assertEquals("孙七", text(edit, R.id.et_name));
        // Clearing the name and saving shows a toast and keeps the edit screen open.
        type(edit, R.id.et_name, "");
        click(edit, R.id.header_btn_right);
        assertEquals("姓名不能为空", toast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.et_name, "周八");
        save(edit, "修改成功");

        click(main, R.id.user_gender_layout);
        edit = next(PEModifyUserInfoActivity.class);
        click(edit, R.id.tv_select_men);
        save(edit, "修改成功");

        click(main, R.id.user_introduce_layout);
        edit = next(PEModifyUserInfoActivity.class);
        type(edit, R.id.et_user_introduce, "能吃苦");
        save(edit, "修改成功");

        click(main, R.id.user_first_work_layout);
        edit = next(PEModifyUserInfoActivity.class);
        click(edit, R.id.modify_time_layout);
        pick(edit, PESelectStartWorkYearActivity.class);
        save(edit, "修改成功");

        click(main, R.id.user_birthday_layout);
        edit = next(PEModifyUserInfoActivity.class);
        click(edit, R.id.modify_time_layout);
        pick(edit, SelectTimeActivity.class);
        save(edit, "修改成功");

        // The pickers are confirmed without changes, so the birthday is expected to be today and
        // the start year the current year.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        back(main);
        for (int pass = 0; pass < 2; pass++) {          // 回到页面时；再从服务器刷新后
            assertEquals("周八", text(main, R.id.pe_user_center_tv_user_name));
            assertEquals("男", text(main, R.id.pe_user_center_tv_user_gender));
            assertEquals("能吃苦", text(main, R.id.pe_user_center_tv_user_introduce));
            assertEquals(YEAR, text(main, R.id.pe_user_center_tv_user_start_work_time));
            assertEquals(today, text(main, R.id.pe_user_center_tv_user_birthday));
            if (pass == 0) refresh(main);
        }
    }

    @Test // 第四个标签被拒
    public void workHistoryTakesAtMostThreeTags() throws Exception {
        Activity main = me();
        click(main, R.id.user_work_tag_layout);
        PEModifyTagsActivity tags = next(PEModifyTagsActivity.class);
        OccupationTagLayout occ = tags.findViewById(R.id.occTags);
        waitFor(() -> occ.getChildCount() == 4);
        // Tapping all four tags: the fourth is refused with a toast and stays unticked, so three
        // are saved.
        for (int i = 0; i < 4; i++) tapTag(occ, i);
        assertEquals("最多选3个标签", toast());
        assertFalse(((CheckBox) occ.getChildAt(3).findViewById(R.id.cb_tag)).isChecked());
        save(tags, "设置成功");

        back(main);
        assertEquals("已选3个标签", text(main, R.id.pe_user_center_tv_user_work_tag));
        refresh(main);
        assertEquals("已选3个标签", text(main, R.id.pe_user_center_tv_user_work_tag));
    }

    @Test
    public void currentJobTagIsSet() throws Exception {
        Activity main = me();
        click(main, R.id.user_cur_work_layout);
        PEModifyWorkTagActivity work = next(PEModifyWorkTagActivity.class);
        OccupationTagLayout occ = work.findViewById(R.id.occTags);
        waitFor(() -> occ.getChildCount() == 4);
        // Tag 2 is 收银员. After a refresh the server must report its id as 103.
        tapTag(occ, 2);
        save(work, "设置成功");

        back(main);
        assertEquals("收银员", text(main, R.id.pe_user_center_tv_user_work));
        refresh(main);
        assertEquals(103, ((CUserInfoBean) UMAppConfig.userBean.getObject()).getResume().getCurrentOccupationId());
    }

    @Test // 地区尚未缓存：从网络取
    public void hometownIsPickedByProvinceAndCity() throws Exception {
        Activity main = me();
        SelectProvinceActivity province = pickSuzhou(main);
        // The province screen finishes on its own once the city result arrives.
        assertTrue(province.isFinishing());
        // Hands the area to the me tab, which sends the update and shows 更新成功.
        shadowOf(main).receiveResult(province.getIntent(), shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
        waitFor(() -> "更新成功".equals(toast()));
        assertEquals("苏州市", text(main, R.id.pe_user_center_tv_user_hometown));

        refresh(main);
        assertEquals("苏州市", ((CUserInfoBean) UMAppConfig.userBean.getObject()).getOriginCityName());
    }

    @Test // 看城市列表时省份界面被系统重建：选好的城市仍连同省份交回
    public void provinceScreenRecreatedWhileCitiesAreOpenStillReturnsTheArea() throws Exception {
        ActivityController<SelectProvinceActivity> c = Robolectric.buildActivity(SelectProvinceActivity.class).setup();
        ListView provinces = c.get().findViewById(R.id.area_list);
        waitFor(() -> provinces.getAdapter().getCount() == 3);
        provinces.performItemClick(null, 1, 1);                                           // 江苏省
        SelectCityActivity city = next(SelectCityActivity.class);
        // Recreates the province screen while the city list is still open. The city result then
        // goes to the new instance, c.get(), which must still remember 江苏省.
        c.recreate();
        ((ListView) city.findViewById(R.id.area_list)).performItemClick(null, 1, 1);      // 苏州市
        shadowOf(c.get()).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        SelectAreaBean area = (SelectAreaBean) shadowOf(c.get()).getResultIntent().getSerializableExtra("area");
        assertEquals("江苏省", area.getProvinceName());
        assertEquals("苏州市", area.getCityName());
    }

    @Test // 相册、相机上传；上传失败；查看；编辑删除
    public void albumUploadsViewsAndDeletesPhotos() throws Exception {
        Activity main = me();
        click(main, R.id.user_photo_layout);
        // Registered after the album screen is opened and before any camera flow, so calls on
        // MediaStore's authority reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        PEUserAlbumActivity album = next(PEUserAlbumActivity.class);
        GridView grid = album.findViewById(R.id.gv_album);
        waitFor(() -> CacheHelper.getUserACache(UMAppConfig.userBean).getAsObject("cAlbum") != null);
        assertEquals(1, grid.getAdapter().getCount());                   // 只有“添加”格

        // With an empty album, the only cell is 添加 at index 0. After one upload it moves to index
        // 1.
        grid.performItemClick(null, 0, 0);
        chooseInDialog(R.id.select_photo);
        shadowOf(album).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(albumPhoto("b.png"))));
        waitFor(() -> "上传成功".equals(toast()));

        grid.performItemClick(null, 1, 1);
        chooseInDialog(R.id.take_photo);
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        write(shot, bitmap());
        // Clears the earlier 上传成功 toast so the wait below needs a new one.
        ShadowToast.reset();
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "上传成功".equals(toast()));
        // Two photos plus the 添加 cell make three cells.
        assertEquals(3, grid.getAdapter().getCount());

        // 相机没写出图片：服务器拒收，相册不变
        grid.performItemClick(null, 2, 2);
        chooseInDialog(R.id.take_photo);
        camera = started();
        // Overwrites the shot with an empty file, so the upload is refused.
        write(shot, null);
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "上传失败".equals(toast()));
        assertEquals(3, grid.getAdapter().getCount());

        // The cached album must list two photos before the viewer is opened from cell 1.
        waitFor(() -> ((ImageListBean) CacheHelper.getUserACache(UMAppConfig.userBean)
                .getAsObject("cAlbum")).getImageBeanList().size() == 2);
        grid.performItemClick(null, 1, 1);
        PEUserAlbumViewerActivity viewer = next(PEUserAlbumViewerActivity.class);
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.photo_pager)).getAdapter().getCount());

        click(album, R.id.header_btn_right);                              // 编辑
        // Edit mode shows only the two photos, without the 添加 cell.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_delete).performClick();
        chooseInDialog(R.id.btn_ok);
        waitFor(() -> "删除成功".equals(toast()));
        // After the delete is confirmed, one photo remains.
        assertEquals(1, grid.getAdapter().getCount());

        // 简历预览从服务器读相册：剩一张
        click(main, R.id.tv_preview_resume);
        PEResumePreviewActivity preview = next(PEResumePreviewActivity.class);
        GridView photos = preview.findViewById(R.id.gv_user_photos);
        waitFor(() -> photos.getAdapter().getCount() == 1);
    }

    @Test
    public void resumePreviewShowsTheProfileTagsAndPhotos() throws Exception {
        Activity main = open("13800000002");
        File f = albumPhoto("c.png");
        // Uploads one photo through the service directly, so the preview must load it from the
        // server.
        call(l -> UserAccountService.getInstance().user_upload_photo(f, l));
        click(main, R.id.tv_preview_resume);
        PEResumePreviewActivity preview = next(PEResumePreviewActivity.class);
        assertEquals("李娜", text(preview, R.id.tv_user_name));
        assertEquals("杭州市", text(preview, R.id.tv_user_hometown));
        assertEquals("性格开朗，擅长沟通。", text(preview, R.id.tv_user_introduce));
        TextView job = preview.findViewById(R.id.cur_work_tag).findViewById(R.id.tv_occupation);
        waitFor(() -> "导购".equals(job.getText().toString()));          // 当前岗位标签
        GridView photos = preview.findViewById(R.id.gv_user_photos);
        waitFor(() -> photos.getAdapter().getCount() == 1);
    }

    @Test // 下拉刷新：显示服务器上的新资料
    public void resumePreviewPullShowsTheNewProfile() throws Exception {
        Activity main = me();
        click(main, R.id.tv_preview_resume);
        PEResumePreviewActivity preview = next(PEResumePreviewActivity.class);
        update("brief", "只做晚班");
        // The preview has its own pull-to-refresh view, id refreshView.
        refresh(preview, R.id.refreshView);
        assertEquals("只做晚班", text(preview, R.id.tv_user_introduce));
    }

    @Test // 无人登录时打开相册浏览：空相册，不崩溃
    public void albumViewerWithNoUserIsEmpty() {
        // No user is logged in. The viewer must start with an empty pager and not crash.
        UMAppConfig.userBean = null;
        PEUserAlbumViewerActivity viewer = start(PEUserAlbumViewerActivity.class);
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.photo_pager)).getAdapter().getCount());
    }
}
