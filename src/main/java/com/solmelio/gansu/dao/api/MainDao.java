/*
 * Fetches startup data (version update, channel lists, app configuration, splash ads, run type,
 * site info and news version) and handles subscription, points, open app statistics and file
 * downloads. Most calls give ApiRequest a relative service path plus the apiConfig from BaseDao.
 * Others take a full JSON address from their params or from ConfigManager. Version update and
 * splash ads read the raw body with requestRaw and hand it to ResultParser. Several static JSON
 * fetches replace the result's success flag with a check on the returned content. downloadFiles
 * calls downloadFile once per URL and shares the same listener across them.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;
import android.text.TextUtils;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.http.ApiConfig;
import com.solmelio.gansu.common.network.http.ApiRequest;
import com.solmelio.gansu.common.network.http.core.HttpMethod;
import com.solmelio.gansu.common.network.http.core.RequestParam;
import com.solmelio.gansu.common.network.dao.BaseDao;
import com.solmelio.gansu.common.network.download.DownloadManager.DownloadTask.ProgressListener;
import com.solmelio.gansu.common.utils.LogUtil;
import com.solmelio.gansu.dao.manager.ConfigManager;
import com.solmelio.gansu.dao.parser.ResultParser;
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
import com.solmelio.gansu.dao.model.response.config.AppConfigBean;
import com.solmelio.gansu.dao.model.response.main.ChannelInfoResponse;
import com.solmelio.gansu.dao.model.response.main.NewsVersionResponse;
import com.solmelio.gansu.dao.model.response.main.RequestSiteInfoResult;
import com.solmelio.gansu.dao.model.response.main.RunTypeJsonResponse;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;
import com.solmelio.gansu.dao.model.response.user.IntegralDetailBaseResponse;
import com.solmelio.gansu.dao.model.response.user.IntegralRuleResponse;
import com.solmelio.gansu.dao.model.response.user.PersonalIntegralResponse;

import java.io.File;
import java.util.List;

public class MainDao extends BaseDao {


    public MainDao(Context context, ApiConfig apiConfig) {
        super(context, apiConfig);
    }

    /**
     * 检测更新
     */
    public VersionUpdateResult fetchVersionUpdate(VersionUpdateParams params) {
        // The address comes entirely from params.getJsonUrl(), so requestRaw gets an empty sub
        // path, and the raw GET body is turned into a result by ResultParser.
        ApiRequest apiRequest = new ApiRequest(params.getJsonUrl(), this.apiConfig);
        return ResultParser.parseVersionUpdateResult(apiRequest.requestRaw("",
                HttpMethod.GET));
    }

    /**
     * 获取频道栏目列表
     */
    public ChannelListResult fetchChannelList(ChannelListParams params) {
        // An empty JSON path selects a POST to the channel service with the params map; otherwise
        // the static JSON at that path is fetched with GET and no parameters.
        if (TextUtils.isEmpty(params.getJsonPath())) {
            ApiRequest apiRequest = new ApiRequest(
                    "configapi/api/config/channel/getChannelList", this.apiConfig);
            return apiRequest.request(
                    ChannelListResult.class, HttpMethod.POST, params.getMap());
        } else {
            ApiRequest apiRequest = new ApiRequest(params.getJsonPath(), this.apiConfig);
            ChannelListResult result = apiRequest.request(
                    ChannelListResult.class, HttpMethod.GET, null);
            // For static JSON, success is taken to mean a non-empty id; for example, a document
            // without an id, or with id "", gives false.
            result.set_success(!TextUtils.isEmpty(result.getId()));
            return result;
        }
    }

    /**
     * 获取应用配置接口
     */
    public AppConfigBean fetchAppConfig() {
        ApiRequest apiRequest = new ApiRequest(
                "configapi/api/config/appTpl/getClienttplData", this.apiConfig);
        // The body comes from a new CommonParams, so this call takes no input from the caller.
        return apiRequest.request(AppConfigBean.class,
                HttpMethod.POST, new CommonParams().getMap());
    }


    /**
     * 获取开屏广告列表
     */
    public SplashADResult fetchSplashAd(RequestSplashADParam params) {
        ApiRequest apiRequest = new ApiRequest(params.getJsonUrl(), this.apiConfig);
        return ResultParser.parseSplashAdResult(apiRequest.requestRaw("",
                HttpMethod.GET));
    }

    /**
     * 获取运行模式，"high" 时视为成功
     */
    public RunTypeJsonResponse fetchRunType() {
        ConfigManager configManager = ConfigManager.getInstance();
        // The address is the configured base URL with "json/runType.json" appended directly, so
        // the base URL must end with "/".
        ApiRequest apiRequest = new ApiRequest(
                configManager.getConfig().getBaseUrl() + "json/runType.json", this.apiConfig);
        RunTypeJsonResponse res = apiRequest.request(
                RunTypeJsonResponse.class, HttpMethod.GET, null);
        // Success means the run type equals "high" ignoring case, so "HIGH" gives true, while
        // "low" or a null run type gives false.
        res._success = "high".equalsIgnoreCase(res.getRunType());

        return res;
    }

    /**
     * 下载文件
     */
    public boolean downloadFile(String path, String urlStr,
                                ProgressListener listener) {

        // Stays false when path or urlStr is null, or when an exception is caught below.
        boolean ret = false;

        try {
            if (path != null && urlStr != null) {
                File file = new File(path);
                // A file that already exists counts as downloaded: the listener gets a complete
                // 100 of 100 report and true is returned without any request.
                if (file.exists()) {
                    if (listener != null) {
                        listener.onProgress(100, 100, true);
                    }
                    return true;
                }
                // Only one trailing slash is removed; for example, "a/b/" becomes "a/b", while
                // "a/b//" becomes "a/b/".
                if (urlStr.endsWith("/")) {
                    urlStr = urlStr.substring(0, urlStr.length() - 1);
                }

                ApiRequest apiRequest = new ApiRequest(urlStr,
                        this.apiConfig);
                // The destination file and the progress listener go to the request as the "file"
                // and "callback" parameters; the listener may be null here.
                RequestParam fileParam = apiRequest.createParam("file",
                        file);
                RequestParam callbackParam = apiRequest.createParam("callback",
                        listener);
                // Only a return code of 0 from execute counts as success; any other code leaves
                // ret false.
                ret = apiRequest.execute("",
                        HttpMethod.DOWNLOAD, fileParam, callbackParam) == 0;
            }

        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller only sees false.
            LogUtil.error("MainDao " + e.getMessage());
        }

        return ret;
    }

    /**
     * 依次下载文件，遇到失败即停止
     */
    public boolean downloadFiles(String pic_path, List<String> urls,
                                 ProgressListener listener) {
        // A null or empty list returns false without downloading.
        boolean ret = false;
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                // The local name is pic_path plus the URL's last segment with its slash; for
                // example, "/pics" and ".../img/a.png" give "/pics/a.png".
                ret = downloadFile(pic_path
                        + url.substring(url.lastIndexOf("/")), url, listener);
                // Stops at the first failure, so later URLs are not tried, while files already
                // saved stay on disk and are skipped as existing on a later call.
                if (!ret) {
                    break;
                }
            }
        }

        return ret;
    }

    public ChannelInfoResponse fetchChannelInfo(ChannelInfoParams params) {
        ApiRequest apiRequest = new ApiRequest(
                "configapi/api/config/channel/getChannelById", this.apiConfig);
        // The channel lookup sends the params map by POST and does not check the JSON path the way
        // the two channel list methods do.
        return apiRequest.request(ChannelInfoResponse.class, HttpMethod.POST, params.getMap());
    }

    /**
     * 获取栏目子节点列表
     */
    public ChannelListResult fetchChildChannelList(ChannelListParams params) {
        ChannelListResult result;
        if (TextUtils.isEmpty(params.getJsonPath())) {
            ApiRequest apiRequest = new ApiRequest(
                    "configapi/api/config/channel/getChildChannelListByCode", this.apiConfig);
            result = apiRequest.request(
                    ChannelListResult.class, HttpMethod.POST, params.getMap());
            // Moves the service's children into list and clears children, so callers read list in
            // both branches.
            if (result.getChildren() != null) {
                result.setList(result.getChildren());
                result.setChildren(null);
            }
        } else {
            ApiRequest apiRequest = new ApiRequest(params.getJsonPath(), this.apiConfig);
            result = apiRequest.request(
                    ChannelListResult.class, HttpMethod.GET, null);
            // As in fetchChannelList, a static JSON result counts as successful only when its id
            // is not empty.
            result.set_success(!TextUtils.isEmpty(result.getId()));
        }
        return result;
    }

    /**
     * 获取站点信息
     */
    public RequestSiteInfoResult fetchSiteInfo(boolean isGansuHefeng) {
        RequestSiteInfoResult result;
        // The flag selects either the static site JSON (GET, no parameters, success from a
        // non-empty id) or the site service (GET with a default CommonParams map).
        if (isGansuHefeng) {
            ApiRequest apiRequest = new ApiRequest(
                    "https://media-cloud.example/json/config/site.sitejson", this.apiConfig);
            result = apiRequest.request(
                    RequestSiteInfoResult.class, HttpMethod.GET, null);
            result._success = !TextUtils.isEmpty(result.getId());
        } else {
            ApiRequest apiRequest = new ApiRequest(
                    "configapi/api/config/site/getSiteInfo", this.apiConfig);
            result = apiRequest.request(
                    RequestSiteInfoResult.class, HttpMethod.GET, new CommonParams().getMap());
        }
        return result;
    }

    /**
     * 添加订阅
     */
    public CommonResponse subscribe(CommonParams params) {
        ApiRequest apiRequest = new ApiRequest(
                "memberapi/api/member/subscribe", this.apiConfig);
        // Subscription and the three points calls below all POST their params map to relative
        // service paths.
        return apiRequest.request(CommonResponse.class,
                HttpMethod.POST, params.getMap());
    }

    /**
     * 获取积分明细列表
     */
    public IntegralDetailBaseResponse fetchIntegralDetail(IntegralDetailParams params) {
        ApiRequest apiRequest = new ApiRequest(
                "integralapi/api/integral/detail/list", this.apiConfig);
        return apiRequest.request(IntegralDetailBaseResponse.class,
                HttpMethod.POST, params.getMap());
    }

    /**
     * 获取个人积分信息
     */
    public PersonalIntegralResponse fetchPersonalIntegral(PersonalIntegralParams params) {
        ApiRequest apiRequest = new ApiRequest(
                "integralapi/api/integral/user/query", this.apiConfig);
        return apiRequest.request(PersonalIntegralResponse.class,
                HttpMethod.POST, params.getMap());
    }

    /**
     * 获取积分规则
     */
    public IntegralRuleResponse fetchIntegralRule(IntegralRuleParams params) {
        ApiRequest apiRequest = new ApiRequest(
                "integralapi/api/integral/rule/display", this.apiConfig);
        return apiRequest.request(IntegralRuleResponse.class,
                HttpMethod.POST, params.getMap());
    }

    /**
     * 统计应用打开信息
     */
    public CommonResponse reportOpenApp(OpenAppParams params) {
        ApiRequest apiRequest = new ApiRequest(
                "operationapi/api/operation/statistics/openApp", this.apiConfig);
        // The open app report is sent by GET, and only its CommonResponse is returned.
        return apiRequest.request(CommonResponse.class,
                HttpMethod.GET, params.getMap());
    }

    /**
     * 检测新闻版本
     */
    public NewsVersionResponse fetchNewsVersion(NewsVersionParams params) {
        // The JSON address comes from the params, and the request is sent with no parameters.
        ApiRequest apiRequest = new ApiRequest(params.getJsonPath(), this.apiConfig);
        NewsVersionResponse response = apiRequest.request(NewsVersionResponse.class, HttpMethod.GET, null);
        // Success means at least one of c, s or l is non-zero; for example, all three at 0 give
        // false, while c = 0, s = 0, l = 3 give true.
        response.set_success(response.getC() != 0 || response.getS() != 0 || response.getL() != 0);
        return response;
    }
}
