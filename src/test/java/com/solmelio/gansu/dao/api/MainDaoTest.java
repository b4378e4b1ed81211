/*
 * Drives MainDao against the mock server to pin down where each call goes and how its answer is
 * judged. Some calls use a complete URL or a path to a static JSON file instead of an API route.
 * Several count a parsed answer as failed when a key is empty or missing, so these tests feed both
 * cases. The download tests write into a temporary folder and record every progress callback as
 * "current/total/done" text.
 */
package com.solmelio.gansu.dao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solmelio.gansu.common.network.download.DownloadManager.DownloadTask.ProgressListener;
import com.solmelio.gansu.dao.manager.ConfigManager;
import com.solmelio.gansu.dao.model.params.main.ChannelInfoParams;
import com.solmelio.gansu.dao.model.params.main.ChannelListParams;
import com.solmelio.gansu.dao.model.params.main.NewsVersionParams;
import com.solmelio.gansu.dao.model.params.main.OpenAppParams;
import com.solmelio.gansu.dao.model.params.main.RequestSplashADParam;
import com.solmelio.gansu.dao.model.params.main.VersionUpdateParams;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.user.IntegralDetailParams;
import com.solmelio.gansu.dao.model.params.user.IntegralRuleParams;
import com.solmelio.gansu.dao.model.params.user.PersonalIntegralParams;
import com.solmelio.gansu.dao.model.response.ChannelListResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainDaoTest extends DaoTestBase {

    /**
     * Prefix of the channel, site and appTpl routes; other routes are spelled out in full.
     */
    private static final String CONFIG = "/configapi/api/config/";

    /**
     * Fresh folder per test, so a file left by one download never satisfies another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> progress = new ArrayList<>();
    /**
     * Records each callback as text, e.g. a 3-byte download ends with "3/3/true".
     */
    private final ProgressListener listener = (current, total, done) ->
            progress.add(current + "/" + total + "/" + done);

    private MainDao dao() {
        return new MainDao(context, apiConfig);
    }

    @Test
    public void versionUpdateAndSplashAdsAreParsedFromTheirUrls() throws Exception {
        VersionUpdateParams version = new VersionUpdateParams();
        // Absolute URLs keep their own path; the rewrite only changes the host.
        version.setJsonUrl("https://cdn.example/json/version.json");
        check(() -> dao().fetchVersionUpdate(version), "GET", "/json/version.json");
        RequestSplashADParam splash = new RequestSplashADParam();
        splash.setJsonUrl("https://cdn.example/json/splash.json");
        check(() -> dao().fetchSplashAd(splash), "GET", "/json/splash.json");
    }

    @Test
    public void channelListComesFromTheApiOrAStaticFile() throws Exception {
        ChannelListParams params = withId(new ChannelListParams());
        assertEquals("id=12", check(() -> dao().fetchChannelList(params), "POST",
                CONFIG + "channel/getChannelList").getBody().readUtf8());
        // With jsonPath set, the same call fetches that file, and an empty id in it counts as
        // failure.
        params.setJsonPath("json/channels.json");
        answer("{\"id\":\"7\"}");
        assertTrue(dao().fetchChannelList(params)._success);
        assertEquals("/json/channels.json", server.takeRequest().getPath());
        answer("{\"id\":\"\"}");
        assertFalse(dao().fetchChannelList(params)._success);
    }

    @Test
    public void childChannelsEndInList() throws Exception {
        answer("{\"children\":[\"a\",\"b\"]}");
        // Children from the answer are expected in list, with children cleared.
        ChannelListResult result = dao().fetchChildChannelList(withId(new ChannelListParams()));
        assertTrue(result._success);
        assertEquals(List.of("a", "b"), result.getList());
        assertNull(result.getChildren());
        assertEquals(CONFIG + "channel/getChildChannelListByCode", server.takeRequest().getPath());
    }

    @Test
    public void channelInfoAndAppConfigArePosted() throws Exception {
        assertEquals("id=12", check(() -> dao().fetchChannelInfo(withId(new ChannelInfoParams())),
                "POST", CONFIG + "channel/getChannelById").getBody().readUtf8());
        // The app config call takes no parameters yet still posts.
        check(() -> dao().fetchAppConfig(), "POST", CONFIG + "appTpl/getClienttplData");
    }

    @Test
    public void runTypeIsHighOrNot() throws Exception {
        // fetchRunType is called with no config argument, so the shared ConfigManager gets this
        // test's config first.
        ConfigManager.getInstance().setConfig(apiConfig);
        answer("{\"runType\":\"HIGH\"}");
        assertTrue(dao().fetchRunType()._success);
        assertEquals("/json/runType.json", server.takeRequest().getPath());
        answer("{\"runType\":\"low\"}");
        // A run type of "low" must give an unsuccessful result even though the JSON parsed.
        assertFalse(dao().fetchRunType()._success);
    }

    @Test
    public void downloadWritesTheFileOrSkipsAnExistingOne() throws Exception {
        answer("abc");
        File file = new File(folder.getRoot(), "a.png");
        // The trailing slash of the URL is dropped before the request, so the path is
        // "/pics/a.png".
        assertTrue(dao().downloadFile(file.getPath(), "https://cdn.example/pics/a.png/", listener));
        assertEquals("abc", new String(Files.readAllBytes(file.toPath())));
        assertEquals("/pics/a.png", server.takeRequest().getPath());
        // 3 bytes of a 3-byte body: the last callback is the done one.
        assertEquals("3/3/true", progress.get(progress.size() - 1));
        progress.clear();
        // The file now exists, so no request is made and a single callback reports "100/100/true".
        assertTrue(dao().downloadFile(file.getPath(), "https://cdn.example/pics/a.png", listener));
        assertEquals(List.of("100/100/true"), progress);
        // Still one request in total, so the second call stayed local.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void downloadFilesStopsAtTheFirstFailure() {
        // Only one answer is queued: the first 404 must stop the loop before b.png is asked for.
        server.enqueue(new MockResponse().setResponseCode(404));
        assertFalse(dao().downloadFiles(folder.getRoot().getPath(),
                List.of("https://cdn.example/a.png", "https://cdn.example/b.png"), null));
        assertEquals(1, server.getRequestCount());
        // The failed download leaves no a.png behind.
        assertFalse(new File(folder.getRoot(), "a.png").exists());
    }

    @Test
    public void siteInfoComesFromTheStaticFileOrTheApi() throws Exception {
        answer("{\"id\":\"gs\"}");
        // true selects the static site file; an answer with an id succeeds.
        assertTrue(dao().fetchSiteInfo(true)._success);
        assertEquals("/json/config/site.sitejson", server.takeRequest().getPath());
        answer("{}");
        assertFalse(dao().fetchSiteInfo(true)._success);
        // Drains the second recorded request so check below reads its own.
        server.takeRequest();
        // false selects the API route instead.
        check(() -> dao().fetchSiteInfo(false), "GET", CONFIG + "site/getSiteInfo");
    }

    @Test
    public void subscribeAndPointsArePosted() throws Exception {
        // Member and integral routes use their own prefixes, not CONFIG.
        assertEquals("id=12", check(() -> dao().subscribe(withId(new CommonParams())), "POST",
                "/memberapi/api/member/subscribe").getBody().readUtf8());
        check(() -> dao().fetchIntegralDetail(withId(new IntegralDetailParams())), "POST",
                "/integralapi/api/integral/detail/list");
        check(() -> dao().fetchPersonalIntegral(withId(new PersonalIntegralParams())), "POST",
                "/integralapi/api/integral/user/query");
        check(() -> dao().fetchIntegralRule(withId(new IntegralRuleParams())), "POST",
                "/integralapi/api/integral/rule/display");
    }

    @Test
    public void openAppIsReportedByGet() throws Exception {
        // Opening the app is reported by GET, so the id appears as a query.
        check(() -> dao().reportOpenApp(withId(new OpenAppParams())), "GET",
                "/operationapi/api/operation/statistics/openApp?id=12");
    }

    @Test
    public void newsVersionSucceedsWhenAnyCountIsSet() throws Exception {
        NewsVersionParams params = new NewsVersionParams();
        params.setJsonPath("json/version/news.json");
        // One nonzero count is enough for success; all zeros give failure.
        answer("{\"C\":0,\"S\":0,\"L\":3}");
        assertTrue(dao().fetchNewsVersion(params)._success);
        assertEquals("/json/version/news.json", server.takeRequest().getPath());
        answer("{\"C\":0,\"S\":0,\"L\":0}");
        assertFalse(dao().fetchNewsVersion(params)._success);
    }

    @Test
    public void failuresGiveNoSuccessAndLeaveNoFile() {
        // Each case queues one answer: a 500 status, unreadable JSON, another 500, and a body cut
        // mid-transfer.
        server.enqueue(new MockResponse().setResponseCode(500));
        // A 500 gives no body to parse, so the result is the unsuccessful empty one.
        assertFalse(dao().fetchChannelInfo(new ChannelInfoParams())._success);
        answer("not json");
        assertFalse(dao().fetchAppConfig()._success);
        server.enqueue(new MockResponse().setResponseCode(500));
        VersionUpdateParams version = new VersionUpdateParams();
        version.setJsonUrl("https://cdn.example/json/version.json");
        assertFalse(dao().fetchVersionUpdate(version)._success);
        // The server drops the connection while sending the body, so the stream read fails
        // mid-file.
        server.enqueue(new MockResponse().setBody("abcdef")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        File file = new File(folder.getRoot(), "cut.png");
        assertFalse(dao().downloadFile(file.getPath(), "https://cdn.example/cut.png", null));
        // The partly written file must be deleted after the failure.
        assertFalse(file.exists());
    }
}
