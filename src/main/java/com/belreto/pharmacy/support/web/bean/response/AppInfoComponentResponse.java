/*
 * Reply for the page's app-info call: data holds version code and name, start time, OS and device
 * model.
 */
package com.belreto.pharmacy.support.web.bean.response;

import com.company.common.bean.ComponentApiResponse;

/**
 * Answer to the page's get-app-info call.
 */
public class AppInfoComponentResponse extends ComponentApiResponse {

    public AppInfo data;

    public static class AppInfo {
        public int versionCode;
        public String versionName;
        public long startTime;
        public String os;
        public String model;
    }
}
