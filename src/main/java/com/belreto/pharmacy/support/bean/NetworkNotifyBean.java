package com.belreto.pharmacy.support.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One captured request, shown by DevelopNetworkNotifyActivity: content holds the lines shown, the
 * other fields are what its menu copies.
 */
public class NetworkNotifyBean implements Serializable {
    public List<String> content;
    public String url;
    public String requestParam;
    public String responseParam;
}
