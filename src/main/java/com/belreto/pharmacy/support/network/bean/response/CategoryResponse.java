package com.belreto.pharmacy.support.network.bean.response;

import java.io.Serializable;
import java.util.List;

public class CategoryResponse extends PharmacyApiResponse {

    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        /**
         * Serializable because a record is passed to SearchActivity as an extra.
         */
        public static class RecordsBean implements Serializable {
            public String category_id;
            public String category_name;
            public String image_url;
            /**
             * Set on the client only, to mark the chosen first-level category.
             */
            public boolean isSelected;
        }
    }
}
