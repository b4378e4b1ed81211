/*
 * Wraps the message board service endpoints: uploading an image, fetching details, lists, search
 * results, statistics and the lookup lists of domains, leaders, departments and types, and adding,
 * editing and deleting messages. Each method builds a new ApiRequest on an absolute endpoint
 * address with the apiConfig inherited from BaseDao. It then hands the caller's parameter map to
 * request together with the response class to fill in. The methods share no state besides
 * apiConfig, so they can be called in any order.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.http.ApiConfig;
import com.solmelio.gansu.common.network.http.ApiRequest;
import com.solmelio.gansu.common.network.http.core.HttpMethod;
import com.solmelio.gansu.common.network.http.core.RequestParam;
import com.solmelio.gansu.common.network.dao.BaseDao;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradEditParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradSerchParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradUpLoadParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.GovDetailParams;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardDomainResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardTypeResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradDeptResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradLeaderResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradListResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradSerchResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradStatisticsResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradUpLoadResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.GovDetailResponse;

/**
 * Holds no fields of its own, so every request depends only on the apiConfig kept by BaseDao and
 * on the params passed in.
 */
public class BoardDao extends BaseDao {

    /**
     * The context and apiConfig go to BaseDao, which keeps the apiConfig that every method in this
     * class hands to ApiRequest.
     */
    public BoardDao(Context context, ApiConfig apiConfig) {
        super(context, apiConfig);
    }

    /**
     * 上传图片
     */
    public BoradUpLoadResponse uploadBoradImage(BoradUpLoadParams params) {
        // Every endpoint in this class is a full address rather than a relative path, so none
        // depends on a base address from the config.
        String url = "https://media-cloud.example/govapi/api/app/image/upload";
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        // The upload file travels as a separate request parameter named "file", apart from the
        // plain values in the params map.
        RequestParam fileParam = apiRequest.createParam("file",
                params.getFile());
        // POSTFILE sends the map's values together with the file parameter, and the server's reply
        // is read into BoradUpLoadResponse.
        return apiRequest.request(BoradUpLoadResponse.class, HttpMethod.POSTFILE, params.getMap(),
                fileParam);
    }

    /**
     * 根据id获取问政详情
     */
    public GovDetailResponse fetchBoradDetail(GovDetailParams params) {
        String url = "https://media-cloud.example/govapi/api/getAppMessageBoradContent";
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        // The detail lookup uses GET, with the message id carried in the params map.
        return apiRequest.request(GovDetailResponse.class, HttpMethod.GET,
               params.getMap());
    }

    /**
     * 获取问政办理领域列表
     */
    public BoardDomainResponse fetchBoardDomain(CommonParams params) {
        String url = "https://media-cloud.example/govapi/api/getAppMessageBoradDomain";
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        // The domain list is fetched with POST, while the leader, department, type and statistics
        // lookups below use GET with the same CommonParams map.
        return apiRequest.request(BoardDomainResponse.class, HttpMethod.POST,
                params.getMap());
    }

    /**
     * 领导列表
     */
    public BoradLeaderResponse fetchBoradLeaders(CommonParams params){
        String url = "https://media-cloud.example/govapi/api/getAppMessageBoradLeaderList";
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        return apiRequest.request(BoradLeaderResponse.class, HttpMethod.GET,
                params.getMap());
    }

    /**
     * 问政统计数
     */
    public BoradStatisticsResponse fetchBoradStatistics(CommonParams params){
        String url = "https://media-cloud.example/govapi/api/appMessageBoradStatistics";
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        return apiRequest.request(BoradStatisticsResponse.class, HttpMethod.GET,
                params.getMap());
    }

    /**
     * 问政办理单位列表
     */
    public BoradDeptResponse fetchBoradDepts(CommonParams params){
        String url = "https://media-cloud.example/govapi/api/getAppMessageBoradDeptList";
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        return apiRequest.request(BoradDeptResponse.class, HttpMethod.GET,
                params.getMap());
    }

    /**
     * 获取问政类型列表
     */
    public BoardTypeResponse fetchBoardTypes(CommonParams params){
        String url = "https://media-cloud.example/govapi/api/getAppMessageBoardType";
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        return apiRequest.request(BoardTypeResponse.class, HttpMethod.GET,
                params.getMap());
    }

    /**
     * 编辑问政留言
     */
    public CommonResponse editBorad(BoradEditParams params){
        String url = "https://media-cloud.example/govapi/api/editAppMessageBorad";
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        // Editing and adding take the same BoradEditParams and return a bare CommonResponse; they
        // differ only in the endpoint they call.
        return apiRequest.request(CommonResponse.class, HttpMethod.POST,
                params.getMap());
    }

    /**
     * 问政列表
     */
    public BoradListResponse fetchBoradList(BoradListParams params){
        String url = "https://media-cloud.example/govapi/api/getAppMessageBoradList";
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        // Any paging or filter values for the list come only from BoradListParams' map.
        return apiRequest.request(BoradListResponse.class, HttpMethod.GET,
                params.getMap());
    }

    /**
     * 搜索问政列表
     */
    public BoradSerchResponse searchBorad(BoradSerchParams params){
        String url = "https://media-cloud.example/govapi/api/getAppMessageBoradSearchList";
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        // Search uses POST, unlike the plain list above, which uses GET.
        return apiRequest.request(BoradSerchResponse.class, HttpMethod.POST,
                params.getMap());
    }

    /**
     * 提交留言
     */
    public CommonResponse addBorad(BoradEditParams params){
        String url = "https://media-cloud.example/govapi/api/addAppMessageBorad";
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        return apiRequest.request(CommonResponse.class, HttpMethod.POST,
                params.getMap());
    }

    /**
     * 删除留言
     */
    public CommonResponse deleteBorad(GovDetailParams params){
        // The id is joined onto the path as its last segment. For example, id "12" gives
        // ".../deleteAppMessageBorad/12".
        String url = "https://media-cloud.example/govapi/api/deleteAppMessageBorad/" + params.getId();
        ApiRequest apiRequest = new ApiRequest(url, apiConfig);
        // The id sits in the path, and the full params map is still sent with the POST.
        return apiRequest.request(CommonResponse.class, HttpMethod.POST,
                params.getMap());
    }

}
