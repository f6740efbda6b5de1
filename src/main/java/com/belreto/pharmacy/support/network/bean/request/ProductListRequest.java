package com.belreto.pharmacy.support.network.bean.request;

import java.util.List;

/**
 * sort_fields holds entries such as "-sales" or "+price". Fields the caller leaves unset stay null.
 */
public class ProductListRequest {
    public String category_id;
    public String category_name;
    public String page_num;
    public String page_size;
    public String party_id;
    public String product_type_id;
    public String search_key;
    public String user_id;
    public List<String> sort_fields;
}
