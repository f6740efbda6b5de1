package com.belreto.pharmacy.support.web.bean.response;

import com.company.common.bean.ComponentApiResponse;

/**
 * Answer to the page's get-header-info call: the values HeaderInterceptor sends with each request.
 */
public class HeaderInfoComponent extends ComponentApiResponse {

    public HeaderInfo data;

    public static class HeaderInfo {
        public String appKey;
        public String appVersion;
        public String callSource;
        public String appChannel;
        public String deviceId;
        public String deviceModel;
        public String osVersion;
        public String deviceIp;
        public String loginToken;
        public String userId;
        public String partyId;
    }
}
