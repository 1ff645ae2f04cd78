/*
 * Covers the network layer: which response codes count as success, the type values of the three
 * code requests, and the no-login event on code 110. It also covers the loading dialog and toasts
 * shown around requests, and the remaining NetApi paths. Calls made with blockingFirst or execute
 * wait on the test thread. Those observed on the main thread need settle() before their results
 * are checked.
 */
package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.Log;

import com.sybetec.paiqian.client.bean.UserVo;
import com.sybetec.paiqian.client.event.NoLoginEvent;
import com.sybetec.paiqian.client.net.NetApi;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.net.request.SendCodeVo;
import com.sybetec.paiqian.client.ui.BindPersonnelActivity;
import com.sybetec.paiqian.client.ui.MainActivity;
import com.sybetec.paiqian.client.ui.dialog.LoadingDialog;
import com.sybetec.paiqian.client.ui.fragment.BaseFragment;
import com.sybetec.paiqian.client.ui.fragment.HRFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NetTest extends AppTestBase {

    public static class NoLoginEvents {
        public int count;

        @Subscribe
        public void onNoLogin(NoLoginEvent event) {
            count++;
        }
    }

    @Test
    public void onlyCodeOneIsSuccess() {
        NetResponse<Void> response = new NetResponse<>();
        // 0 is the backend's refusal, 110 its no-login answer, and 2 is some other code; none of
        // them is success.
        for (int code : new int[]{0, 110, 2}) {
            response.code = code;
            assertFalse(response.isSuccess());
        }
        response.code = 1;
        assertTrue(response.isSuccess());
    }

    @Test
    public void sendCodeTypes() {
        // The backend uses these types. send_code refuses type 10 for a registered mobile and 20
        // for an unregistered one. Register accepts a code of type 10 or 20, and bind_mobile only
        // one of type 30.
        assertEquals(10, (int) SendCodeVo.createRegister(MOBILE).getType());
        assertEquals(20, (int) SendCodeVo.createResetPass(MOBILE).getType());
        assertEquals(30, (int) SendCodeVo.createBindMobile(MOBILE).getType());
        assertEquals(MOBILE, SendCodeVo.createBindMobile(MOBILE).getMobile());
    }

    @Test
    public void tokenIsSentAndCode110PostsNoLoginEvent() {
        NoLoginEvents events = new NoLoginEvents();
        // Registered before the first call, so the no-login answer that call gets is counted.
        EventBus.getDefault().register(events);
        // Without a token, the backend answers 110 for /client/app/ paths, and this must post
        // exactly one NoLoginEvent.
        assertEquals(110, NetManager.getInstance().userInfo().blockingFirst().code);
        assertEquals(1, events.count);
        signIn();
        assertEquals(MOBILE, NetManager.getInstance().userInfo().blockingFirst().data.getMobile());
        // Still 1: a call with a valid token posts no further event.
        assertEquals(1, events.count);
    }

    @Test
    public void netObserverShowsLoadingAndToastsRefusalsAndErrors() throws InterruptedException {
        signIn();
        BindPersonnelActivity bind = start(BindPersonnelActivity.class);
        // No personnel record has id card 000, so the preview is refused and its msg becomes the
        // toast.
        type(bind, R.id.vEtIdCard, "000");
        bind.findViewById(R.id.vBtnBindPreview).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        settle();
        assertFalse(loading.isShowing());
        assertEquals("未找到该身份证号的人事档案", toast());
        // With the server stopped, the next request fails to connect. The toast then carries the
        // exception's message, and an error is logged under the CrashReport tag.
        backend.stop();
        click(bind, R.id.vBtnBindPreview);
        assertFalse(loading.isShowing());
        assertTrue(toast().startsWith("Failed to connect"));
        assertTrue(ShadowLog.getLogsForTag("CrashReport").stream().anyMatch(log -> log.type == Log.ERROR));
    }

    @Test
    public void loadingObserverShowsLoadingUntilTheAnswer() throws InterruptedException {
        MainActivity main = openMain();
        BaseFragment fragment = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag(HRFragment.class.getName());
        // A one-element array lets the anonymous observer pass its result out, since captured
        // locals must be effectively final.
        String[] name = new String[1];
        // The answer is delivered on the main looper, so the dialog stays showing until settle()
        // runs it.
        NetManager.getInstance().userInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragment.new LoadingObserver<UserVo>() {
                    @Override
                    protected void onSuccess(UserVo data) {
                        name[0] = data.getName();
                    }
                });
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        settle();
        assertFalse(loading.isShowing());
        assertEquals(MOBILE, name[0]);
    }

    @Test
    public void apiClientReachesEveryRemainingPath() throws Exception {
        signIn();
        NetApi api = NetManager.getInstance();
        // The backend stores the part's body under a name made of its file count and the filename,
        // and returns that name's /files/ URL. Fetching that URL gives back "hello".
        String url = api.uploadImage(MultipartBody.Part.createFormData("file", "a.txt",
                RequestBody.create(MediaType.parse("text/plain"), "hello"))).blockingFirst().data;
        assertEquals("hello", new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
        assertEquals(2, api.newsListTop().blockingFirst().data.size());
        assertEquals("公司新闻 26", api.newsListTopAsync().execute().body().data.get(1).getTitle());
        assertEquals(2, api.bannerListAsync().execute().body().data.size());
        assertEquals("薪资查询", api.serviceListAsync().execute().body().data.get(0).getName());
        // the Call variant sends the path with the Observable variant's method
        assertEquals("POST", api.serviceListAsync().request().method());
    }
}
