/*
 * Robolectric tests of the app grid and its server ad tile, the section list, the download
 * service, the web ad screen, the native ad test screen and a declared share activity. Each test
 * builds views on a resumed plain Activity, lays them out at a fixed size and drives taps. It then
 * reads started activities, services and toasts from the shadows. The ad server is a local stub,
 * named by the "adserver" system property that AdRequest reads.
 */
package com.gm.adguardpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gm.adguardpro.capture.vpn.AdVpnService;
import com.gm.adguardpro.capture.vpn.Command;
import com.gm.adguardpro.mvc.activity.AdWebViewActivity;
import com.gm.adguardpro.mvc.activity.DialogOpenActivity;
import com.gm.adguardpro.mvc.activity.TestActivity;
import com.gm.adguardpro.mvc.activity.WelcomActivity;
import com.gm.adguardpro.mvc.adapter.AppListAdapter;
import com.gm.adguardpro.mvc.adapter.ApplistAdapter2;
import com.gm.adguardpro.mvc.bean.DTOApp;
import com.gm.adguardpro.mvc.bean.DTOAppGroup;
import com.gm.adguardpro.mvc.bean.DTOCategory;
import com.gm.adguardpro.net.AdFromServer;
import com.gm.adguardpro.net.DownloadRecommdAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAppGridTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so host is a fresh resumed activity every time.
     */
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * appType "video" is the only type whose tile reacts to a tap.
     */
    static DTOApp video(String name, String packageName) {
        DTOApp app = new DTOApp(0, "video");
        app.setAppName(name);
        app.setPackageName(packageName);
        return app;
    }

    /**
     * Exact 1080 by 1920 specs give the list a real size, so its rows get attached and getChildAt
     * finds them.
     */
    RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A second pass, so that nested grids lay out their tiles too.
        adapter.notifyDataSetChanged();
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String tileName(RecyclerView grid, int position) {
        // getChildAt counts attached children, which matches the position only while every tile
        // fits on screen.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.item_app_tv)).getText().toString();
    }

    static void tapTile(RecyclerView grid, int position) {
        grid.getChildAt(position).findViewById(R.id.item_app_lin).performClick();
        // Runs work the click posted to the main looper, such as toasts and activity starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridShowsItsSectionAndAppsWithTheServerAdLastAndRoutesTaps() throws Exception {
        // The string returned by AdServerStub.start(0) becomes the base URL that AdRequest uses.
        System.setProperty("adserver", AdServerStub.start(0));
        ApplistAdapter2 adapter = new ApplistAdapter2(host);
        // One package that is installed, this app itself, and one that is not.
        List<DTOApp> apps = new ArrayList<>(Arrays.asList(video("自己", "com.gm.adguardpro"), video("缺少", "no.such.app")));
        adapter.addData(Arrays.asList(new DTOCategory(0, "视频"), new DTOCategory(1, apps)));
        RecyclerView list = show(adapter);
        assertEquals("视频", ((TextView) list.getChildAt(0).findViewById(R.id.section_tv)).getText().toString());
        RecyclerView grid = list.getChildAt(1).findViewById(R.id.itemapp_recyclerview);
        // Two apps plus the server ad tile, which comes last.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("推荐应用", tileName(grid, 2));

        // With the VPN running, tapping an installed video app opens WelcomActivity.
        AdVpnService.vpnStatus = 1;
        tapTile(grid, 0);
        assertEquals(WelcomActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // A package that is not installed shows the not-installed toast instead.
        tapTile(grid, 1);
        assertEquals("程序未安装", ShadowToast.getTextOfLatestToast());

        // MainActivity must be alive to receive the IsOpen event that the dialog posts.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AdVpnService.vpnStatus = 6;
        // A null prepare result means consent is already given, so starting needs no system
        // dialog.
        ShadowVpnService.setPrepareResult(null);
        // With the VPN stopped, the tap asks first through DialogOpenActivity, which is recorded
        // on the application rather than on host.
        tapTile(grid, 0);
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogOpenActivity.class.getName(), dialog.getComponent().getClassName());
        // Confirming posts IsOpen type 200 with open true, which makes MainActivity start
        // AdVpnService with START.
        MainActivityTest.tap(Robolectric.buildActivity(DialogOpenActivity.class, dialog).setup().get(), R.id.dialog_confirm);
        assertEquals(Command.START.ordinal(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("COMMAND", -1));
        // Tears MainActivity down once the service start has been checked.
        main.pause().stop().destroy();

        // The ad tile, with the link the stub served, starts DownloadRecommdAppService with that
        // link as download_url.
        tapTile(grid, 2);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadRecommdAppService.class.getName(), download.getComponent().getClassName());
        assertEquals(AdFromServer.imagelinkurl, download.getStringExtra("download_url"));
        // With a page link instead, the same tile opens it with ACTION_VIEW.
        AdFromServer.imagelinkurl = "http://127.0.0.1/ad.html";
        tapTile(grid, 2);
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AdFromServer.imagelinkurl, view.getDataString());
    }

    @Test
    public void withAnAdTitleButNoIconTheLastTileIsStillItsApp() throws Exception {
        System.setProperty("adserver", AdServerStub.start(0));
        ApplistAdapter2 adapter = new ApplistAdapter2(host);
        // Cleared before addData, so the adapter sees no ad icon even if an ad title was fetched.
        AdFromServer.drawable = null;
        adapter.addData(Arrays.asList(new DTOCategory(1, new ArrayList<>(Arrays.asList(video("缺少", "no.such.app"))))));
        RecyclerView list = show(adapter);
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.itemapp_recyclerview);
        assertEquals(1, grid.getAdapter().getItemCount());
        AdVpnService.vpnStatus = 1;
        tapTile(grid, 0);
        assertEquals("程序未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appListShowsHeaderAndAppRows() {
        RecyclerView list = show(new AppListAdapter(R.layout.item_app, R.layout.item_app_section,
                Arrays.asList(new DTOAppGroup(true, "工具"), new DTOAppGroup(video("应用", "a.b")))));
        assertEquals("工具", ((TextView) list.getChildAt(0).findViewById(R.id.section_tv)).getText().toString());
        assertEquals("应用", tileName(list, 1));
    }

    @Test
    public void downloadServiceEnqueuesTheUrl() {
        // startCommand(0, 1) runs onStartCommand once with start id 1.
        Robolectric.buildService(DownloadRecommdAppService.class,
                new Intent().putExtra("download_url", "http://127.0.0.1/app.apk")).create().startCommand(0, 1);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow records each enqueue, so exactly one request with the given URL shows the
        // extra was passed through unchanged.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("http://127.0.0.1/app.apk", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void webAdLoadsItsUrlNativeAdTestGetsNoAdAndShareCallbackIsThere() throws Exception {
        AdWebViewActivity web = Robolectric.buildActivity(AdWebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/ad.html")).setup().get();
        // The activity's only view, the WebView, is the first child of the content frame.
        View content = ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/ad.html", shadowOf((WebView) content).getLastLoadedUrl());

        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // With no native ad, the test screen reports it in a toast, which is matched here
        // verbatim.
        MainActivityTest.tap(test, R.id.loadNative);
        assertEquals(":onNoAD：：：：：：", ShadowToast.getTextOfLatestToast());

        // getActivityInfo throws NameNotFoundException, failing the test, when WBShareActivity is
        // not declared in the manifest.
        app.getPackageManager().getActivityInfo(new ComponentName(app, WBShareActivity.class), 0);
    }
}
